/*
 * Presents the visible rows of a JTree as a grid, with one column per Page from the schema's event
 * bus after the tree column. A cell normally shows node.getFilter(page). With showDetails on, rows
 * that match a search, or whose flags include tagFilter, show a summary instead. That summary is
 * built through RowFilter from the node and its dependents, skipping nodes whose flags all fall
 * under the filter subtrees. An edit on any row is applied to every leaf beneath it and sets the
 * modified flag. export writes the header and each visible row as CSV.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

@SuppressWarnings({"serial", "unchecked"})
class TreeGridModel extends AbstractTableModel
{
	private static final String[] labels;

	private final ResourceNode primaryFilter;
	private final ResourceNode secondaryFilter;
	private final ResourceNode tertiaryFilter;
	private final ResourceNode tagFilter;
	private final Project schema;
	private boolean showDetails;

	private boolean modified;
	private final JTree tree;

	private final int columnCount;
	private final Page [] columns;
	private final String [] columnNames;
	public String [] columnTooltips;

	TreeGridModel(Project schema, JTree tree)
	{
		this.modified = false;

		final TargetGraph catalog = Session.getCatalog();
		this.primaryFilter = catalog.getBaseNode();
		this.secondaryFilter = catalog.findNode(labels[1]);
		this.tertiaryFilter = catalog.findNode(labels[5]);
		this.tagFilter = catalog.findNode(labels[2]);

		this.schema = schema;
		this.tree = tree;

		// One column more than there are pages, because index 0 holds the tree. columns[0] and
		// columnTooltips[0] stay null, so getColumnAt(0) returns null.
		this.columnCount = schema.getEventBus().getColumns().size() + 1;
		this.columns = new Page[columnCount];
		this.columnNames = new String [columnCount];
		this.columnNames[0] = Messages.getString(labels[6]);
		this.columnTooltips = new String [columnCount];

		int i = 1;
		for (Page page : schema.getEventBus().getColumns())
		{
			this.columns[i] = page;
			this.columnNames[i] = page.getName();
			this.columnTooltips[i] = page.getLabel();
			i++;
		}
	}

	@Override
	public int getColumnCount()
	{
		return this.columnCount;
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return columnIndex == 0 ? JTree.class : Cell.class;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return columnNames[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		return tree.getRowCount();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Only leaf ModelNode rows in the page columns can be edited.
		if (columnIndex < 1)
			return false;
		final ModelNode node = getRowItem(rowIndex);
		return node != null && !node.hasChildren();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		try
		{
			// Column 0 returns null because it is declared as the JTree column.
			if (columnIndex == 0)
				return null;

			final ModelNode node = getRowItem(rowIndex);
			if (node == null)
				return null;

			final Page page = getColumnAt(columnIndex);
			if (page == null)
				return null;

			if (showDetails)
			{
				if (node.hasSearchMatch())
					return formatCell(node, page);

				final Selection nodeFlags = node.getFlags();
				if (tagFilter != null && nodeFlags.isInClosure(this.tagFilter))
					return formatCell(node, page);
			}

			return node.getFilter(page);
		}
		catch (Exception e)
		{
			// Any failure is logged, and the cell shows an empty string instead of breaking
			// rendering.
			ErrorLog.logError(e, labels[3]);
			return "";
		}
	}

	// The node itself and then each dependent feed the same RowFilter, one page value and type at
	// a time. The result is formatted from the accumulated range, or Context.DEFAULT when none was
	// recorded, and the built value. Any exception produces an empty string.
	private Object formatCell(ModelNode node, Page column)
	{
		try
		{
			RowFilter rowFilter = new RowFilter(this);
			collectCell(rowFilter, node, column);

			for (ModelNode item : node.getDependents())
				collectCell(rowFilter, item, column);

			Holder2 value = rowFilter.source.build();
			Object arg = rowFilter.range == null ? Context.DEFAULT : rowFilter.range;
			return String.format(labels[0], arg, value.getValue());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private void collectCell(RowFilter range, ModelNode node, Page column)
	{
		if (!isExcluded(node))
			range.update(node.findValue(column), node.findType(column));
	}

	// A copy of the flag closure is taken so the node's own set is not altered. Each filter node
	// and its enabled descendants are removed from the copy. The node counts as excluded when
	// nothing is left. For example, a closure {primaryFilter's child, tagFilter} empties and is
	// excluded, while one that also holds an unrelated flag is kept. An empty closure is excluded
	// as well.
	private boolean isExcluded(ModelNode node)
	{
		Set<ResourceNode> closure = new HashSet<ResourceNode>(node.getFlags().getClosure());

		if (primaryFilter != null)
			removeFilteredNodes(closure, this.primaryFilter);

		if (secondaryFilter != null)
			removeFilteredNodes(closure, this.secondaryFilter);

		if (tertiaryFilter != null)
			removeFilteredNodes(closure, this.tertiaryFilter);

		if (tagFilter != null)
			removeFilteredNodes(closure, this.tagFilter);

		return closure.isEmpty();
	}

	// The search recurses only through enabled children, so the subtree of a disabled child stays
	// in the set.
	private void removeFilteredNodes(Set<ResourceNode> nodeSet, ResourceNode context)
	{
		nodeSet.remove(context);
		Iterator<ResourceNode> iterator = context.getEnabledChildren().iterator();
		while (iterator.hasNext())
			removeFilteredNodes(nodeSet, iterator.next());
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (aValue instanceof EditValue)
			aValue = ((EditValue)aValue).value;

		if (columnIndex == 0)
			return;

		final Page column = getColumnAt(columnIndex);
		if (column == null)
			return;

		// A HashSet keeps each leaf once, even when it is reached more than once. If the row has
		// no tree path, getNodeAt returns null and collectNodes falls through to every root, so
		// the edit reaches all leaves.
		final Set<ModelNode> nodeSet = new HashSet<ModelNode>();
		collectNodes(nodeSet, getNodeAt(rowIndex));

		if (aValue == null)
		{
			// A null value clears this page's filter on every collected leaf.
			for (ModelNode node : nodeSet)
				node.removeFilter(column);

			markModified();
			fireTableDataChanged();
		}
		else if (aValue instanceof Cell)
		{
			Cell value = (Cell)aValue;

			for (ModelNode node : nodeSet)
			{
				// Each leaf gets its own Cell, built for that node and carrying the edited
				// context, rating, extra, span and span index.
				Cell cell = new Cell(node, column, value.getContext(), value.getRating(), value.getExtra());
				cell.setSpan(value.getSpan());
				cell.setSpanIndex(value.getSpanIndex());
				node.setFilter(cell);
			}

			fireTableDataChanged();
			markModified();
		}
	}

	private void collectNodes(Collection<ModelNode> nodes, Object node)
	{
		if (node instanceof ModelNode)
			collectRows(nodes, (ModelNode)node);
		else if (node instanceof Category5)
			collectGroup(nodes, (Category5)node);
		else
			for (ModelNode root : schema.getPageManager().getNodes())
				collectRows(nodes, root);
	}

	private void collectGroup(Collection<ModelNode> nodes, Category5 folder)
	{
		for (ModelNode i : folder.getNodes())
			collectRows(nodes, i);
	}

	// Group nodes are recursed into, and only nodes without children are added to the result.
	private void collectRows(Collection<ModelNode> result, ModelNode root)
	{
		if (root.hasChildren())
		{
			for (ModelNode node : root.getChildren())
				collectRows(result, node);
		}
		else
			result.add(root);
	}

	Object getNodeAt(int rowIndex)
	{
		TreePath path = tree.getPathForRow(rowIndex);
		if (path == null)
			return null;

		ViewNode object = (ViewNode)path.getLastPathComponent();
		return object.getUserObject();
	}

	ModelNode getRowItem(int rowIndex)
	{
		Object value = getNodeAt(rowIndex);
		if (value instanceof ModelNode)
			return (ModelNode)value;

		return null;
	}

	Page getColumnAt(int columnIndex)
	{
		try
		{
			return this.columns[columnIndex];
		}
		catch (Exception e)
		{
			return null;
		}
	}

	void export(PrintWriter writer)
	{
		CsvWriter output = new CsvWriter(writer, schema);

		// The header row uses columnNames, so its first field is the tree column's label.
		for (String columnName : this.columnNames)
			output.writeString(columnName);

		output.endRecord();

		int rowCount = tree.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex)
			exportRow(rowIndex, output);
	}

	private void exportRow(int rowIndex, CsvWriter output)
	{
		TreePath path = tree.getPathForRow(rowIndex);
		if (path == null)
			return;

		ViewNode item = (ViewNode)path.getLastPathComponent();
		Object value = item.getUserObject();
		// The path count includes the tree root, so depth - 2 is 0 for a row directly below the
		// root.
		int depth = path.getPathCount();

		// A category row writes only its name.
		if (value instanceof Category5)
		{
			Category5 folder = (Category5)value;
			output.writeString(folder.toString());
			output.endRecord();
		}
		else if (value instanceof ModelNode)
		{
			ModelNode row = (ModelNode)value;
			output.writeRepeated(depth - 2, row.toString());

			// A parent row ends after its name, because only leaf rows carry page cells.
			if (row.hasChildren())
			{
				output.endRecord();
				return;
			}

			// Each page column writes one formatted field from the cell's context text and rating
			// label. Both parts are empty strings when the cell or that part is missing.
			for (int i = 1; i < columnCount; ++i)
			{
				String context = "";
				String rating = "";

				Cell cell = row.getFilter(this.columns[i]);
				if (cell != null)
				{
					Context valueContext = cell.getContext();
					if (valueContext != null)
						context = valueContext.getText();

					Rating valueRating = cell.getRating();
					if (valueRating != null)
						rating = valueRating.getLabel();
				}

				output.writeString(String.format(labels[4], context, rating));
			}

			output.endRecord();
		}
	}

	// The flag only turns true, through markModified after an edit. Nothing here resets it.
	boolean getModified()
	{
		return this.modified;
	}

	private void markModified()
	{
		this.modified = true;
	}

	public void setShowDetails(boolean showNodes)
	{
		this.showDetails = showNodes;
	}

	public boolean getShowDetails()
	{
		return showDetails;
	}

	static Project getSchema(TreeGridModel model)
	{
		return model.schema;
	}

	static
	{
		// Decodes length-prefixed chunks from two parts, each part with its own key
		String[] result = new String[7];
		// Pre-filling keeps slots that receive no chunk as empty strings rather than null.
		java.util.Arrays.fill(result, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 5;
		int key = 7;
		boolean lastPart = false;
		int pos = -1;

		while (true)
		{
			if (length == 0) break;
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();

			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 68;
						break;
				}

				chars[index] ^= key ^ mask;
				index++;
			}
			while (index < chars.length);

			result[count++] = new String(chars).intern();

			// When characters remain, the character at pos gives the next chunk's length. When the
			// first part is used up, the loop switches to the second part with chunk length 4 and
			// key 87. After the second part, it stops.
			if ((pos += chunkLength) < length)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if (lastPart)
				break;

			lastPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = 4;
			pos = -1;
			key = 87;
		}

		labels = result;
	}
}
