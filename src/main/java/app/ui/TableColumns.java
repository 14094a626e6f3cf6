package app.ui;

import javax.swing.JTable;

/**
 * Utility class for table operations.
 */
public class TableColumns
{
/**
 * Removes a column from a table based on the model index.
 *
 * @param table table that contains the column
 * @param column index of the column within the model
 */
public static void removeModelColumn(
	JTable table,
	int column )
{
	column =
		table.
		convertColumnIndexToView(
			column );

	table.removeColumn(
		table.getColumnModel().
		getColumn( column ));
}

}
