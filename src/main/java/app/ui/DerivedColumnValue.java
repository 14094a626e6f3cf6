package app.ui;

/** Column value computed from the node's style value for the current layer. */
class DerivedColumnValue extends ColumnValue {
	DerivedColumnValue(ColorWriterHelper source) {
		super(source);
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	Object getValue() {
		ModelNode node = source.getNode();
		// A row with no node shows no value instead of failing.
		return node == null ? null : node.computeStyleValue(source.getLayer());
	}
}
