/*
 * Shows the project's page list as a two-column table: name, then an editable title. Rows are read
 * from the project on every call, so the table follows the live list. Title edits are written
 * straight back to the group.
 */
package app.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The groups of a project as a table: name, and the title one can edit. */
public class ResultTableModel extends AbstractTableModel {

	private final Project project;

	public ResultTableModel(Project project) {
		this.project = project;
	}

	/**
	 * Fetched fresh on each call instead of cached, so added or removed groups show up without
	 * rebuilding the model.
	 */
	private List<Category3> groups() {
		return project.getPageList();
	}

	@Override
	public int getRowCount() {
		return groups().size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the title column can be edited, and only while the project is writable.
		return column == 1 && Project.isWritable(project);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Any column other than 0 returns the title, even though only two columns are reported.
		Category3 group = groups().get(row);
		return column == 0 ? group.getName() : group.getTitle();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// String.valueOf turns a null value into the text "null". Edits to column 0 are ignored.
		if (column == 1) {
			groups().get(row).setTitle(String.valueOf(value));
			fireTableCellUpdated(row, column);
		}
	}
}
