/*
 * Names a single key under a ZoneFilter. Zone and slot are read from the owner on each call rather
 * than stored, while the key is fixed at construction and used as the text.
 */
package app.ui;

public class ItemRef {
	private final ZoneFilter owner;
	private final ModelNode key;

	public ItemRef(ZoneFilter owner, ModelNode key) {
		this.owner = owner;
		this.key = key;
	}

	public ZoneFilter getOwner() {
		return owner;
	}

	public ModelNode getItem() {
		return owner.getZone();
	}

	public LayerName getSlot() {
		return owner.getType();
	}

	public ModelNode getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key.toString();
	}
}
