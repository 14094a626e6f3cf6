/*
 * One class serves two windows. Built with a BrowserFrame, it toggles the model's checked-node set
 * from the header of model column 0. Built with a DateEditorFrame, it toggles the editor's entry
 * set from the SELECT_COLUMN header, unless the editor is read-only, and then enables its save
 * action. Both paths first test whether every row is already in the set, then either remove all
 * rows or add each non-null row.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** A click on the header of the check column of the browser or date editor table checks all rows, or unchecks them when all are. */
class HeaderMouseListener2 extends MouseAdapter {
    /**
     * Exactly one of owner and editor is non-null, depending on the constructor, and mouseClicked
     * chooses its branch by testing editor.
     */
    final BrowserFrame owner;
    final DateEditorFrame editor;

    HeaderMouseListener2(BrowserFrame owner) {
        this.owner = owner;
        this.editor = null;
    }

    HeaderMouseListener2(DateEditorFrame editor, ConstructorMarker marker) {
        this.owner = null;
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (editor != null) {
            checkAllEntries(e);
            return;
        }
        int column = BrowserFrame.getColumnModel(owner).getColumnIndexAtX(e.getX());
        if (column < 0 || BrowserFrame.getTable(owner).convertColumnIndexToModel(column) != 0) {
            return;
        }
        TreeRowTableModel model = BrowserFrame.getTableModel(owner);
        Set<Object> checked = model.getCheckedNodes();
        // Starts true, so a table with no rows counts as all checked, and the second loop then has
        // nothing to do.
        boolean all = true;
        for (int row = 0; row < model.getRowCount(); row++) {
            all &= checked.contains(model.getValue(row));
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            Object value = model.getValue(row);
            if (all) {
                checked.remove(value);
            } else if (value != null) {
                checked.add(value);
            }
        }
        model.fireTableDataChanged();
    }

    private void checkAllEntries(MouseEvent e) {
        JTable table = DateEditorFrame.tableOf(editor);
        int column = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (DateEditorFrame.readOnlyOf(editor) || column < 0
                || table.convertColumnIndexToModel(column) != EntryTableModel.SELECT_COLUMN) {
            return;
        }
        EntryTableModel model = DateEditorFrame.modelOf(editor);
        Set<DateList> entries = DateEditorFrame.entriesOf(editor);
        boolean all = true;
        for (int row = 0; row < model.getRowCount(); row++) {
            all &= entries.contains(model.getRow(row));
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            DateList entry = model.getRow(row);
            if (all) {
                entries.remove(entry);
            } else if (entry != null) {
                entries.add(entry);
            }
        }
        DateEditorFrame.saveActionOf(editor).setEnabled(true);
        table.repaint();
    }
}
