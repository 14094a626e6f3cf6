/*
 * Exposes a list of options as a three-column editable table model (name, group and note) together
 * with its own JTable. The button factories build actions that each commit any open cell edit,
 * apply one list change at the selected row, set the modified flag and redraw the whole table. A
 * read-only table disables both editing and buttons.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Editable table of a copy of the project's options (name, value, note). Its button pairs insert and remove
 * rows, move the selected row up and down, and add the known options missing or drop the empty ones.
 */
class OptionsTable extends AbstractTableModel {

    private final HeaderList options;
    private final HeaderList registry;
    private final boolean readOnly;
    private final JTable table;
    private boolean modified = false;

    OptionsTable(HeaderList options, HeaderList registry, boolean readOnly) {
        // Edits and button changes go to this new list, which callers read back through getOptions
        // once isModified reports a change.
        this.options = new HeaderList(options);
        this.registry = registry;
        this.readOnly = readOnly;
        this.table = new JTable(this);
        // The selection is always one contiguous block of rows, which is what removeIndices
        // receives from getSelectedRows.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    @Override
    public int getRowCount() {
        return options.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Credential entry = options.getEntry(row);
        if (entry == null) {
            return null;
        }
        // Column 0 shows the name and column 1 the group; any other index, in practice 2, shows
        // the note.
        return column == 0 ? entry.getName() : column == 1 ? entry.getGroup() : entry.getNote();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Credential entry = options.getEntry(row);
        if (entry == null) {
            return;
        }
        // A null cell value is stored as an empty string, not as null.
        String text = value == null ? "" : value.toString();
        if (column == 0) {
            entry.setName(text);
        } else if (column == 1) {
            entry.setGroup(text);
        } else {
            entry.setNote(text);
        }
        // Set on every write, even when the new text equals the old one.
        modified = true;
    }

    JComponent getView() {
        return table;
    }

    /**
     * Stopping an open editor makes JTable pass the typed text to setValueAt, so reading
     * getOptions after this call includes the cell still being edited.
     */
    void commitEdits() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    HeaderList getOptions() {
        return options;
    }

    boolean isModified() {
        return modified;
    }

    private JButton button(Consumer<Integer> change) {
        JButton button = new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Committing comes before the change so that a half-typed cell is written to its
                // row before rows move or disappear. getSelectedRow returns -1 when nothing is
                // selected, and that value is passed to the change as it is.
                commitEdits();
                change.accept(table.getSelectedRow());
                modified = true;
                fireTableDataChanged();
            }
        });
        button.setIcon(Icons.image(null));
        button.setEnabled(!readOnly);
        return button;
    }

    JButton firstGroupLeft() {
        return button(row -> options.insertBlank(row));
    }

    JButton firstGroupRight() {
        // Ignores the single row argument and removes every selected row.
        return button(row -> options.removeIndices(table.getSelectedRows()));
    }

    JButton secondGroupLeft() {
        return button(row -> options.moveUp(row));
    }

    JButton secondGroupRight() {
        return button(row -> options.moveDown(row));
    }

    JButton thirdGroupLeft() {
        // Adds the options from the registry list given at construction.
        return button(row -> options.mergeFrom(registry));
    }

    JButton thirdGroupRight() {
        return button(row -> options.removeEmpty());
    }
}
