/*
 * Reads and writes table cells addressed by row and model column index.
 */
package app.ui;

public interface CellAccessor {

    Object getValueAt(int row, int modelColumn);

    void setValueAt(Object value, int row, int modelColumn);
}
