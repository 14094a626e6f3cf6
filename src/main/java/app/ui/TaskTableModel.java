/*
 * Serves the project's tasks as eight columns: a check box for local selection, an icon, and six
 * task fields. Rows are fetched from the project's selection model on every call, and edits to
 * four columns go back to the task. The selected set belongs to this model, and the mouse handler
 * toggles it.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/** Table of the project's tasks: a selection box, an icon, id, title, group, status, start and end. */
class TaskTableModel extends AbstractTableModel {
    /**
     * Column indices in model order; getColumnCount relies on END_COLUMN being the last.
     */
    static final int NARROW_COLUMN = 0;
    static final int ICON_COLUMN = 1;
    static final int ID_COLUMN = 2;
    static final int TITLE_COLUMN = 3;
    static final int GROUP_COLUMN = 4;
    static final int STATUS_COLUMN = 5;
    static final int START_COLUMN = 6;
    static final int END_COLUMN = 7;
    /**
     * One shared icon is shown in every row.
     */
    static final ImageIcon ICON = Icons.image(null);

    private final Project project;
    /**
     * Selection lives only in this model and is not stored on the tasks.
     */
    private final Set<Task2> selected = new HashSet<Task2>();

    TaskTableModel(Project project) {
        this.project = project;
    }

    Set<Task2> getSelectedTasks() {
        return selected;
    }

    Task2 getTask(int row) {
        // The row is passed straight to the selection model, so it must be a model index.
        return project.getSelectionModel().getTask(row);
    }

    @Override
    public int getRowCount() {
        return project.getSelectionModel().getTaskCount();
    }

    @Override
    public int getColumnCount() {
        // END_COLUMN 7 + 1 = 8 columns.
        return END_COLUMN + 1;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean makes the JTable draw the first column as a check box; ImageIcon gives the icon
        // renderer.
        if (column == NARROW_COLUMN) {
            return Boolean.class;
        }
        return column == ICON_COLUMN ? ImageIcon.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only ID, title, group and status (columns 2 to 5) are editable, and only while the
        // project is.
        return Project.isEditable(project) && column >= ID_COLUMN && column <= STATUS_COLUMN;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Task2 task = getTask(row);
        switch (column) {
        case NARROW_COLUMN:
            // Derived from the selected set, so the check box always reflects it.
            return selected.contains(task);
        case ICON_COLUMN:
            return ICON;
        case ID_COLUMN:
            return task.getTaskId();
        case TITLE_COLUMN:
            return task.getTitle();
        case GROUP_COLUMN:
            return task.getAssignee();
        case STATUS_COLUMN:
            return task.getStatus();
        case START_COLUMN:
            return Task2.formatTime(task.getStartTime());
        // Covers END_COLUMN and any higher index.
        default:
            return Task2.formatTime(task.getEndTime());
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Task2 task = getTask(row);
        // A new id is taken only when it is non-empty and no task already has it; retyping the
        // task's own id finds that task and changes nothing.
        if (column == ID_COLUMN && value != null && value.toString().length() > 0
                && project.getSelectionModel().findTaskById(value.toString()) == null) {
            task.setTaskId(value.toString());
        } else if (column == TITLE_COLUMN) {
            // The title accepts any value, and null clears it.
            task.setTitle(value == null ? null : value.toString());
        } else if (column == GROUP_COLUMN && value instanceof Category3) {
            task.setAssignee((Category3) value);
        } else if (column == STATUS_COLUMN && value instanceof Status) {
            task.setStatus((Status) value);
        }
        // The row is refreshed even when nothing changed, which reverts a rejected edit on screen.
        fireTableRowsUpdated(row, row);
    }
}
