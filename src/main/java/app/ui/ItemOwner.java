package app.ui;

/** What owns an item: it belongs to a project. */
public interface ItemOwner {
    /**
     * The project that owns the item.
     */
    Project getProject();
}
