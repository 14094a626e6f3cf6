package app.ui;

public interface TableContract {
    Object getValue(int column);

    void fireTableDataChanged();
}
