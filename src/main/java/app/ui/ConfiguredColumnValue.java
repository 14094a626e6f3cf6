/*
 * Column value that gives the default value of the source's node, or null when the source has no
 * node, and no axis context.
 */
package app.ui;

/** Column value: the node's current level. */
class ConfiguredColumnValue extends ColumnValue {
	ConfiguredColumnValue(ColorWriterHelper source) {
		super(source);
	}

	@Override
	ChartAxis getContext() {
		return null;
	}

	@Override
	Object getValue() {
		ModelNode node = source.getNode();
		return node == null ? null : node.getDefaultValue();
	}
}
