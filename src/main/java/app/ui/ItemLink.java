package app.ui;

/** A document tree entry standing for a catalog item: it is evaluated through that item. */
public class ItemLink extends TreeItem5 {

	private final Item2 item;

	public ItemLink(DocumentModel model, String id, Item2 item) {
		// Always built as a Reference entry, whatever the item.
		super(model, id, DocTagKind.Reference);
		this.item = item;
	}

	@Override
	public Item2 getCondition() {
		return item;
	}

	public Item2 getItemRef() {
		return item;
	}

	public Item2 getNode() {
		return item;
	}
}
