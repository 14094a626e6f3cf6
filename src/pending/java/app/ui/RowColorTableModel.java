package app.ui;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

class RowColorTableModel extends AbstractTableModel
{
	private static final String logSource;

	private List<Context> columnDefs;
	private List<String> columnNames;
	private JTree tree;

	private Set<ModelNode> highlightedRows;
	private Set<ModelNode> warningRows;
	private Set<ModelNode> errorRows;
	private Set<ModelNode> pendingRows;
	private Set<ModelNode> doneRows;

	@Override
	public int getColumnCount()
	{
		return columnNames.size();
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return columnNames.get(columnIndex);
	}

	@Override
	public int getRowCount()
	{
		return tree.getRowCount();
	}

	Object getItemAt(int rowIndex)
	{
		TreePath path = tree.getPathForRow(rowIndex);
		if (path == null)
			return null;

		ViewNode object = (ViewNode)path.getLastPathComponent();
		return object.getUserObject();
	}

	ModelNode getRowItem(int rowIndex)
	{
		Object value = getItemAt(rowIndex);
		if (value instanceof ModelNode)
			return (ModelNode)value;

		return null;
	}

	Context getColumnDef(int columnIndex)
	{
		try
		{
			return columnDefs.get(columnIndex);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return columnIndex == 0 ? JTree.class : Measure2.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		final Object nodeObject = getItemAt(rowIndex);
		try
		{
			final Context column = getColumnDef(columnIndex);
			if (column == null)
				return nodeObject;
			if (!(nodeObject instanceof ModelNode))
				return null;
			ModelNode row = (ModelNode)nodeObject;
			return row.getLinkValue(column);
		}
		catch (Exception e)
		{
			ErrorLog.logErrorDetails(e, logSource, null, nodeObject);
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		if (value instanceof EditValue)
			value = ((EditValue)value).value;

		ModelNode node = getRowItem(rowIndex);
		if (node == null || node.hasChildren())
			return;

		Context context = getColumnDef(columnIndex);
		if (context == null)
			return;

		if (value == null)
		{
			node.addLinkFilter(context);
			fireTableDataChanged();
		}
		else if (value instanceof Effect)
		{
			node.putLinkEffect(context, (Effect)value);
			fireTableDataChanged();
		}
	}

	public Color colorFor(int rowIndex, Color lastColor)
	{
		final ModelNode node = getRowItem(rowIndex);
		if (node == null)
			return lastColor;
		else if (highlightedRows.contains(node))
			lastColor = ColorPalette2.HIGHLIGHT;
		else if (errorRows.contains(node))
			lastColor = ColorPalette2.ERROR;
		else if (pendingRows.contains(node))
			lastColor = ColorPalette2.PENDING;
		else if (warningRows.contains(node))
			lastColor = ColorPalette2.WARNING;
		else if (doneRows.contains(node))
			lastColor = ColorPalette2.DONE;

		return lastColor;
	}

	static
	{
		// Decodes the string by xoring each character with a key and a seven-step mask
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0)
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 38;
					break;
			}

			chars[index] ^= 46 ^ mask;
			index++;
		}
		while (index < chars.length);

		logSource = new String(chars).intern();
	}
}
