package app.ui;

/** Where a group stood among its siblings in a configuration: the number in one of its element's attributes. */
public class OrderKey implements Comparable<OrderKey> {

	private final int position;

	private OrderKey(int position) {
		this.position = position;
	}

	public static OrderKey fromElement(Node element, String attribute) {
		// An element without the attribute gets Integer.MAX_VALUE, so it sorts after every
		// numbered group.
		return new OrderKey(element.getIntAttr(attribute, Integer.MAX_VALUE));
	}

	@Override
	public int compareTo(OrderKey other) {
		return Integer.compare(position, other.position);
	}
}
