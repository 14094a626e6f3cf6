package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Header listener for the MainWindow4 table.
 * Passes the pressed column to the model and repaints the header.
 */
class HeaderClickListener3 extends MouseAdapter {
    final MainWindow4 owner;

    HeaderClickListener3(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int columnIndex = MainWindow4.getTable(owner).getColumnModel().getColumnIndexAtX(event.getX());

        if (columnIndex < 0) return;
        MainWindow4.getTableModel(owner).sortByColumn(columnIndex);
        MainWindow4.getTable(owner).getTableHeader().repaint();
    }

    /** Synthetic access constructor. */
    HeaderClickListener3(MainWindow4 mainWindow, Marker marker) {
        this(mainWindow);
    }
}
