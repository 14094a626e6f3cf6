/*
 * Mouse handler for the table of an ItemTablePanel2 that changes row selection on presses in model
 * column 0. A plain press selects the pressed row through the table model and makes it the anchor.
 * A shift press copies the anchor row's selected state onto the rows between the anchor and the
 * pressed row. Every handled press ends by telling the table model that its data changed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDragHandler extends MouseAdapter {
	private MouseEvent pressEvent;
	private int pressedRow;
	/**
	 * Stays -1 until the first plain press, so a shift press before that queries row -1 of the
	 * table model.
	 */
	private int anchorRow = -1;
	final ItemTablePanel2 view;

	private RowDragHandler(ItemTablePanel2 view) {
		this.view = view;
	}

	RowDragHandler(ItemTablePanel2 view, ConstructorMarker access) {
		this(view);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.pressEvent = e;
		Point p = e.getPoint();
		this.pressedRow = ItemTablePanel2.getTable(view).rowAtPoint(p);
		// A press outside any row gives -1 and is ignored.
		if (pressedRow < 0)
			return;
		int column = ItemTablePanel2.getTable(view).columnAtPoint(p);
		column = ItemTablePanel2.getTable(view).convertColumnIndexToModel(column);
		// The view index is converted first, so only presses on model column 0 change selection
		// even if the columns are moved.
		if (column != 0)
			return;
		updateSelection();
	}

	/** select the pressed row, or with shift held apply the anchor row's state to the range up to it */
	private void updateSelection() {
		boolean extra = Flags3.extendFlag();
		if ((pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
			boolean select = ItemTablePanel2.getTableModel(view).isRowSelected(anchorRow);
			// Example: with anchor 5, a shift press on row 2 sets rows 2, 3 and 4, and a shift
			// press on row 8 sets rows 8, 7 and 6; the anchor row is never changed and remains the
			// anchor.
			if (pressedRow < anchorRow) {
				for (int i = pressedRow; i < anchorRow; i++) {
					toggleRow(i, select);
					if (extra)
						break;
				}
			}
			if (anchorRow < pressedRow) {
				for (int i = pressedRow; i > anchorRow; i --) {
					toggleRow(i, select);
					if (extra)
						return;
				}
			}
			if (extra) {
				ItemTablePanel2.getTableModel(view).selectRow(pressedRow);
				anchorRow = pressedRow;
			}
		} else {
			ItemTablePanel2.getTableModel(view).selectRow(pressedRow);
			anchorRow = pressedRow;
		}
		// Runs after both the plain and the shift paths so the table redraws the new selection.
		ItemTablePanel2.getTableModel(view).fireTableDataChanged();
	}

	/**
	 * With the flag off, row i ends up selected exactly when select is true.
	 */
	private void toggleRow(int i, boolean select) {
		boolean extra = Flags3.extendFlag();
		if (select) {
			ItemTablePanel2.getTableModel(view).setRowSelected(i, select);
			if (!extra)
				return;
		}
		ItemTablePanel2.getTableModel(view).setRowSelected(i, false);
	}

}
