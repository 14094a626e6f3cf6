/*
 * Table model contract whose rows map to pages; subclasses supply row items, row values, plot
 * settings and refresh.
 */
package app.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class RowTableModel extends AbstractTableModel {

	public abstract Page getItem(int rowIndex);
	public abstract Object getRowValue(int rowIndex);
	public abstract PlotSeries getSettings();
	abstract DocumentModel getRoot();
	public abstract void refresh();
	public abstract List<Page> getItems();

}
