package app.ui;

/** Modes in which the detail panel of an item opens. */
final class ItemDetailPanel {
    /** Shows the details of the item for the column clicked. */
    static final int MODE_BY_COLUMN = 1;

    /**
     * Constants only; never instantiated.
     */
    private ItemDetailPanel() {
    }
}
