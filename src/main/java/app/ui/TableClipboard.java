/*
 * Copies a contiguous rectangular selection of a JTable into static storage and pastes it into
 * another selection through a CellAccessor. copy records each copied column's class and the cell
 * values. paste compares the saved shape with the target selection to choose one of four fill
 * helpers, writes only into columns whose class matches the saved class at the same position, and
 * then fires a full data-changed event. The saved state is static and shared, so a paste can use
 * values copied from a different table.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableClipboard {

    /**
     * Class of each copied column, indexed by position within the copied range, and paired with
     * savedValues.
     */
    private static Class[] columnClassMatches;
	
	/**
	 * Copied cells as [row][column] within the range; null when nothing has been copied or the
	 * last copy was rejected.
	 */
	private static Object[][] savedValues;

	/**
	 * Returns false whenever nothing is saved, so every fill helper then writes nothing.
	 */
	private static boolean columnClassMatches(int i, Class aClass) {
		if (columnClassMatches == null
			|| columnClassMatches.length == 0
			|| savedValues == null
			|| savedValues.length == 0) return false;

		return columnClassMatches[i] == aClass;
	}

	/**
	 * Both entry points read and write the table's own model.
	 */
	public static void copy(JTable table) {
		copy(table, new TableModelAccessor(table));
	}

	public static void copyRange(JTable table) {
		copy(table, new TableModelAccessor(table));
	}

	public static void paste(JTable table) {
		paste(table, new TableModelAccessor(table));
	}

	public static void copy(JTable table, CellAccessor accessor) {
		// Cleared first, so a rejected selection leaves nothing to paste rather than the previous
		// copy.
		savedValues = null;
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows == null || selectedRows.length < 1) return;
		// A selection that starts at view row 0 is not copied.
		if (selectedRows[0] < 1) return;
		int countRows = selectedRows.length;
		// The span from the first to the last selected row equals the count only for contiguous
		// rows. For example, rows 2, 3 and 5 give a span of 4 against a count of 3, so the copy is
		// rejected.
		int lastRow = selectedRows[countRows - 1] - selectedRows[0] + 1;
		if (lastRow != countRows) return;
		int[] selectedColumns = table.getSelectedColumns();
		if (selectedColumns == null || selectedColumns.length < 1) return;
		// Columns follow the same rules as rows: a selection starting at view column 0 is
		// rejected, and gaps are rejected.
		if (selectedColumns[0] < 1) return;
		int countCols = selectedColumns.length;
		int lastCol = selectedColumns[countCols - 1] - selectedColumns[0] + 1;
		if (lastCol != countCols) return;

		TableModel model = table.getModel();
		final Class[] columnClassMatches = new Class[countCols];
		for (int i = 0; i < selectedColumns.length; i++) {
			// The class is taken from the model column because the view order may differ once
			// columns are moved.
			final int modelIndex = table.convertColumnIndexToModel(selectedColumns[i]);
			final Class columnClass = model.getColumnClass(modelIndex);
			columnClassMatches[i] = columnClass;
		}

		Object[][] values = new Object[countRows][countCols];
		for (int i = 0; i < selectedRows.length; i++) {
			int row = selectedRows[i];
			for (int j = 0; j < selectedColumns.length; j++) {
				final int cIndex = selectedColumns[j];
				final int modelIndex = table.convertColumnIndexToModel(cIndex);
				// Logs when view and model positions differ, which happens when columns have been
				// reordered.
				if (modelIndex != cIndex) DebugLog.logLine(messages[2]);
				final Object value = accessor.getValueAt(row, modelIndex);
				values[i][j] = value;
			}
		}

		// Both fields are assigned only after every cell has been read, so an exception from the
		// accessor leaves savedValues null.
		TableClipboard.columnClassMatches = columnClassMatches;
		savedValues = values;
	}

	public static void paste(JTable table, CellAccessor accessor) {
		if (savedValues == null) return;
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows == null || selectedRows.length < 1) return;
		int countRows = selectedRows.length;
		int[] selectedColumns = table.getSelectedColumns();
		if (selectedColumns == null || selectedColumns.length < 1) return;
		int countCols = selectedColumns.length;

		int originRows = savedValues.length;
		// Row 0 always exists here because copy stores only ranges with at least one row.
		int originCols = savedValues[0].length;

        /*one value*/
		if (countRows == 1 && countCols == 1) {
			// A single target cell becomes the top-left corner of a block the size of the saved
			// range. For example, a saved 2x3 range pasted at row 5, view column 4 targets rows
			// 5–6 and columns 4–6.
			final int start = selectedRows[0];
			final int[] newRows = new int[originRows];
			for (int i = 0; i < newRows.length; i++) {
				newRows[i] = start + i;
			}
			selectedRows = newRows;
			countRows = selectedRows.length;

			final int cStart = selectedColumns[0];
			final int[] newCols = new int[originCols];
			for (int i = 0; i < newCols.length; i++) {
				newCols[i] = cStart + i;
			}
			selectedColumns = newCols;
			countCols = selectedColumns.length;
		}

        /*copy in all cells*/
		if (originRows == 1 && originCols == 1) {
			// This check runs before the shape checks, so a 1x1 copy goes to every target cell
			// whatever the selection's shape.
			fillSelection(selectedRows, selectedColumns, table, accessor);
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
			return;
		}

        /*copy in one row*/
		if (originRows == 1 && originCols == countCols) {
			// One saved row is repeated down every target row, but only when its width matches the
			// target width.
			fillRow(selectedRows, selectedColumns, table, accessor);
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
			return;
		}

        /*copy in one column*/
		if (originRows == countRows && originCols == 1) {
			// One saved column is repeated across every target column, but only when its height
			// matches the target height.
			fillColumn(selectedRows, selectedColumns, table, accessor);
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
			return;
		}

        /*copy in range*/
		if (originRows == countRows && originCols == countCols) {
			// When the shapes are equal, each cell is copied to the cell at the same position.
			pasteCells(selectedRows, selectedColumns, table, accessor);
		} else {
			// For any other shape, a warning shows the saved rows and columns and then the target
			// rows and columns; the data-changed event below still fires.
			DialogReporter.showWarningOn(table, Messages.lookup(messages[3]),
				String.format(messages[1], originRows, originCols, countRows, countCols));
		}

		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * store in all cells of selected range value of first saved cell
	 */
	private static void fillSelection(int[] rows, int[] columns,
							   JTable table, CellAccessor accessor) {
		final TableModel model = table.getModel();
		final Object value = savedValues[0][0];
		for (int j : columns) {
			final int i = j;
			final int modelIndex = table.convertColumnIndexToModel(i);
			if (modelIndex != i) DebugLog.logLine(messages[0]);
			final Class columnClass = model.getColumnClass(modelIndex);
			// Saved column 0 is the only saved column in this case.
			final boolean compatible = columnClassMatches(0, columnClass);
			if (!compatible) continue;

			for (int row : rows) {
				accessor.setValueAt(value, row, modelIndex);
			}
		}
	}

	/**
	 * store the saved row in every selected row
	 */
	private static void fillRow(int[] rows, int[] columns,
							   JTable table, CellAccessor accessor) {
		final TableModel model = table.getModel();
		final int rowCount = rows.length;
		for (int j = 0; j < columns.length; j++) {
			final int modelIndex = table.convertColumnIndexToModel(columns[j]);
			final Class columnClass = model.getColumnClass(modelIndex);
			// Target column j pairs with saved column j, so a column whose class differs is
			// skipped while the others are still written.
			final boolean compatible = columnClassMatches(j, columnClass);
			if (!compatible) continue;
			final Object value = savedValues[0][j];

			for (int row : rows) {
				accessor.setValueAt(value, row, modelIndex);
			}
		}
	}

	/**
	 * copy first column from saved range to other columns of selected range
	 */
	private static void fillColumn(int[] rows, int[] columns,
								  JTable table, CellAccessor accessor) {
		final TableModel model = table.getModel();
		final int rowCount = rows.length;
		for (int j : columns) {
			final int modelIndex = table.convertColumnIndexToModel(j);
			final Class columnClass = model.getColumnClass(modelIndex);
			final boolean compatible = columnClassMatches(0, columnClass);
			if (!compatible) continue;

			for (int i = 0; i < rowCount; i++) {
				final int row = rows[i];
				// Row i pairs with saved row i; the caller has already checked that the heights
				// are equal.
				final Object value = savedValues[i][0];
				accessor.setValueAt(value, row, modelIndex);
			}
		}
	}

	/**
	 * store in all cells of selected range corresponding value from saved range
	 */
	private static void pasteCells(int[] rows, int[] columns,
								  JTable table, CellAccessor accessor) {
		final TableModel model = table.getModel();
		final int rowCount = rows.length;
		for (int j = 0; j < columns.length; j++) {
            final int i = columns[j];
			final int modelIndex = table.convertColumnIndexToModel(i);
			final Class columnClass = model.getColumnClass(modelIndex);
			// The class check is per column position, so in a mismatched column no row is written.
			final boolean compatible = columnClassMatches(j, columnClass);
			if (!compatible) continue;

			for (int k = 0; k < rowCount; k++) {
				final int row = rows[k];
				final Object value = savedValues[k][j];
				accessor.setValueAt(value, row, modelIndex);
			}
		}
	}

	/**
	 * Holds the texts for the debug lines, the warning title key and the four-argument warning
	 * format.
	 */
	private static final String[] messages;

	// decodes the packed message table, two blocks with different keys
	static {
		// Each part's characters are XORed with key^mask, where mask cycles on position modulo 7.
		// The character after a part gives the next part's length, and a second block is then read
		// with its own key.
		String[] parts = new String[4];
		java.util.Arrays.fill(parts, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u001e';
		int index = -1;
		int key = 97;
		boolean secondBlock = false;
		while (true) {
			if (encodedLength == 0) break;
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 90;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Parts fill the array in the order they are read.
			parts[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0012';
			index = -1;
			key = 20;
			secondBlock = true;
		}
		messages = parts;
	}

}
