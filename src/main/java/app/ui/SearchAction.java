/*
 * One action type whose behaviour is picked by the constructor used. Each owner-specific
 * constructor wraps that owner's search in a Consumer, and actionPerformed just passes the event
 * to it. The MainFrame variant uses findNext, which searches the frame's left tree in a loop that
 * wraps around.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;

/** Finds a row in the table of a window. */
class SearchAction extends AbstractAction {
    private final Consumer<ActionEvent> search;

    private SearchAction(Consumer<ActionEvent> search) {
        super("");
        this.search = search;
    }

    SearchAction(MainFrame2 owner) {
        this(event -> MainFrame2.getTablePanel(owner).actionPerformed(event));
    }

    SearchAction(MainWindow3 owner) {
        this(event -> MainWindow3.getContentPanel(owner).performAction());
    }

    /**
     * Builds the search chart and shows it as a 600 by 400 bar image inside a plain message dialog
     * titled with the chart's title.
     */
    SearchAction(MainWindow11 owner) {
        this(event -> {
            ChartModel chart = MainWindow11.buildSearch(owner);
            JOptionPane.showMessageDialog(MainWindow11.getFrame(owner),
                    new JLabel(new ImageIcon(new BarImageSource(chart).paint(600, 400))), chart.getTitle(), JOptionPane.PLAIN_MESSAGE);
        });
    }

    SearchAction(MainWindow owner) {
        this(event -> new ExpandAction(null, MainWindow.getTable(owner), 0, MainWindow.getTreeView(owner),
                MainWindow.getTitle(owner), MainWindow.getFrame(owner)).actionPerformed(event));
    }

    SearchAction(MainFrame owner) {
        this(event -> findNext(MainFrame.getLeftTree(owner)));
    }

    /** Selects the next row after the selection whose text holds what the user enters. */
    static void findNext(JTree tree) {
        // A null result means the dialog was cancelled. Both null and empty input end the search
        // without changing the selection.
        String text = JOptionPane.showInputDialog(tree, null);
        if (text == null || text.isEmpty()) {
            return;
        }
        int count = tree.getRowCount();
        // getMaxSelectionRow gives -1 when nothing is selected, so the search then starts at row
        // 0.
        int start = tree.getMaxSelectionRow() + 1;
        for (int i = 0; i < count; i++) {
            // The modulo wraps around so every row is tried once. Example: with 5 rows and row 3
            // selected, the order is 4, 0, 1, 2, 3. With 0 rows the loop never runs, so no modulo
            // by zero happens.
            int row = (start + i) % count;
            // The match is case-sensitive and tests the row's last path component as a string.
            if (String.valueOf(tree.getPathForRow(row).getLastPathComponent()).contains(text)) {
                tree.setSelectionRow(row);
                tree.scrollRowToVisible(row);
                return;
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        search.accept(event);
    }
}
