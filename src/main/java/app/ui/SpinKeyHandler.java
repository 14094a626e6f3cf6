/*
 * A key listener that turns a typed plus or minus into a level step of +1 or -1, applies it to
 * every selected cell of the window's table, and then refreshes the whole table.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Plus and minus keys step the level of the selected cells of the group table up or down. */
class SpinKeyHandler extends KeyAdapter {
    final MainWindow5 owner;

    SpinKeyHandler(MainWindow5 owner, PlaceholderC marker) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent event) {
        int step = event.getKeyChar() == '+' ? 1 : event.getKeyChar() == '-' ? -1 : 0;
        // Other characters give 0 and are ignored, as is every key while the window is read-only.
        if (step == 0 || MainWindow5.isReadOnly(owner)) {
            return;
        }
        JTable table = MainWindow5.getTable(owner);
        CellAccessor cells = MainWindow5.getCellAccessor(owner);
        for (int row : table.getSelectedRows()) {
            for (int column : table.getSelectedColumns()) {
                int modelColumn = table.convertColumnIndexToModel(column);
                Object value = cells.getValueAt(row, modelColumn);
                // A cell that holds no Effect is treated as Effect.NONE, so stepping an empty cell
                // gives it an offset level starting from none.
                Effect effect = value instanceof Effect ? (Effect) value : Effect.NONE;
                cells.setValueAt(effect.withLevelOffset(MainWindow5.getContext(owner), step), row, modelColumn);
            }
        }
        MainWindow5.getTableModel(owner).fireTableDataChanged();
        // Consuming the event stops later listeners from handling the same character.
        event.consume();
    }
}
