/*
 * Opens an editor for the pressed cell of a MainWindow4 table. The press selects the row and
 * resolves the model column. The column's Page key and the row's ChainNode then supply three
 * current values to an EditEntryDialog shown in a confirm dialog. On OK, and only if the project
 * is editable, the model's run is called and the dialog's values are written back through
 * applyValue and applyToMatching. The window is then marked dirty and all rows are refreshed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Row edit listener for the MainWindow4 table.
 * Opens an EditEntryDialog for the pressed cell and stores its values when the user confirms.
 */
class RowEditMouseListener extends MouseAdapter {
    final MainWindow4 owner;
    /**
     * Row and model column of the latest press, set in mousePressed before editRow reads them.
     */
    private int row;
    private int column;

    RowEditMouseListener(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        try {
            row = MainWindow4.getTable(owner).rowAtPoint(point);
            if (row < 0) return;
        }
        catch (IllegalArgumentException e) {
            // rethrowIllegal hands back the same exception, so it propagates unchanged.
            throw rethrowIllegal(e);
        }
        MainWindow4.getTable(owner).setRowSelectionInterval(row, row);
        int col = MainWindow4.getTable(owner).columnAtPoint(point);
        column = MainWindow4.getTable(owner).convertColumnIndexToModel(col);
        editRow();
    }

    private void editRow() {
        try {
            Page page = MainWindow4.getTableModel(owner).columnKey(column);
            // Columns without a Page key are not editable, so no dialog opens.
            if (page == null) return;
            ChainNode entry = MainWindow4.getTableModel(owner).itemAt(row);
            Load primary = entry.findPrimary(page);
            TokenBase secondary = entry.findSecondary(page);
            StyleOption tertiary = entry.findTertiary(page);
            EditEntryDialog dialog = new EditEntryDialog(owner, entry, page, primary, secondary, tertiary);
            String title = entry.toString();
            int result = JOptionPane.showConfirmDialog(MainWindow4.getFrame(owner), dialog, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, EditionInfo.getLogoIcon());

            if (result != JOptionPane.OK_OPTION) return;
            // Nothing is written when the project is not editable, even after OK.
            boolean confirmed = Project.isEditable(MainWindow4.getModel(owner));
            if (!confirmed) return;
            try {
                if (MainWindow4.getTableModel(owner) != null) {
                    MainWindow4.getTableModel(owner).run();
                }
            }
            catch (IllegalArgumentException e) {
                throw rethrowIllegal(e);
            }
            MainWindow4.getTableModel(owner).applyValue(entry, page, dialog.getPrimary());
            MainWindow4.getTableModel(owner).applyToMatching(entry, dialog.getExtra(), page, dialog.getSecondary(), dialog.getTertiary());
            MainWindow4.setDirty(owner);
            MainWindow4.getTableModel(owner).fireTableDataChanged();
            return;
        }
        catch (IllegalArgumentException e) {
            return;
        }
        catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /** Synthetic access constructor. */
    RowEditMouseListener(MainWindow4 mainWindow, Marker marker) {
        this(mainWindow);
    }

    private static IllegalArgumentException rethrowIllegal(IllegalArgumentException e) { return e; }
}
