package app.ui;

/** Column value: the rating the node is mapped to for the page. */
class MappedColumnValue extends ColumnValue {
	MappedColumnValue(ColorWriterHelper source) {
		super(source);
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	Object getValue() {
		// Gives null when the source has no node.
		ModelNode node = source.getNode();
		return node == null ? null : node.findType(source.getPage());
	}
}
