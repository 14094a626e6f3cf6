package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class SelectableTableModel extends AbstractTableModel {

	static final int selectColumn;
	static final int iconColumn;
	private static final int titleColumn;
	private static final int typeColumn;
	private static final int sizeColumn;
	private static final int pathColumn;
	static final ImageIcon icon;
	private final RowSource2 source;
	private final Project options;
	private final List<Page> columns;
	private final Set<PrimaryKey> selected = new HashSet<PrimaryKey>();
	private static final String[] labels;

	SelectableTableModel(Project options) {
		source = options.getLayoutEngine();
		this.options = options;
		columns = new ArrayList<Page>();
		columns.add(Page.EMPTY);
		columns.add(Page.EMPTY);
		columns.add(Page.EMPTY);
		columns.add(Page.EMPTY);
		columns.add(Page.EMPTY);
		columns.add(Page.EMPTY);
		columns.addAll(options.getEventBus().getItems());
	}

	@Override
	public int getRowCount() {
		return source.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		if (column == selectColumn) {
			return "";
		}
		if (column == iconColumn) {
			return "";
		}
		if (column == titleColumn) {
			return labels[3];
		}
		if (column == typeColumn) {
			return Messages.getString(labels[0]);
		}
		if (column == sizeColumn) {
			return Messages.getString(labels[4]);
		}
		String columnName = this.columns.get(column).getName();
		if (columnName.equals(labels[1])) {
			return this.columns.get(column).getPath();
		}
		return columnName;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == selectColumn) {
			return Boolean.class;
		}
		if (column == iconColumn) {
			return ImageIcon.class;
		}
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == selectColumn;
	}

	@Override
	public Object getValueAt(int row, int column) {
		try {
			PrimaryKey item = this.source.getKey(row);
			if (column == selectColumn) {
				return this.selected.contains(item);
			}
			if (column == iconColumn) {
				return SelectableTableModel.icon;
			}
			if (column == titleColumn) {
				return item.getTitle();
			}
			if (column == typeColumn) {
				return item.getType();
			}
			if (column == sizeColumn) {
				return item.getSize();
			}
			if (column == pathColumn) {
				return options.isAdvanced() ? item.getPath().toString() : item.getName().toString();
			}
			Page columnKey = columns.get(column);
			return options.isAdvanced() ? item.getValueFor(columnKey) : item.getRawValueFor(columnKey);
		}
		catch (Exception e) {
			return column == selectColumn ? false : column == iconColumn ? SelectableTableModel.icon : "";
		}
	}

	Set<PrimaryKey> getSelected() {
		return this.selected;
	}

	public void deleteSelected() {
		this.source.getItems().removeAll(this.selected);
		this.fireTableDataChanged();
	}

	public int[] getSelectedRows() {
		boolean flag = Flags3.first();
		int[] rows = new int[this.selected.size()];
		int pos = 0;
		int i = 0;
		while (i < this.source.getRowCount()) {
			PrimaryKey item = this.source.getKey(i);
			if (this.selected.contains(item)) {
				rows[pos++] = i;
			}
			i++;
			if (!flag) {
				break;
			}
		}
		return rows;
	}

	public PrimaryKey getItem(int row) {
		return this.source.getKey(row);
	}

	void export(PrintWriter out) {
		CsvWriter csv = new CsvWriter(out, this.options);
		boolean flag = Flags3.second();
		int i = titleColumn;
		while (true) {
			if (i < this.getColumnCount()) {
				csv.writeString(this.getColumnName(i));
				++i;
				if (flag) {
					break;
				}
				continue;
			}
			csv.endRecord();
			break;
		}
		int row = 0;
		while (row < this.getRowCount()) {
			PrimaryKey item = this.getItem(row);
			rowDone: {
				// Without a selection every row is exported
				if (this.selected.size() <= 0 || this.selected.contains(item) || flag) {
					i = titleColumn;
					while (i < this.getColumnCount()) {
						csv.writeObject(this.getValueAt(row, i));
						++i;
						if (flag) {
							break rowDone;
						}
					}
					csv.endRecord();
				}
				++row;
			}
			if (flag) {
				break;
			}
		}
	}

	static {
		// Decodes the label table from two encoded segments of length-prefixed chunks
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 6;
		int pos = -1;
		int key = 59;
		boolean lastSegment = false;
		while (true) {
			if (dataLength == 0) break;
			++pos;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0: {
						mask = 39;
						break;
					}
					case 1: {
						mask = 122;
						break;
					}
					case 2: {
						mask = 89;
						break;
					}
					case 3: {
						mask = 106;
						break;
					}
					case 4: {
						mask = 92;
						break;
					}
					case 5: {
						mask = 27;
						break;
					}
					default: {
						mask = 12;
					}
				}
				chars[n] = (char)(chars[n] ^ (key ^ mask));
				++n;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastSegment) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			pos = -1;
			key = 10;
			lastSegment = true;
		}
		labels = decoded;
		int column = 0;
		selectColumn = column++;
		iconColumn = column++;
		titleColumn = column++;
		typeColumn = column++;
		sizeColumn = column++;
		pathColumn = column++;
		icon = Messages.getIcon(labels[2]);
	}
}
