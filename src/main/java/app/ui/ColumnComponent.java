package app.ui;

/** Column of a project's column set, known by its number. */
interface ColumnComponent {
    /**
     * Number by which the column is known in its project's column set.
     */
    int getId();
}
