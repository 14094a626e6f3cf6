package app.ui;

/** The case numbers that the switches over a document tree kind use. */
final class DocTagKindSwitch {

	/**
	 * Only Control through VRerefence get case numbers, 1 to 6; every later kind keeps the default
	 * of 0.
	 */
	static final int[] ORDINAL_CASES = new int[DocTagKind.values().length];

	static {
		ORDINAL_CASES[DocTagKind.Control.ordinal()] = 1;
		ORDINAL_CASES[DocTagKind.Question.ordinal()] = 2;
		ORDINAL_CASES[DocTagKind.See.ordinal()] = 3;
		ORDINAL_CASES[DocTagKind.Reference.ordinal()] = 4;
		ORDINAL_CASES[DocTagKind.ControlLink.ordinal()] = 5;
		ORDINAL_CASES[DocTagKind.VRerefence.ordinal()] = 6;
	}

	private DocTagKindSwitch() {
	}
}
