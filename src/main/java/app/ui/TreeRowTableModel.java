package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeRowTableModel extends AbstractTableModel implements TableContract {
	private final boolean readOnly;
	private final Set<Object> checkedNodes;
	private final int columnCount;
	private final String[] columnNames;
	public final String[] columnTooltips;
	private final Project parent;
	private JTree tree;
	private long lastUpdateTime;
	static private final String[] STRINGS;

	TreeRowTableModel(Project owningProject, JTree treeOfTitles) {
		super();
		checkedNodes = new HashSet();
		lastUpdateTime = Long.MIN_VALUE;
		parent = owningProject;
		tree = treeOfTitles;
		readOnly = !(Project.isReadOnly(owningProject));
		columnNames = new String[] { null, Messages.lookup(STRINGS[7]), "", STRINGS[11], Messages.fetch(STRINGS[9]) };
		columnCount = columnNames.length;
		columnTooltips = new String[columnCount];
		columnTooltips[2] = Messages.lookup(STRINGS[6]);
		columnTooltips[3] = STRINGS[5];
		columnTooltips[4] = Messages.lookup(STRINGS[4]);
	}

	public Object getValue(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		DefaultMutableTreeNode match = (DefaultMutableTreeNode) path.getLastPathComponent();
		return match.getUserObject();
	}

	public Category3 getGroupAt(int row) {
		Object node = getValue(row);
		return node instanceof Category3 ? (Category3) node : null;
	}

	private Binding getRowNode(int row) {
		Object node = getValue(row);
		if (!(node instanceof Binding)) {
			return null;
		}
		return (Binding) node;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return Boolean.class;
		case 1:
			return JTree.class;
		}
		return String.class;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	public boolean isCellEditable(int row, int column) {
		if (readOnly) {
			return false;
		}
		boolean goodRow = getRowNode(row) != null;
		return (column == 3) && goodRow;
	}

	public void setValueAt(Object value, int row, int column) {
		try {
			Binding node = getRowNode(row);
			if (node == null) {
				return;
			}
			if (column != 3) {
				return;
			}
			CacheEntry entry = node.getType();
			String sentence = (String) value;
			String scheme = Locator.findEntry(sentence);
			if (Locator.isEmptyOrPrefixed(scheme)) {
				Profile simple = Profile.create(scheme, sentence);
				if (simple != null) {
					entry.setProfile(simple);
					return;
				}
			}
			if (!Locator.hasPrefix(scheme)) {
				return;
			}
			ResponseFilter composite = ResponseFilter.create(scheme, sentence);
			if (composite == null) {
				return;
			}
			entry.setResponseFilter(composite);
			return;
		} catch (Exception failure) {
			DialogReporter.reportExceptionFor(parent, (String) value, failure);
		} finally {
			fireTableDataChanged();
		}
	}

	public Object getValueAt(int row, int column) {
		try {
			if (column == 0) {
				return checkedNodes.contains(getValue(row));
			}
			Binding node = getRowNode(row);
			if (node == null) {
				return null;
			}
			Locator locator = node.getType().getLocator();
			if (locator == null) {
				return "";
			}
			if (column == 2) {
				return locator.getPath();
			}
			try {
				if ((column == 3) || (column == 4)) {
					return getNodeValue(locator, column);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			return "";
		} catch (Exception failure) {
			ErrorLog.logError(failure, STRINGS[10]);
		}
		return "";
	}

	private Object getNodeValue(Locator locator, int column) {
		if (locator.isSimple()) {
			return getSpecValue(locator.asSimple(), column);
		}
		if (locator.isComposite()) {
			return getPartValue(locator.asComposite(), column);
		}
		return "";
	}

	private Object getSpecValue(Profile spec, int column) {
		if (spec == null) {
			return "";
		}
		if (column == 3) {
			return spec.getDescription();
		}
		if (column == 4) {
			return spec.getLinkStr();
		}
		return "";
	}

	private Object getPartValue(ResponseFilter part, int column) {
		if (part == null) {
			return "";
		}
		if (column == 3) {
			return part.getDescription();
		}
		if (column == 4) {
			return part.getDefaultStr();
		}
		return "";
	}

	Set<Object> getCheckedNodes() {
		return checkedNodes;
	}

	public void markUpdated() {
		lastUpdateTime = Clock.now();
	}

	public void setTree(RowSelectRenderer other) {
		tree = other;
		super.fireTableDataChanged();
	}

	public void exportTable(CsvWriter writer) {
		ArrayList columns = new ArrayList();
		Messages[] sequence = Binding.getFallbacks();
		columns.add(1);
		columns.add(2);
		columns.add(3);
		columns.add(4);
		Iterator iter = columns.iterator();
		while (true) {
			if (iter.hasNext()) {
				int col = (int) ((Integer) iter.next());
				writer.writeString(getColumnName(col));
				if (sequence == null) {
					break;
				}
				if (sequence != null) {
					continue;
				}
			}
			writer.endRecord();
			break;
		}
		int row = 0;
		while (row < tree.getRowCount()) {
			if (isRowChecked(row) || (sequence == null)) {
				Object value = getValue(row);
				for (Iterator colIter = columns.iterator(); colIter.hasNext();) {
					int col = (int) ((Integer) colIter.next());
					if (sequence == null) {
						return;
					}
					if (1 == col) {
						writer.writeRepeated(tree.getPathForRow(row).getPathCount() - 1, value.toString());
						if (sequence == null) {
							Object cellValue = getValueAt(row, col);
							writer.writeObject(cellValue);
						}
					} else {
						writer.writeObject(getValueAt(row, col));
					}
					if (sequence == null) {
						break;
					}
				}
				writer.endRecord();
			}
			row++;
			if (sequence == null) {
				break;
			}
		}
	}

	public void exportTree(CompactDocumentWriter writer) {
		try {
			Messages[] sequence = Binding.getFallbacks();
			writer.beginGroup(STRINGS[0]);
			int row = 0;
			while (row < tree.getRowCount()) {
				if (sequence == null) {
					return;
				}
				if (isRowChecked(row) || (sequence == null)) {
					try {
						Object value = getValue(row);
						if (value instanceof Binding) {
							Binding node = (Binding) value;
							Object path = getValueAt(row, 2);
							Object authUser = getValueAt(row, 3);
							Object linkStr = getValueAt(row, 4);
							try {
								writer.beginGroup(STRINGS[13]);
								writer.setString(STRINGS[2], node.getOwner().getTitle());
								writer.setValue(STRINGS[1], node.getType());
								if (path != null) {
									writer.setString(STRINGS[8], path.toString());
								}
							} catch (Exception e) {
								throw passThrough(e);
							}
							try {
								if (authUser != null) {
									writer.setString(STRINGS[14], authUser.toString());
								}
							} catch (Exception e) {
								throw passThrough(e);
							}
							if (linkStr != null) {
								writer.setString(STRINGS[3], linkStr.toString());
							}
							writer.endGroup();
						}
					} catch (Exception failure) {
						DebugLog.logException(failure);
					}
				}
				row++;
				if (sequence == null) {
					break;
				}
			}
			writer.writeComment(STRINGS[12]);
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private boolean isRowChecked(int row) {
		Messages[] sequence = Binding.getFallbacks();
		if (checkedNodes.isEmpty()) {
			return true;
		}
		try {
			TreePath path = tree.getPathForRow(row);
			int nodeCount = path.getPathCount();
			int levelIdx = 0;
			while (levelIdx < nodeCount) {
				int aboveIdx = nodeCount - 1 - levelIdx;
				Object node = ((DefaultMutableTreeNode) path.getPathComponent(aboveIdx)).getUserObject();
				try {
					boolean contains = checkedNodes.contains(node);
					if (sequence == null) {
						return contains;
					}
					if (contains) {
						return true;
					}
				} catch (Exception e) {
					throw passThrough(e);
				}
				levelIdx++;
				if (sequence == null) {
					break;
				}
			}
		} catch (Exception e) {
			// a row whose path cannot be walked counts as not checked
		}
		return false;
	}

	// decodes the packed string table
	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		int key = 78;
		boolean lastPart = false;
		while (true) {
			if (packedLength == 0) break;
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 87;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			offset = -1;
			key = 123;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	private static Exception passThrough(Exception value) {
		return value;
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
