/*
 * Holds a start and end position; the RelationKindMap argument is not used and only leads to the
 * private constructor.
 */
package app.ui;

class Cursor2 {
	private Cursor2() {
	}

	Cursor2(RelationKindMap map) {
		this();
	}

	int start;
	int end;
}
