/*
 * Routes clicks in a task table window. A click in the check column toggles the task's local
 * selection. A click on the icon, or a double click elsewhere, opens a record editor that
 * refreshes the table when it reports back.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Clicks in the task table: the first column selects a task, the icon or a double click opens its editor. */
class TaskTableMouseHandler extends MouseAdapter {
    private final TableWindow2 owner;

    TaskTableMouseHandler(TableWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JTable table = TableWindow2.getTable(owner);
        int row = table.rowAtPoint(event.getPoint());
        // Clicks below the last row hit no task and are ignored.
        if (row < 0) {
            return;
        }
        // The view column is converted to a model column so that reordered columns still match the
        // model's constants.
        int column = table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint()));
        TaskTableModel model = TableWindow2.getModel(owner);
        Task2 task = model.getTask(row);
        if (column == TaskTableModel.NARROW_COLUMN) {
            // The toggle is skipped while the window is in cancel mode; the table is refreshed
            // either way.
            if (!TableWindow2.getCancelChanges(owner) && !model.getSelectedTasks().remove(task)) {
                model.getSelectedTasks().add(task);
            }
            model.fireTableDataChanged();
        } else if (column == TaskTableModel.ICON_COLUMN || event.getClickCount() >= 2) {
            // The callback ignores its code and repaints all rows, since the editor may change any
            // task field.
            new RecordEditor(SwingUtilities.getWindowAncestor(table), code -> model.fireTableDataChanged(), task,
                    TableWindow2.getTitle(owner), TableWindow2.getFrame(owner).getGraphicsConfiguration());
        }
    }
}
