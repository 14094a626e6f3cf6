package app.ui;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/** A table whose rows may grow to fit their content, scrolling by its base row height. */
public class ScrollableTable extends JTable {
    private int unit;
    private boolean rowsChanged;

    public ScrollableTable(TableModel model) {
        super(model);
        // The default row height is the scroll step until a height is applied.
        unit = getRowHeight();
    }

    public void applyRowHeight(int height) {
        // The three setters below all set both the scroll step and the uniform row height.
        unit = height;
        setRowHeight(height);
    }

    public void setRowHeightLimit(int height) { applyRowHeight(height); }
    public void setScaledRowHeight(int height) { applyRowHeight(height); }
    public void setScrollUnit(int height) { applyRowHeight(height); }

    /** Gives one row its own height; a change asks for another layout pass (see {@link #hasMoreRows()}). */
    public void setRowHeightAt(int row, int height) {
        // Only a real change sets the flag, so repeating the same height asks for no further pass
        // and the layout loop can stop.
        if (getRowHeight(row) != height) {
            setRowHeight(row, height);
            rowsChanged = true;
        }
    }

    /** True once after row heights changed, so a caller lays out again until they settle. */
    public boolean hasMoreRows() {
        // Reading the flag also clears it.
        boolean changed = rowsChanged;
        rowsChanged = false;
        return changed;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        // Vertical scrolling moves by the base row height even when rows have grown. Horizontal
        // scrolling, or a unit that is not positive, uses JTable's own step.
        return orientation == SwingConstants.VERTICAL && unit > 0 ? unit : super.getScrollableUnitIncrement(visible, orientation, direction);
    }
}
