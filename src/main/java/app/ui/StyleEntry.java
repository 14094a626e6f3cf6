package app.ui;

class StyleEntry {
	private final Load fill;		// computed fill paint
	private final TokenBase stroke;		// computed border color
	private final StyleOption labelStyle;		// computed label style
	final StyleCache owner;				// owning cache

	/** Constructor */
	StyleEntry(StyleCache owner, Load fill, TokenBase stroke, StyleOption labelStyle) {
		this.owner = owner;				// save owner
		this.fill = fill;			// save fill paint
		this.stroke = stroke;			// save border color
		this.labelStyle = labelStyle;		// save label style
	}

	/** Returns fill paint */
	static Load getFill(StyleEntry entry) {
		return entry.fill;
	}

	/** Returns border color */
	static TokenBase getStroke(StyleEntry entry) {
		return entry.stroke;
	}

	/** Returns label style */
	static StyleOption getLabelStyle(StyleEntry entry) {
		return entry.labelStyle;
	}

}
