/*
 * Maps each DocTagKind ordinal to a fixed code from 1 to 7 for seven kinds, and to 0 for every
 * other kind.
 */
package app.ui;

class RelationKindMap {
	static final int[] kindIndex = new int[DocTagKind.values().length];

	static {
		// A NoSuchFieldError from a missing enum constant is caught, so that slot stays 0 and the
		// remaining assignments still run.
		try {
			kindIndex[DocTagKind.Control.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.Question.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.Reference.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.ControlLink.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			kindIndex[DocTagKind.FamilyLink.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
