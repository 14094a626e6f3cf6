package app.ui;

/** The result table of one layer: one column per group of the project. */
class CellSource extends ResultTablePanel {

    CellSource(ResultTreeBuilder builder, DisplayMode mode, LayerName layer) {
        // The model is built here so the private constructor can pass its columnKeys to super,
        // which must be the first call.
        this(builder, new TreeTableModel4(builder.getContext(), mode, layer, builder), builder.getTableFor(layer));
    }

    private CellSource(ResultTreeBuilder builder, TreeTableModel4 model, RowSelectingTree tree) {
        super(builder, model, tree, model.columnKeys);
    }
}
