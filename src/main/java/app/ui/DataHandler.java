package app.ui;

/** Receives the visible rows of a tree, and each object selected in it. */
interface DataHandler {
    /**
     * rows carries the rows visible in the tree; apply gets each selected object separately.
     */
    void accept(SelectionSnapshot rows);

    void apply(Object selected);
}
