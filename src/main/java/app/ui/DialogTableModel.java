/*
 * Table model in which each row is a Link of the resolver and each column after the first is a
 * group of the node tree. Cells tick when the link contains that group, and editing a cell
 * includes or excludes the group. The resolver's list is fetched again on each call, so rows
 * follow it.
 */
package app.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The group selections of a document index as a table: a row a selection, its name, then a tick for each group. */
public class DialogTableModel extends AbstractTableModel {

	private final NodeTree index;
	private final Resolver selections;

	public DialogTableModel(NodeTree index, Resolver selections) {
		this.index = index;
		this.selections = selections;
	}

	private List<Category3> groups() {
		return index.getAllNodes();
	}

	@Override
	public int getRowCount() {
		return selections.getAll().size();
	}

	@Override
	public int getColumnCount() {
		// The groups are fetched again on every call, so the columns follow the index.
		return 1 + groups().size();
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "" : groups().get(column - 1).getName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Boolean.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column > 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Link link = selections.getAll().get(row);
		// Column c checks the row's link against group c - 1.
		return column == 0 ? link.toString() : Boolean.valueOf(link.contains(groups().get(column - 1)));
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column > 0) {
			// Only Boolean.TRUE includes the group; any other value, null included, excludes it.
			selections.getAll().get(row).include(groups().get(column - 1), Boolean.TRUE.equals(value));
			fireTableCellUpdated(row, column);
		}
	}

	public Link getSelected() {
		return selections.getCurrent();
	}

	public void setSelected(Link link) {
		selections.setCurrent(link);
	}

	void insertAt(int row) {
		// The new link is named by the row count plus one; for example, 3 rows give the name "4".
		selections.insert(row, new Link(index, String.valueOf(getRowCount() + 1)));
		fireTableRowsInserted(row, row);
	}

	void removeAt(int row) {
		selections.remove(selections.getAll().get(row));
		fireTableRowsDeleted(row, row);
	}
}
