/*
 * Rebuilds the table selection so that it holds exactly the rows whose model entry is in the
 * editor's entry collection; the old selection is cleared first.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Selects in the date editor's table the rows of the checked entries. */
class ShowAction extends AbstractAction {

    private final DateEditorFrame editor;

    ShowAction(DateEditorFrame editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable table = DateEditorFrame.tableOf(editor);
        EntryTableModel model = DateEditorFrame.modelOf(editor);
        table.clearSelection();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (DateEditorFrame.entriesOf(editor).contains(model.getRow(row))) {
                // The loop walks model rows, but selection works on view indices, so each row is
                // converted; the two differ once the table is sorted.
                int view = table.convertRowIndexToView(row);
                table.addRowSelectionInterval(view, view);
            }
        }
    }
}
