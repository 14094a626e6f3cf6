package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** Copy shortcut of a tree table panel: copies the selected cells. */
class MouseHandler implements ActionListener {
    private final JTable table;

    /**
     * Either owner kind gives the table whose selected cells the shortcut copies.
     */
    MouseHandler(TreeTablePanel3 owner) {
        this.table = TreeTablePanel3.getTable(owner);
    }

    MouseHandler(TreeTablePanel4 owner) {
        this.table = TreeTablePanel4.getTable(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableClipboard.copy(table);
    }
}
