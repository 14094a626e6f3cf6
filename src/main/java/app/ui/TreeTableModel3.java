/*
 * Mirrors the visible rows of a JTree as table rows, with a checkbox column backed by the panel's
 * shared set of checked nodes, the tree column itself, and one value column per event bus Page.
 * Cell values are resolved by node kind. Record and branch nodes read measures from the renderer
 * or from their own binding. Other nodes combine their children's values and cache the result in
 * the node data per layer and column. How a value is shown depends on the display mode and the
 * project's advanced, strict and flag settings. Export writes the checked rows together with their
 * ancestors, or every visible row, as CSV or as a formatted document. One format instead saves the
 * whole project.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel3 extends AbstractTableModel implements DataModel {

	private final Project options;
	private final DisplayMode mode;
	private final int columnCount;
	private final Page[] columns;
	private final String[] headers;
	public final String[] tooltips;
	private final JTree tree;
	private final Set<DefaultMutableTreeNode> checkedNodes;
	private final LayerName context;
	private final Flags3 totals;
	/**
	 * Sum of the style values of the non-hidden model nodes in strict mode. It stays zero
	 * otherwise and is the divisor for shares of values that have no owner.
	 */
	private double total;
	private static final String[] labels;

	TreeTableModel3(GroupingPanel panel, DisplayMode displayMode, LayerName layerName) {
		super();
		boolean flag = Flags3.first();
		this.options = panel.getModel();
		this.mode = displayMode;
		this.totals = this.options.getRenderer();
		this.context = layerName;
		this.tree = panel.getTree();
		this.checkedNodes = panel.getSelectedNodes();
		if (this.options.isStrict()) {
			for (ModelNode node : this.options.getPageManager().getNodes()) {
				if (node.isHidden() && flag) continue;
				Measure2 index = node.getStyle(this.context).value();
				// valueOrZero lets a node without a style value add nothing to the total.
				this.total += Measure2.valueOrZero(index);
				if (!flag) break;
			}
		}
		List list = this.options.getEventBus().getItems();
		// Three fixed columns, the checkbox, the tree and one labelled column, precede the pages,
		// so with four pages there are seven columns. Slots 0 to 2 of columns stay null.
		this.columnCount = 3 + list.size();
		this.columns = new Page[this.columnCount];
		this.headers = new String[this.columnCount];
		this.headers[1] = Messages.getString(labels[9]);
		this.headers[2] = Messages.getString(labels[3]);
		this.tooltips = new String[this.columnCount];
		int col = 3;
		for (Page entry : (List<Page>)list) {
			this.columns[col] = entry;
			this.headers[col] = entry.getName();
			this.tooltips[col] = entry.getPath();
			++col;
			if (!flag) break;
		}
	}

	public DefaultMutableTreeNode getNodeAt(int row) {
		// Rows follow the tree's current expansion, so a row index beyond the visible rows yields
		// a null path and this returns null.
		TreePath path = this.tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		return (DefaultMutableTreeNode)path.getLastPathComponent();
	}

	@Override
	public Object getValue(int row) {
		return this.getNodeAt(row).getUserObject();
	}

	Page getColumnAt(int column) {
		return this.columns[column];
	}

	@Override
	public int getColumnCount() {
		return this.columnCount;
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0) {
			return Boolean.class;
		}
		if (column == 1) {
			return JTree.class;
		}
		// Value columns report String in impact or strict mode and ColorRange otherwise, which
		// decides the renderer the table picks.
		return this.mode == DisplayMode.IMPACT || this.options.isStrict() ? String.class : ColorRange.class;
	}

	@Override
	public String getColumnName(int column) {
		return this.headers[column];
	}

	@Override
	public int getRowCount() {
		return this.tree.getRowCount();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 1) {
			// The tree column holds no value because the JTree draws that cell.
			return null;
		}
		DefaultMutableTreeNode selectedNodeAt = this.getNodeAt(row);
		if (column == 0) {
			return this.checkedNodes.contains(selectedNodeAt);
		}
		Page columnAt = this.getColumnAt(column);
		TreePath path = this.tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		return this.valueForNode(selectedNodeAt, columnAt);
	}

	private Object valueForNode(DefaultMutableTreeNode node, Page column) {
		boolean second = Flags3.second();
		try {
			TreeNodeData item = (TreeNodeData)node.getUserObject();
			// Record and branch nodes compute their values directly each time. Only other kinds
			// reach the cached or combined path below.
			if (item.type == NodeKind.AZ) {
				return this.valueForRecord(item.getAssetThreat(), column);
			}
			if (item.type == NodeKind.AV) {
				return this.valueForBranch(item.getControl(), this.context, column);
			}
			if (item.type == NodeKind.AVT) {
				return this.valueForBranch(item.getControl(), this.context, column);
			}
			// A non-null attribute is a value cached by an earlier call for this layer and column.
			Object value = item.getAttribute(this.context, column);
			if (value != null) {
				return value;
			}
			Object reducedValue = null;
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
				Object childValue = this.valueForNode(child, column);
				// Children are folded left to right, recursing into each, so a subtree is combined
				// bottom-up.
				Object sum = this.sumValues(reducedValue, childValue);
				if (second) return sum;
				reducedValue = sum;
			}
			reducedValue = this.fallbackValue(reducedValue);
			// Stores the combined value in the node data, so later repaints and exports reuse it
			// instead of walking the children again.
			return item.putAttribute(this.context, column, reducedValue);
		}
		catch (Exception ex) {
			DebugLog.logException(ex);
			// The failure is logged and the cell shows empty instead of the exception reaching the
			// table.
			ErrorLog.logError(ex, labels[8]);
			return null;
		}
	}

	private Object fallbackValue(Object reducedValue) {
		// With no child contributing, an empty measure is used, except in advanced non-impact
		// mode, which needs a ColorRange to match its max combination.
		if (reducedValue != null) {
			return reducedValue;
		}
		if (this.options.isAdvanced()) {
			if (this.mode == DisplayMode.IMPACT) {
				return Measure2.EMPTY;
			}
			return ColorRange.UNKNOWN;
		}
		return Measure2.EMPTY;
	}

	private Object sumValues(Object reducedValue, Object childValue) {
		// Null acts as the identity, so the first non-null child value starts the fold.
		if (reducedValue == null) {
			return childValue;
		}
		if (childValue == null) {
			return reducedValue;
		}
		try {
			// Advanced mode keeps the larger of the two, as a Measure2 in impact mode and as a
			// ColorRange otherwise, instead of adding them.
			if (this.options.isAdvanced()) {
				if (this.mode == DisplayMode.IMPACT) {
					return Measure2.max(this.options, (Measure2)reducedValue, (Measure2)childValue);
				}
				return ColorRange.max((ColorRange)reducedValue, (ColorRange)childValue);
			}
			double value1 = ((Measure2)reducedValue).getValue();
			double value2 = ((Measure2)childValue).getValue();
			if (value1 == 0.0) {
				return value2;
			}
			if (value2 == 0.0) {
				return value1;
			}
			// Otherwise the plain numbers are added: 2.0 and 3.0 become
			// Measure2.fromValue(options, 5.0), and a zero side returns the other number
			// unchanged.
			return Measure2.fromValue(this.options, value1 + value2);
		}
		catch (Exception ex) {
			// On a failure, for example a value of an unexpected type, the total built so far is
			// kept.
			return reducedValue;
		}
	}

	private Object valueForRecord(RowBinding binding, Page column) {
		ModelNode element = binding.getKey();
		// The renderer supplies the measure node for this record and layer. Without one the cell
		// is blank.
		Node2 root = this.totals.getNode(binding, this.context);
		if (root == null) {
			return null;
		}
		// Impact mode uses the resolver measure as a share, advanced mode the layout value as is,
		// and other modes the view measure through asShareAlt.
		if (this.mode == DisplayMode.IMPACT) {
			return this.asShare(element, root.resolverFor(column));
		}
		if (this.options.isAdvanced()) {
			return root.layoutFor(column);
		}
		return this.asShareAlt(element, root.viewFor(column));
	}

	private Object valueForBranch(Binding binding, LayerName context, Page columnKey) {
		// A binding whose type has no linked type uses its own entry for the layer. Otherwise the
		// renderer's node for the binding is used, with the same three-way mode choice.
		if (binding.getType().getLinked() == null) {
			GroupColumn column = binding.getEntry(context);
			if (column == null) {
				return null;
			}
			ModelNode element = binding.getOwner();
			if (this.mode == DisplayMode.IMPACT) {
				return this.asShare(element, column.resolverFor(columnKey));
			}
			if (this.options.isAdvanced()) {
				return column.layoutFor(columnKey);
			}
			return this.asShareAlt(element, column.viewFor(columnKey));
		}
		Node2 node = this.totals.getNode(binding, context);
		if (node == null) {
			return null;
		}
		if (this.mode == DisplayMode.IMPACT) {
			Measure2 counter = node.resolverFor(columnKey);
			return this.asShare(binding.getOwner(), counter);
		}
		if (this.options.isAdvanced()) {
			return node.layoutFor(columnKey);
		}
		Measure2 counter = node.viewFor(columnKey);
		return this.asShareAlt(binding.getOwner(), counter);
	}

	private Object asShare(ModelNode object, Measure2 view) {
		// A missing or zero measure gives an empty cell rather than 0.
		if (view == null || view.getValue() == 0.0) {
			return null;
		}
		// Only when neither advanced nor not-flagged is set does the value become a fraction,
		// otherwise the measure is returned as is.
		if (!this.options.isAdvanced() && !this.options.isNotFlagged()) {
			if (object == null) {
				// With no owner the divisor is the strict-mode total, so a view of 30 against a
				// total of 120 gives 0.25.
				return new FixedMeasure(view.getValue() / this.total);
			}
			// An owner with children gets no share, and a leaf owner is divided by its own style
			// value for this layer.
			if (object.hasChildren()) {
				return null;
			}
			Measure2 index = object.getStyleValue(this.context);
			return new FixedMeasure(view.getValue() / Measure2.valueOrZero(index));
		}
		return view;
	}

	private Object asShareAlt(ModelNode object, Measure2 view) {
		if (view == null || view.getValue() == 0.0) {
			return null;
		}
		// Unlike asShare, the advanced setting is not checked here, and only the not-flagged
		// setting keeps the raw measure.
		if (this.options.isNotFlagged()) {
			return view;
		}
		if (object == null) {
			return new FixedMeasure(view.getValue() / this.total);
		}
		if (object.hasChildren()) {
			return null;
		}
		Measure2 index = object.getStyleValue(this.context);
		return new FixedMeasure(view.getValue() / Measure2.valueOrZero(index));
	}

	void export(String format, File path) throws FileNotFoundException, UnsupportedEncodingException {
		boolean flag = Flags3.first();
		// This format saves the project's values through SaveFormat and ignores rows, checks and
		// columns.
		if (format.equals(labels[10])) {
			CompactDocumentWriter doc = new CompactDocumentWriter(path, labels[2], this.options);
			SaveFormat.writeValues(doc, this.options, (Iterable)null, (List)null);
			doc.close();
			return;
		}
		// Every other format writes text through a writer using the encoding named in the label
		// table.
		PrintWriter out = new CharsetPrintWriter(path, labels[4]);
		BitSet usedRows = new BitSet();
		written: {
			csvOnly: {
				marked: {
					// Without checked nodes every row is exported
					if (this.checkedNodes.isEmpty()) {
						int rows = this.tree.getRowCount();
						int r = 0;
						while (r < rows) {
							usedRows.set(r);
							++r;
							if (!flag) break marked;
						}
						if (flag) break marked;
					}
					int rows = this.tree.getRowCount();
					int r = 0;
					while (r < rows) {
						this.markAncestors(usedRows, r);
						++r;
						if (!flag) break csvOnly;
					}
				}
				// One format name selects the document writer, and any other format falls through
				// to CSV.
				if (format.equals(labels[5])) {
					this.writeDocument(usedRows, out);
					if (flag) break written;
				}
			}
			this.writeCsvRows(usedRows, out);
		}
		out.close();
	}

	private void markAncestors(BitSet usedRows, int row) {
		boolean flag = Flags3.first();
		DefaultMutableTreeNode node = this.getNodeAt(row);
		// Unchecked rows mark nothing, though they may still be marked as another row's ancestor.
		if (!this.checkedNodes.contains(node)) {
			return;
		}
		while (true) {
			usedRows.set(row);
			int depth = node.getLevel();
			int curDepth;
			do {
				// Walks upward through earlier rows. The first row with a smaller level is the
				// parent, which is marked and becomes the new reference. With levels 1, 2, 3 at
				// rows 0 to 2 and row 2 checked, rows 2, 1 and 0 are set. Reaching row 0 ends the
				// walk.
				if (--row < 0) {
					if (flag) return;
				} else {
					node = this.getNodeAt(row);
				}
				curDepth = node.getLevel();
				if (curDepth > depth) continue;
			} while ((curDepth >= depth || !flag) && flag);
		}
	}

	private void writeCsvRows(BitSet usedRows, PrintWriter out) {
		boolean flag = Flags3.first();
		CsvWriter csv = new CsvWriter(out, this.options);
		int count = 1;
		while (true) {
			// Headers start at index 1, so the checkbox column is left out and the tree column
			// header names the label column.
			if (count < this.headers.length) {
				csv.writeString(this.headers[count]);
				++count;
				if (!flag) break;
				continue;
			}
			csv.endRecord();
			// count is reused as the number of visible tree rows once the header record is
			// finished.
			count = this.tree.getRowCount();
			break;
		}
		int r = 0;
		while (r < count) {
			if (usedRows.get(r)) {
				this.writeCsvRow(r, csv);
			}
			++r;
			if (!flag) break;
		}
	}

	private void writeCsvRow(int r, CsvWriter csv) {
		DefaultMutableTreeNode node = this.getNodeAt(r);
		TreeNodeData item = (TreeNodeData)node.getUserObject();
		// The node label is written with its tree level, and value cells follow from column 2
		// onward.
		csv.writeRepeated(node.getLevel(), item.toString());
		int col = 2;
		boolean bl = Flags3.second();
		while (col < this.headers.length) {
			csv.writeObject(this.getValueAt(r, col));
			++col;
			if (bl) {
				return;
			}
		}
		csv.endRecord();
	}

	private void writeDocument(BitSet usedRows, PrintWriter out) {
		boolean second = Flags3.second();
		HtmlWriter printer = new HtmlWriter(out);
		// The document heading depends on the display mode, followed by the full name of the layer
		// being shown.
		if (this.mode == DisplayMode.IMPACT) {
			printer.writeEntry(1, Messages.getStyled(labels[1], TextStyle.Sentence));
			if (second) {
				printer.writeEntry(1, Messages.getStyled(labels[7], TextStyle.Sentence));
			}
		} else {
			printer.writeEntry(1, Messages.getStyled(labels[7], TextStyle.Sentence));
		}
		printer.writeIndented(2, this.context.getFull());
		// The table is sized to every header except the checkbox column.
		printer.setTableSpec(new PrintSpec(1.0, 1, this.headers.length - 1, "", labels[0], labels[6]));
		printer.endRegion();
		int count = 1;
		while (true) {
			if (count < this.headers.length) {
				printer.writeLeft(this.headers[count]);
				++count;
				if (second) break;
				continue;
			}
			printer.finishPage();
			count = this.tree.getRowCount();
			break;
		}
		int r = 0;
		while (r < count) {
			if (second) return;
			if (usedRows.get(r)) {
				this.writeDocumentRow(r, printer);
			}
			++r;
			if (second) break;
		}
		printer.beginRegion();
		printer.flush();
	}

	private void writeDocumentRow(int r, HtmlWriter printer) {
		DefaultMutableTreeNode node = this.getNodeAt(r);
		TreeNodeData item = (TreeNodeData)node.getUserObject();
		boolean second = Flags3.second();
		printer.endRegion();
		// The label is prefixed with text sized to twice the node level, so nesting shows as
		// indentation.
		printer.writeRight(printer.textAt(node.getLevel() * 2) + item.toString());
		int col = 2;
		while (col < this.headers.length) {
			Object value = this.getValueAt(r, col);
			// Each cell value is rendered by ResultTreeBuilder, so measures and color ranges print
			// as the tree results do.
			ResultTreeBuilder.renderValue(printer, value);
			++col;
			if (second) return;
		}
		printer.finishPage();
	}

	static {
		// Decodes the label table from two encoded segments of length-prefixed chunks
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int pos = -1;
		int key = 8;
		boolean lastSegment = false;
		while (true) {
			if (dataLength == 0) break;
			++pos;
			if (dataLength == 0) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0: {
						mask = 60;
						break;
					}
					case 1: {
						mask = 127;
						break;
					}
					case 2: {
						mask = 50;
						break;
					}
					case 3: {
						mask = 101;
						break;
					}
					case 4: {
						mask = 61;
						break;
					}
					case 5: {
						mask = 122;
						break;
					}
					default: {
						mask = 97;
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
			chunkLength = 5;
			pos = -1;
			key = 29;
			lastSegment = true;
		}
		labels = decoded;
	}
}
