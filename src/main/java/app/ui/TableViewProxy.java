package app.ui;

/** A table view an item selection dialog edits before it applies the choice. */
class TableViewProxy extends TableView {

    /**
     * Same state and rules as TableView; only the type differs.
     */
    TableViewProxy(Category3 context, ParameterRegistry registry) {
        super(context, registry);
    }
}
