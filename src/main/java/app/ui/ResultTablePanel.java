/*
 * Builds a scrolling table whose model columns are a check column, a tree column drawn by the
 * given tree renderer, and value columns. Column widths are set by model index. A mouse press on a
 * row is passed to the tree, and if it reports a change, the whole table is refreshed.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/** A result table: a check column, the result tree, then one value column each. */
class ResultTablePanel extends JPanel {

    private final JTable table;

    ResultTablePanel(ResultTreeBuilder builder, AbstractTableModel model, RowSelectingTree tree, String[] columnKeys) {
        super(new BorderLayout());
        // Registers the model with the tree builder before the table is created on it.
        builder.addModel(model);
        table = new JTable(model);
        table.setRowHeight(ThemeDefaults.getScaledSizeA());
        // The header receives the column keys for its tooltips, and reordering is then turned off.
        // Because of that, view and model columns stay in the same order.
        table.setTableHeader(new TooltipTableHeader(table.getColumnModel(), columnKeys));
        table.getTableHeader().setReorderingAllowed(false);
        // Widths are chosen by model index. Column 0 is capped at 40 pixels, column 1 is drawn by
        // the tree at 400, and every later column is 50.
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int index = table.convertColumnIndexToModel(i);
            if (index == 0) {
                column.setMaxWidth(40);
                column.setPreferredWidth(40);
            } else if (index == 1) {
                column.setCellRenderer(tree);
                column.setPreferredWidth(400);
            } else {
                column.setPreferredWidth(50);
            }
        }
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                int row = table.rowAtPoint(event.getPoint());
                // rowAtPoint gives -1 below the last row, and such presses are skipped. When
                // mouseSelect returns true, the whole model is fired as changed so every row
                // repaints.
                if (row >= 0 && tree.mouseSelect(event, table, row)) {
                    model.fireTableDataChanged();
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
