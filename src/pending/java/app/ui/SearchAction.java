package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/** Finds a row in the table of a window. */
class SearchAction extends AbstractAction {
    private final Consumer<ActionEvent> search;

    private SearchAction(Consumer<ActionEvent> search) {
        super("Find");
        this.search = search;
    }

    SearchAction(MainFrame2 owner) {
        this(event -> MainFrame2.getTablePanel(owner).actionPerformed(event));
    }

    SearchAction(MainWindow3 owner) {
        this(event -> MainWindow3.getContentPanel(owner).performAction());
    }

    SearchAction(MainWindow11 owner) {
        this(event -> MainWindow11.buildSearch(owner));
    }

    SearchAction(MainWindow owner) {
        this(event -> new ExpandAction(null, MainWindow.getTable(owner), 0, MainWindow.getTreeView(owner),
                MainWindow.getTitle(owner), MainWindow.getFrame(owner)).actionPerformed(event));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        search.accept(event);
    }
}
