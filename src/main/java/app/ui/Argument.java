package app.ui;

/** An argument of a match rule, as written in its definition. */
public class Argument {
	private final String text;

	public Argument(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
