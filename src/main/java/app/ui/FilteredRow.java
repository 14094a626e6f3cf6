package app.ui;

/** A rule row whose access filter narrows the nodes it is rated on. */
public interface FilteredRow {
}
