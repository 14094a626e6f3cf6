package app.ui;

/** Column value: the node's level at the section's threshold. */
class SelectedColumnValue extends ColumnValue {
	SelectedColumnValue(ColorWriterHelper source) {
		super(source);
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	Object getValue() {
		ModelNode node = source.getNode();
		// Null when the source has no node, rather than failing on it.
		return node == null ? null : node.getValueAt(source.getThreshold());
	}
}
