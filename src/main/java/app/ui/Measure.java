/*
 * Holds a value that is either a text symbol or a number. Each setter clears the other form and
 * returns this, so calls can be chained. toString prints the text when it is set and otherwise the
 * formatted number.
 */
package app.ui;

public class Measure {
	public String text;
	public double number;
	private static final String errorMessage;

	static {
		// errorMessage is built by XOR-ing each character with 19 XOR a key picked by the
		// character's position modulo 7, and it labels the log entry for negative numbers.
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0)
		do {
			int key;
			switch (i % 7) {
				case 0: key = 85; break;
				case 1: key = 50; break;
				case 2: key = 17; break;
				case 3: key = 114; break;
				case 4: key = 59; break;
				case 5: key = 97; break;
				default: key = 44; break;
			}
			chars[i] = (char) (chars[i] ^ (19 ^ key));
			i++;
		} while (i < chars.length);
		errorMessage = new String(chars).intern();
	}

	/** set the value to a symbol */
	public Measure setText(String text) {
		this.text = text;
		this.number = 0;
		return this;
	}

	/** set the value to a number, logging negative ones */
	public Measure setNumber(double number) {
		// A negative number is only logged, and it is still stored below.
		if (number < 0)
			DebugLog.logLabeled(errorMessage, number);
		this.text = null;
		this.number = number;
		return this;
	}

	@Override
	public String toString() {
		if (text != null) return text;
		return Easing.formatNumber(number);
	}
}
