package app.ui;

/** A mapping entry of a configuration: the value a node takes on a layer. */
public class ValueLink {
	public final ModelNode source;
	public final LayerName target;
	private final Measure2 value;

	public ValueLink(ModelNode source, LayerName target, Measure2 value) {
		this.source = source;
		this.target = target;
		this.value = value;
	}

	/**
	 * Returns null when the node or the layer is not found; callers must check. The value is read
	 * only when both are found.
	 */
	public static ValueLink fromNode(Project project, BlockNode node) {
		ModelNode source = Destinations.findNode(project, node.getAttribute(""));
		LayerName target = Destinations.findLayer(node.getAttribute(""));
		if (source == null || target == null) {
			return null;
		}
		return new ValueLink(source, target, Measure2.readFrom(project, node));
	}

	public Measure2 value() {
		return value;
	}
}
