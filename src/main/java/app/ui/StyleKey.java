package app.ui;

import java.util.List;

class StyleKey {
	private final List<String> parts;			// key parts
	final StyleCache owner;				// owning cache

	/** Constructor
	 * @param parts */
	StyleKey(StyleCache owner, List<String> parts) {
		this.owner = owner;				// save owner
		this.parts = parts;				// save parts
	}

	/** @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;				// null never matches
		}
		if (other == this) {
			return true;				// same object matches
		}
		try {								// try to get parts
			StyleKey otherKey = (StyleKey)other;
			return parts.equals(otherKey.parts);	// might fail
		} catch (Exception e) {
			return false;				// not a style key
		}
	}

	/** @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		return parts.hashCode();		// just get parts hash code
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return parts.toString();		// for debugging
	}
		
}
