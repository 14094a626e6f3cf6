/*
 * StyleOption that always matches and prints as a dash, built with a null argument.
 */
package app.ui;

final class AnyValue extends StyleOption {
	/** Constructor */
	AnyValue() {
		super(null);
	}
	/** @see app.ui.StyleOption#matches() */
	@Override
	public boolean matches() {
		return true;
	}
	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return "-";
	}
}
