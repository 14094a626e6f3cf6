package app.ui;

/** Window whose table rows a {@link TableRowClickListener} toggles in its selectable tree. */
interface TableOwner {
}
