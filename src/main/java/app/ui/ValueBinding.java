/*
 * Pairs an ItemRef with one binding by its Flags value. Zone, slot and key come from the reference
 * on each call, while the value is read from the binding once at construction and serves as the
 * text.
 */
package app.ui;

public class ValueBinding {
	private final ItemRef link;
	private final Binding2 binding;
	private final Flags value;

	ValueBinding(ItemRef link, Binding2 binding) {
		this.link = link;
		this.binding = binding;
		this.value = binding.getValue();
	}

	public ModelNode getItem() {
		return link.getItem();
	}

	public LayerName getSlot() {
		return link.getSlot();
	}

	public ModelNode getKey() {
		return link.getKey();
	}

	public Flags getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

	public Binding2 getBinding() {
		return binding;
	}
}
