/*
 * Toggles membership of a row's entry in the date editor's entry set on a double click, unless the
 * editor is read-only. After each toggle it enables saving and repaints.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** Checks or unchecks an entry of the date editor with a double click on its row. */
class TableMouseListener2 extends MouseAdapter {

    private final DateEditorFrame editor;

    TableMouseListener2(DateEditorFrame editor, ConstructorMarker marker) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Single clicks and read-only editors change nothing.
        if (event.getClickCount() != 2 || DateEditorFrame.readOnlyOf(editor)) {
            return;
        }
        JTable table = DateEditorFrame.tableOf(editor);
        int row = table.rowAtPoint(event.getPoint());
        if (row < 0) {
            return;
        }
        // The view row is converted to a model row so that sorting or filtering of the table picks
        // the entry actually shown.
        DateList entry = DateEditorFrame.modelOf(editor).getRow(table.convertRowIndexToModel(row));
        Set<DateList> entries = DateEditorFrame.entriesOf(editor);
        // remove returns false when the entry was absent, so one call both unchecks a present
        // entry and checks an absent one.
        if (!entries.remove(entry)) {
            entries.add(entry);
        }
        // Any toggle counts as an unsaved change.
        DateEditorFrame.saveActionOf(editor).setEnabled(true);
        table.repaint();
    }
}
