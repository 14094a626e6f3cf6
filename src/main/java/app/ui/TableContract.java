/*
 * Table model that returns values by column and announces data changes.
 */
package app.ui;

public interface TableContract extends DataModel {
    Object getValue(int column);

    void fireTableDataChanged();
}
