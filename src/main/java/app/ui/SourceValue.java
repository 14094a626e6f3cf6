/*
 * Holds a source node for an item reference and shows the source's group, read once at
 * construction, as its text.
 */
package app.ui;

public class SourceValue {
	private final ItemRef link;
	private final Node2 source;
	private final Flags group;

	SourceValue(ItemRef link, Node2 source) {
		this.link = link;
		this.source = source;
		this.group = source.getGroup();
	}

	@Override
	public String toString() {
		return group.toString();
	}

	public Node2 getSource() {
		return source;
	}
}
