/*
 * Reacts to presses on a table header by mapping the pointer's x position to a view column and its
 * level. A press on column 0 clears the panel's root nodes and refreshes the table. Otherwise,
 * when the grouping panel is at level 1, it switches the threat controls to that level's tab.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderClickListener2 extends MouseAdapter {
    final GroupingPanel selection;

    TableHeaderClickListener2(ObjectTablePanel mainReference, GroupingPanel grouping) {
        this.table = mainReference;
        this.selection = grouping;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        boolean misrouted = Flags3.isEnabled();
        int x = e.getX();
        // getColumnIndexAtX returns -1 when x lies outside every column, and that index is passed
        // on to getColumn unchanged.
        int viewColumn = ObjectTablePanel.getColumnModel(table).getColumnIndexAtX(x);
        LayerName ctx = ObjectTablePanel.getModel2(table).getColumn(viewColumn);
        if (viewColumn == 0) {
            ObjectTablePanel.getRootNodes(table).clear();
            ObjectTablePanel.getModel2(table).fireTableDataChanged();
            if (!misrouted) {
                return;
            }
        }
        if (selection.getLevel() == 1) {
            // The tab switch needs a non-null level for the pressed column.
            if (ctx != null) {
                selection.getThreatControls().showTab(ctx);
            }
        }
    }

    final ObjectTablePanel table;

}
