/*
 * Handles a double click on a table row by finding the control bound to that row and opening its
 * entry editor. If the edit is applied, it makes the table reread its data. The row value may be a
 * tree node, a TreeNodeData or a Binding, and each is reduced to a Binding first.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/** Opens the entry editor of a control row on a double click and shows the table again after a change. */
class RowDragHandler2 extends MouseAdapter {

    private final Project context;
    private final JTable table;
    private final DataModel model;

    RowDragHandler2(Project context, JTable table, DataModel model) {
        this.context = context;
        this.table = table;
        this.model = model;
    }

    /**
     * With no control it returns false without opening anything; otherwise the edit dialog's
     * result decides whether the table is refreshed.
     */
    boolean applyBinding(Binding control, GraphicsConfiguration gc) {
        return control != null && EntryDialogs.edit(context, control.getOwner(), control.getType(), gc);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() != 2) {
            return;
        }
        int row = table.rowAtPoint(event.getPoint());
        if (row < 0) {
            return;
        }
        // The view row is converted to the model row, since sorting or filtering can make the two
        // differ.
        Object value = model.getValue(table.convertRowIndexToModel(row));
        if (value instanceof DefaultMutableTreeNode) {
            value = ((DefaultMutableTreeNode) value).getUserObject();
        }
        Binding control = value instanceof TreeNodeData ? ((TreeNodeData) value).getControl()
                : value instanceof Binding ? (Binding) value : null;
        // Only an AbstractTableModel is told about the change; other DataModel kinds are not
        // refreshed here.
        if (applyBinding(control, table.getGraphicsConfiguration()) && model instanceof AbstractTableModel) {
            ((AbstractTableModel) model).fireTableDataChanged();
        }
    }
}
