package app.ui;

/** A table model that gives the object shown in a row. */
interface DataModel {

    /**
     * Returns the object shown in the given row, for callers working on objects.
     */
    Object getValue(int row);
}
