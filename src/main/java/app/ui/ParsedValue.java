/*
 * Holds a string as either a number (kind 0, also parsed into a double) or plain text (kind 1);
 * toString and getText both return the original string.
 */
package app.ui;

public class ParsedValue {

	private int kind;
	private double number;
	private String text;

	@Override
	public String toString() {
		return text;
	}

	/**
	 * Double.parseDouble throws for null or non-numeric input, so no value is built in that case.
	 */
	static ParsedValue ofNumber(String value) {
		ParsedValue v = new ParsedValue();
		v.text = value;
		v.number = Double.parseDouble(value);
		v.kind = 0;
		return v;
	}

	static ParsedValue ofText(String value) {
		ParsedValue v = new ParsedValue();
		v.text = value;
		v.kind = 1;
		return v;
	}

	/**
	 * Unlike hasText, this throws when the text is null, which ofText allows.
	 */
	public boolean isEmpty() {
		return text.isEmpty();
	}

	public boolean isNumber() {
		return kind == 0;
	}

	public double getNumber() {
		return number;
	}

	public boolean isText() {
		return kind == 1;
	}

	public String getText() {
		return text;
	}

	public boolean hasText() {
		return text != null && !text.isEmpty();
	}

}
