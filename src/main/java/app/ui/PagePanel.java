package app.ui;

/** The result table of one page: one column per visible layer. */
class PagePanel extends ResultTablePanel {

    PagePanel(ResultTreeBuilder builder, DisplayMode mode, Page page) {
        // A null page becomes Page.EMPTY, so the model never gets a null page.
        this(builder, new TreeTableModel6(builder.getContext(), mode, page == null ? Page.EMPTY : page, builder));
    }

    private PagePanel(ResultTreeBuilder builder, TreeTableModel6 model) {
        super(builder, model, builder.getTable(), model.columnKeys);
    }
}
