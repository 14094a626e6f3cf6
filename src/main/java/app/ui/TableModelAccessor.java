/*
 * Implements CellAccessor by forwarding each read and write unchanged to the table's model.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableModelAccessor implements CellAccessor {

	/**
	 * Captured once in the constructor, so a later setModel on the table is not seen.
	 */
	private final TableModel model;

	TableModelAccessor(JTable table) {
		this.model = table.getModel();
	}

	@Override
	public Object getValueAt(int rowIndex, int modelColumnIndex) {
		return model.getValueAt(rowIndex, modelColumnIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int modelColumnIndex) {
		model.setValueAt(aValue, rowIndex, modelColumnIndex);
	}
}
