package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles clicks on the header of an {@link ItemTableSimplePanel} which in
 * turn sorts the data by the selected column.
 */
class TableHeaderClickListener extends MouseAdapter {
    final ItemTableSimplePanel table;

    private TableHeaderClickListener(ItemTableSimplePanel table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int columnIndex = ItemTableSimplePanel.getColumnsView(table).getColumnIndexAtX(e.getX());
        if (columnIndex < 0) return;

        // if resetting sort
        if (columnIndex == 0) {
            ItemTableSimplePanel.getRowModel(table).resetSort();
            ItemTableSimplePanel.getRowModel(table).fireTableDataChanged();
        }
        ItemTableSimplePanel.getRowModel(table).sortBy(columnIndex);

        ItemTableSimplePanel.getHeaderView(table).repaint();
    }

    TableHeaderClickListener(ItemTableSimplePanel table, ConstructorMarker token) {
        this(table);
    }
}
