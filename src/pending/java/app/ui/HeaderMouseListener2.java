package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

/** A click on the header of the first column of the browser table checks all rows, or unchecks them when all are. */
class HeaderMouseListener2 extends MouseAdapter {
    final BrowserFrame owner;

    HeaderMouseListener2(BrowserFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int column = BrowserFrame.getColumnModel(owner).getColumnIndexAtX(e.getX());
        if (column < 0 || BrowserFrame.getTable(owner).convertColumnIndexToModel(column) != 0) {
            return;
        }
        TreeRowTableModel model = BrowserFrame.getTableModel(owner);
        Set<Object> checked = model.getCheckedNodes();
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
}
