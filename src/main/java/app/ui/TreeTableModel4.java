/*
 * Swing table model that shows a JTree as a table, with one table row per visible tree row. Column
 * 0 reports whether the row's user object is in the shared selected set, column 1 yields null, and
 * every later column is computed for one group page. getValueAt picks a helper by the runtime type
 * of the row's user object. Each helper then calls the evaluator or resolver in one of three ways,
 * chosen by display mode and the project's compact flag. export reuses the same helpers to write
 * either the visible rows or the selected nodes with their ancestors as CSV or as an HTML report.
 * The static string table is filled once when the class loads, before any instance exists.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Table model for a tree table. Each row corresponds to one visible row of the
 * tree; the first columns hold the check box and the tree, followed by one
 * column per group of the project.
 */
class TreeTableModel4 extends AbstractTableModel implements DataModel {

	private final Project project;
	private final DisplayMode mode;
	private final int columnCount;
	private final Page[] columns;
	private final String[] columnNames;
	/**
	 * Parallel to columns and columnNames; index i holds the path of the page in column i, and
	 * indices 0 to 2 stay null.
	 */
	public final String[] columnKeys;
	private final JTree tree;
	/**
	 * User objects whose rows show as checked; export also uses it to choose which nodes to write.
	 */
	private final Set selected;
	private final LayerName scope;
	/**
	 * Copy obtained from the project and used for the evaluate, evaluateRaw, evaluateDefault and
	 * lookup calls; wrappedValue uses resolver instead.
	 */
	private final Flags4 evaluator;
	private final Flags3 resolver;

	TreeTableModel4(Project p, DisplayMode m, LayerName type,
			ResultTreeBuilder source) {
		project = p;
		mode = m;
		resolver = p.getRenderer();
		evaluator = p.getRendererCopy();
		scope = type;
		tree = source.getTableFor(type);
		selected = source.getCollapsedNodes();
		/* Columns 0 to 2 are fixed, one further column per group follows. */
		columnCount = 3 + p.getEventBus().getGroups().size();
		columns = new Page[columnCount];
		columnNames = new String[columnCount];
		// Index 0 keeps a null name. The CSV and HTML headers start at index 1 so they never print
		// it.
		columnNames[1] = Messages.text(strings[11]);
		columnNames[2] = Messages.text(strings[7]);
		columnKeys = new String[columnCount];
		int k = 3;
		// Pages fill slots from 3 upward in the iteration order of getGroups. columns[0..2] stay
		// null, so column 2's value is computed with a null page.
		for (Page page : p.getEventBus().getGroups()) {
			columns[k] = page;
			columnNames[k] = page.getName();
			columnKeys[k] = page.getPath();
			k++;
		}
	}

	/** Maps the given tree row index back to its underlying user object. */
	@Override
	public Object getValue(int row) {
		// JTree.getPathForRow returns null for a row outside 0..getRowCount()-1, so such a row
		// makes this line throw.
		return ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent())
				.getUserObject();
	}

	Page getColumn(int p) {
		return columns[p];
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public Class getColumnClass(int p) {
		// The checks run in order, so IMPACT mode or a strict project yields String for every
		// group column even where ColorRange would otherwise apply.
		if (p == 0)
			return Boolean.class;
		else if (p == 1)
			return JTree.class;
		else if (mode == DisplayMode.IMPACT || project.isStrict())
			return String.class;
		/*
		 * Measure columns may hold colored ranges, so the renderer needs the
		 * more specific column class in those display modes.
		 */
		else
			return ColorRange.class;
	}

	@Override
	public String getColumnName(int p) {
		return columnNames[p];
	}

	@Override
	public int getRowCount() {
		// The row count tracks the tree's currently visible rows, so expanding or collapsing nodes
		// changes it.
		return tree.getRowCount();
	}

	/**
	 * Any exception, including the ClassCastException for a non-TreeItem, is swallowed and turned
	 * into null, so callers can use the result as a type test.
	 */
	private RowBinding unwrapNode(Object user) {
		try {
			/* Objects that are not tree items yield null. */
			return ((TreeItem) user).getBinding();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The tree column is drawn by the tree itself and needs no cell value.
		if (column == 1)
			return null;
		Object user = getValue(row);
		try {
			if (column == 0)
				/* Checkbox column. */
				return selected.contains(user);
			/*
			 * The actual cell value depends on what kind of tree node user object
			 * the row corresponds to.
			 */
			Page group = columns[column];
			// The first matching branch wins, so the order of these instanceof tests decides which
			// helper serves an object that fits several of them.
			if (user instanceof Project)
				return cellValue(group);
			else if (user instanceof Folder)
				return cellValue(group);
			else if (user instanceof ModelNode)
				return nodeValue((ModelNode) user, null, null, group);
			else if (user instanceof ZoneFilter)
				return scopedValue((ZoneFilter) user, group);
			else if (user instanceof ItemRef)
				return groupValue((ItemRef) user, group);
			else if (user instanceof ColumnBinding)
				return entryValue((ColumnBinding) user, group);
			else if (user instanceof ValueBinding)
				return edgeValue((ValueBinding) user, group);
			else if (user instanceof SourceValue)
				return referenceValue((SourceValue) user, group);
			else if (user instanceof NodePair) {
				NodePair pair = ((NodePair) user);
				// For a pair, the first node is passed as leaf and the second as root.
				return nodeValue(pair.getFirst(), pair.getSecond(), null, group);
			} else if (user instanceof RatingPair)
				return summaryValue((RatingPair) user, group);
			else if (unwrapNode(user) != null)
				return wrappedValue(unwrapNode(user), group);
			else if (user instanceof Binding)
				return indexedValue((Binding) user, group);
			else
				DebugLog.logLabeled(strings[12], user.getClass());
		} catch (Exception e) {
			// Any failure while computing a cell is logged with the row's user object, and the
			// cell shows empty instead of breaking the table.
			ErrorLog.logErrorDetails(e, strings[4], null, user);
		}
		return null;
	}

	private Object cellValue(Page group) {
		// In IMPACT and default modes, a null result or one whose value is exactly 0.0 becomes
		// null, so zero cells render blank; the compact raw result is returned without this
		// filter.
		if (mode == DisplayMode.IMPACT) {
			Measure2 value = evaluator.evaluate(group, null, scope);
			return value == null || value.getValue() == 0d ? null : value;
		}
		if (project.isCompact())
			return evaluator.evaluateRaw(group, null, scope);
		else {
			Measure2 value = evaluator.evaluateDefault(group, null, scope);
			return value == null || value.getValue() == 0d ? null : value;
		}
	}

	/**
	 * Same three-way choice as cellValue, with the leaf, root and criterion passed on to the
	 * evaluator.
	 */
	private Object nodeValue(ModelNode leaf, ModelNode root, Category criterion,
			Page group) {
		if (mode == DisplayMode.IMPACT) {
			Measure2 value = evaluator.evaluate(group, leaf, root, criterion, scope, null);
			return value == null || value.getValue() == 0d ? null : value;
		}
		if (project.isCompact())
			return evaluator.evaluateRaw(group, leaf, root, criterion, scope, null);
		else {
			Measure2 value = evaluator.evaluateDefault(group, leaf, root, criterion, scope, null);
			return value == null || value.getValue() == 0d ? null : value;
		}
	}

	private Object scopedValue(ZoneFilter binding, Page group) {
		/* Only display values if the filter's type matches the selected scope. */
		if (scope == binding.getType()) {
			LayerName type = this.scope;
			LayerName source = null;
			ModelNode leaf = binding.getZone();
			ModelNode root = null;
			Category criterion = null;
			if (mode == DisplayMode.IMPACT) {
				Measure2 value = evaluator.evaluate(group, leaf, root, criterion, type, source);
				return value == null || value.getValue() == 0d ? null : value;
			} else if (project.isCompact())
				return evaluator.evaluateRaw(group, leaf, root, criterion, type, source);
			else {
				Measure2 value = evaluator.evaluateDefault(group, leaf, root, criterion, type, source);
				return value == null || value.getValue() == 0d ? null : value;
			}
		} else
			return null;
	}

	private Object groupValue(ItemRef ref, Page group) {
		// Here the compact flag is tested before the mode. Compact with IMPACT gives groupTotal,
		// compact otherwise gives groupDetail, IMPACT alone gives groupAmount, and anything else
		// gives groupMeasure.
		if (project.isCompact()) {
			if (mode == DisplayMode.IMPACT)
				return groupTotal(ref, group);
			else
				return groupDetail(ref, group);
		} else if (mode == DisplayMode.IMPACT)
			return groupAmount(ref, group);
		else
			return groupMeasure(ref, group);
	}

	/**
	 * Unlike nodeValue, results are returned as is, so zero measures are not blanked.
	 */
	private Object entryValue(ColumnBinding node, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		if (mode == DisplayMode.IMPACT)
			return evaluator.evaluate(group, node.getItem(), node.getKey(), node.getColumn(), type,
					source);
		else if (project.isCompact())
			return evaluator.evaluateRaw(group, node.getItem(), node.getKey(), node.getColumn(), type,
					source);
		else
			return evaluator.evaluateDefault(group, node.getItem(), node.getKey(), node.getColumn(), type,
					source);
	}

	private Object edgeValue(ValueBinding column, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		if (mode == DisplayMode.IMPACT)
			return evaluator.evaluate(group, column.getItem(), column.getKey(), null, type, source);
		else if (project.isCompact())
			return evaluator.evaluateRaw(group, column.getItem(), column.getKey(), null, type, source);
		else
			return evaluator.evaluateDefault(group, column.getItem(), column.getKey(), null, type,
					source);
	}

	private Object referenceValue(SourceValue node, Page group) {
		/* Values are only shown when the source belongs to the current scope. */
		Node2 source = node.getSource();
		// When the source's parent is not the current scope, a placeholder is returned instead of
		// null: ColorBand.UNKNOWN_BAND in compact mode, Measure2.EMPTY otherwise.
		if (mode == DisplayMode.IMPACT) {
			if (source.getParent() == scope)
				return source.resolverFor(group);
			else
				return Measure2.EMPTY;
		}
		if (project.isCompact()) {
			if (source.getParent() == scope)
				return source.layoutFor(group);
			else
				return ColorBand.UNKNOWN_BAND;
		} else {
			if (source.getParent() == scope)
				return source.viewFor(group);
			else
				return Measure2.EMPTY;
		}
	}

	private Object summaryValue(RatingPair node, Page group) {
		LayerName type = this.scope;
		// Both the type and the source argument of the lookup are the current scope.
		LayerName source = this.scope;

		Binding2 column = evaluator.lookup(node.getFirst(), type, node.getSecond(), node.getResult(), source);
		// A failed lookup makes every group cell of this row empty.
		if (column == null)
			return null;
		else if (mode == DisplayMode.IMPACT)
			return column.openSetting(group);
		else if (project.isCompact())
			return column.openBinding(group);
		else
			return column.openSettingAt(group);
	}

	private Object wrappedValue(RowBinding node, Page group) {
		// The resolved column depends on the current scope; a null result leaves the row empty.
		Node2 column = resolver.resolve(node, this.scope);
		if (column == null)
			return null;
		else if (mode == DisplayMode.IMPACT)
			return column.resolverFor(group);
		else if (project.isCompact())
			return column.layoutFor(group);
		else
			return column.viewFor(group);
	}

	private Object indexedValue(Binding node, Page group) {
		// The entry is looked up per scope on the binding itself, not through the evaluator.
		GroupColumn column = node.getEntry(this.scope);
		if (column == null)
			return null;
		else if (mode == DisplayMode.IMPACT)
			return column.resolverFor(group);
		else if (project.isCompact())
			return column.layoutFor(group);
		else
			return column.viewFor(group);
	}

	private Measure2 groupTotal(ItemRef item, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		return evaluator.evaluate(group, item.getItem(), item.getKey(), null, type, source);
	}

	private Double groupAmount(ItemRef item, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		// Unboxes the evaluated measure to its numeric value, so IMPACT rows in non-compact mode
		// carry a Double.
		return evaluator.evaluate(group, item.getItem(), item.getKey(), null, type, source)
				.getValue();
	}

	private ColorRange groupDetail(ItemRef item, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		return evaluator.evaluateRaw(group, item.getItem(), item.getKey(), null, type, source);
	}

	private Measure2 groupMeasure(ItemRef item, Page group) {
		LayerName type = this.scope;
		LayerName source = null;
		return evaluator.evaluateDefault(group, item.getItem(), item.getKey(), null, type, source);
	}

	void export(String suffix, File file) throws FileNotFoundException,
			UnsupportedEncodingException {
		/*
		 * Without a selection all visible rows are exported, otherwise the
		 * selected nodes together with their ancestors.
		 */
		if (suffix.equals(strings[6])) {
			// This branch writes the whole project through SaveFormat and ignores the tree, the
			// mode and the selection.
			CompactDocumentWriter writer = new CompactDocumentWriter(file,
					strings[10], project);
			SaveFormat.writeValues(writer, project, null, null);
			writer.close();
		} else {
			PrintWriter writer = new CharsetPrintWriter(file,
					strings[3]);
			// Without a selection, rows are gathered in visible order from top to bottom.
			List<Object> roots = new ArrayList<Object>();
			if (selected.isEmpty()) {
				int k = tree.getRowCount();

				for (int i = 0; i < k; i++) {
					roots.add(getValue(i));
				}
			} else {
				collectSelected(roots);
			}
			// The suffix picks the HTML report or CSV rows; both get the same roots list.
			if (suffix.equals(strings[5]))
				writeReport(roots, writer);
			else
				writeRows(roots, writer);
			writer.close();
		}
	}

	private void collectSelected(List<Object> p) {
		/*
		 * Walks the tree in preorder and adds every selected node followed by
		 * all of its ancestors.
		 */
		try {
			// The preorder walk covers every node in the tree model, including collapsed ones, not
			// only visible rows.
			Enumeration<?> children = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
				Object row = node.getUserObject();
				// For a selected child C under parent P under root R, this adds C, P and R in that
				// order. An ancestor shared by several selected nodes is added once for each of
				// them.
				if (selected.contains(row))
					try {
						/* Add node and all its ancestors. */
						for (DefaultMutableTreeNode visit = node; visit != null; visit = (DefaultMutableTreeNode) visit
								.getParent()) {
							// The walk upward ends when getParent returns null at the root, so the
							// root's user object is always included.
							p.add(visit.getUserObject());
						}
					} catch (Exception e) {
						/* Stop at a parent that is not a mutable tree node. */
					}
			}
		} catch (Exception e) {
			// A failure stops the walk and leaves whatever was already collected in the list.
			DebugLog.logException(e);
		}
	}

	private void writeRows(List<Object> roots, PrintWriter writer) {
		/* Header row, without the checkbox column. */
		CsvWriter out = new CsvWriter(writer, project);
		// Starts at 1 to leave out the checkbox column, so the header holds the tree column's name
		// and every group name.
		for (int i = 1; i < columnNames.length; i++)
			out.writeString(columnNames[i]);
		out.endRecord();

		for (Object current : roots)
			writeRow(out, current);
	}

	private void writeRow(CsvWriter out, Object user) {
		if (user instanceof ModelNode) {
			ModelNode leaf = (ModelNode) user;
			// The first argument to writeRepeated grows with the kind of row: 0 for plain nodes, 1
			// for node pairs and filters, 2 for ratings, wrapped bindings and item refs, and 3 for
			// column bindings.
			out.writeRepeated(0, leaf.toString());
			// Nodes with children get only their label and no value cells.
			if (leaf.hasChildren()) {
				out.endRecord();
				return;
			}
			writeCells(leaf, null, null, out);
			out.endRecord();
		} else if (user instanceof NodePair) {
			NodePair idx = (NodePair) user;
			ModelNode leaf = idx.getSecond();
			out.writeRepeated(1, leaf.toString());
			if (leaf.hasChildren()) {
				out.endRecord();
				return;
			}
			writeCells(idx.getFirst(), leaf, null, out);
			out.endRecord();
		} else if (user instanceof RatingPair) {
			RatingPair binding = (RatingPair) user;
			Category leaf = binding.getResult();
			out.writeRepeated(2, leaf.getTitle());
			// Value loops start at 2, the same index the table uses for its first value column.
			for (int i = 2; i < columnCount; i++) {
				out.writeObject(summaryValue(binding, getColumn(i)));
			}
			out.endRecord();
		} else if (unwrapNode(user) != null) {
			RowBinding column = unwrapNode(user);
			ModelNode leaf = column.getKey();
			Category criterion = column.getColumn();
			out.writeRepeated(2, criterion.getTitle());
			// For wrapped bindings the key node is passed as root with a null leaf, plus the
			// binding's criterion.
			writeCells(null, leaf, criterion, out);
			out.endRecord();
		} else if (user instanceof ZoneFilter) {
			ZoneFilter item = (ZoneFilter) user;
			out.writeRepeated(1, item.getType().getFull());
			for (int i = 2; i < columnCount; i++) {
				out.writeObject(scopedValue(item, getColumn(i)));
			}
			out.endRecord();
		} else if (user instanceof ItemRef) {
			ItemRef ref = (ItemRef) user;
			ModelNode leaf = ref.getKey();
			out.writeRepeated(2, leaf.toString());
			if (leaf.hasChildren()) {
				out.endRecord();
				return;
			}
			for (int i = 2; i < columnCount; i++) {
				out.writeObject(groupValue(ref, getColumn(i)));
			}
			out.endRecord();
		} else if (user instanceof ColumnBinding) {
			ColumnBinding entry = (ColumnBinding) user;
			out.writeRepeated(3, entry.getColumn().getTitle());
			for (int i = 2; i < columnCount; i++) {
				out.writeObject(entryValue(entry, getColumn(i)));
			}
			out.endRecord();
		} else
			DebugLog.logLabeled(strings[0], user.getClass());
	}

	private void writeCells(ModelNode leaf, ModelNode root,
			Category criterion, CsvWriter out) {
		/* Write result cells of tree node. */
		for (int i = 2; i < columnCount; i++)
			out.writeObject(nodeValue(leaf, root, criterion, getColumn(i)));
	}

	private void writeReport(List<Object> roots, PrintWriter writer) {
		HtmlWriter out = new HtmlWriter(writer);
		// The report heading depends on the display mode; the scope's full name follows it.
		if (mode == DisplayMode.IMPACT)
			out.writeEntry(1, Messages.styled(strings[13],
					TextStyle.Sentence));
		else
			out.writeEntry(1, Messages.styled(strings[8],
					TextStyle.Sentence));
		out.writeIndented(2, scope.getFull());
		// The table spec covers columnNames.length - 1 columns, matching the header cells written
		// from index 1.
		out.setTableSpec(new PrintSpec(1.0, 1, columnNames.length - 1, "",
				strings[1], strings[9]));
		out.endRegion();
		for (int i = 1; i < columnNames.length; i++)
			out.writeLeft(columnNames[i]);
		out.finishPage();

		// Each row is written between endRegion and finishPage, the same pattern used for the
		// header row.
		for (Object current : roots) {
			out.endRegion();
			appendRow(out, current);
			out.finishPage();
		}
		out.beginRegion();
		out.flush();
	}

	private void appendRow(HtmlWriter out, Object user) {
		if (user instanceof ModelNode) {
			ModelNode leaf = (ModelNode) user;
			// The prefix comes from textAt(level * 2), using the same levels as writeRow; a column
			// binding at level 3 uses textAt(6).
			out.writeRight(out.textAt(0 * 2) + leaf.toString());
			// As in writeRow, parent nodes get only their label.
			if (leaf.hasChildren())
				return;
			appendCells(out, leaf, null, null);
		} else if (user instanceof NodePair) {
			NodePair idx = (NodePair) user;
			ModelNode leaf = idx.getSecond();
			out.writeRight(out.textAt(1 * 2) + leaf.toString());
			if (leaf.hasChildren())
				return;
			appendCells(out, idx.getFirst(), leaf, null);
		} else if (user instanceof RatingPair) {
			RatingPair binding = (RatingPair) user;
			Category leaf = binding.getResult();
			out.writeRight(out.textAt(2 * 2) + leaf.getTitle());
			for (int i = 2; i < columnCount; i++) {
				ResultTreeBuilder.renderValue(out, summaryValue(binding, getColumn(i)));
			}
		} else if (unwrapNode(user) != null) {
			RowBinding column = unwrapNode(user);
			ModelNode leaf = column.getKey();
			Category criterion = column.getColumn();
			out.writeRight(out.textAt(2 * 2) + criterion.getTitle());
			appendCells(out, null, leaf, criterion);
		} else if (user instanceof ZoneFilter) {
			ZoneFilter item = (ZoneFilter) user;
			LayerName type = item.getType();
			out.writeRight(out.textAt(1 * 2) + type.getFull());
			for (int i = 2; i < columnCount; i++) {
				ResultTreeBuilder.renderValue(out, scopedValue(item, getColumn(i)));
			}
		} else if (user instanceof ItemRef) {
			ItemRef ref = (ItemRef) user;
			ModelNode leaf = ref.getKey();
			out.writeRight(out.textAt(2 * 2) + leaf.toString());
			if (leaf.hasChildren())
				return;
			for (int i = 2; i < columnCount; i++) {
				ResultTreeBuilder.renderValue(out, groupValue(ref, getColumn(i)));
			}
		} else if (user instanceof ColumnBinding) {
			ColumnBinding entry = (ColumnBinding) user;
			Category criterion = entry.getColumn();
			out.writeRight(out.textAt(3 * 2) + criterion.getTitle());
			for (int i = 2; i < columnCount; i++) {
				ResultTreeBuilder.renderValue(out, entryValue(entry, getColumn(i)));
			}
		} else
			DebugLog.logLabeled(strings[2], user.getClass());
	}

	private void appendCells(HtmlWriter out, ModelNode leaf, ModelNode root,
			Category criterion) {
		/* Write result cells of tree node. */
		for (int i = 2; i < columnCount; i++)
			ResultTreeBuilder.renderValue(out,
					nodeValue(leaf, root, criterion, getColumn(i)));
	}

	/**
	 * Fourteen entries filled in the static initializer; indices that decode never reaches keep
	 * the value set by Arrays.fill.
	 */
	private static final String[] strings;

	static {
		String[] table = new String[14];
		// Pre-filling means no index is ever null, whatever the decoded blocks cover.
		java.util.Arrays.fill(table, "");
		int count = decode(table, 0, "", '#', 86);
		// The second block starts at the index returned by the first, so the two blocks fill one
		// continuous range.
		decode(table, count, "", '\u001f', 48);
		strings = table;
	}

	/**
	 * Decodes one encoded block into the table, starting at the given index,
	 * and returns the next free index. Every entry after the first is preceded
	 * by its length.
	 */
	private static int decode(String[] table, int count, String data, int length, int key) {
		// Arguments are the table, the first index to write, the encoded text, the length of its
		// first entry and a key. Empty data leaves the table untouched and returns the start
		// index.
		if (data.isEmpty()) return count;
		int pos = 0;
		while (true) {
			if (data.isEmpty()) return count;
			// Entries are read one after another. With a first length of 3, characters 0 to 2 form
			// the first entry and character 3 holds the next length, so the next entry starts at
			// 4.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the entry; index
				// restarts at 0 for every entry.
				switch (index % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 42;
					break;
				}
				// Each character is XORed with key ^ mask. Applying the same operation again
				// restores the original character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned, so equal entries share one String instance.
			table[count++] = new String(chars).intern();
			pos += length;
			// Stops once the position reaches the end of the data, returning the index after the
			// last written entry.
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
			pos++;
		}
	}

}
