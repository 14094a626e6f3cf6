/*
 * Pairs an ItemRef with one binding. Zone, slot and key come from the reference, while the column
 * is read from the binding once in the constructor and also serves as the text shown.
 */
package app.ui;

public class ColumnBinding {
	private final ItemRef link;
	private final Binding2 binding;
	private final Category column;

	public ColumnBinding(ItemRef link, Binding2 binding) {
		this.link = link;
		this.binding = binding;
		this.column = binding.getColumn();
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

	public Category getColumn() {
		return column;
	}

	@Override
	public String toString() {
		return column.toString();
	}

	public Binding2 getBinding() {
		return binding;
	}
}
