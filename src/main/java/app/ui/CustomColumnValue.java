package app.ui;

/** Column value: the value bound to the current tag. */
class CustomColumnValue extends ColumnValue {
	CustomColumnValue(ColorWriterHelper source) {
		super(source);
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	Object getValue() {
		// Read afresh on each call; this column has no axis context.
		return source.getTagValue();
	}
}
