package app.ui;

/** Kind of a rule tag: a plain tag, or a level tag "prefix:level". */
public enum TagType {
	TAG, LEVEL
}
