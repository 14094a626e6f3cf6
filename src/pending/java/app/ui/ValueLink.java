package app.ui;

/** A mapping entry of a configuration: the value a node takes for a link filter. */
public class ValueLink {
	public final ModelNode source;
	public final Context target;
	private final Measure2 value;

	public ValueLink(ModelNode source, Context target, Measure2 value) {
		this.source = source;
		this.target = target;
		this.value = value;
	}

	public static ValueLink fromNode(Project project, BlockNode node) {
		ModelNode source = Destinations.findNode(project, node.getAttribute(""));
		if (source == null) {
			return null;
		}
		return new ValueLink(source, Context.fromString(node.getAttribute("")), Measure2.readFrom(project, node));
	}

	public Measure2 value() {
		return value;
	}
}
