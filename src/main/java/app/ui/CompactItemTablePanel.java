package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class CompactItemTablePanel extends ItemTablePanel
{

	private final JTable table2;
	private final FileTableModel model2;
	private final JTableHeader header2;
	private final TableColumnModel columnModel;

	private static final String[] strings6;

	CompactItemTablePanel(TabbedWindow frame, ItemSelector selector)
	{
		super(frame, null, selector);
		model2 = new FileTableModel(frame.getModel(), selector);
		table2 = new JTable(model2);
		table2.setRowHeight(ThemeDefaults.getScaledSizeA());
		table2.setGridColor(Color.LIGHT_GRAY);

		header2 = table2.getTableHeader();
		boolean disabled = Flags4.suppressed();
		columnModel = table2.getColumnModel();
		header2.setReorderingAllowed(false);

		InvertedRowRenderer inverseRenderer = new InvertedRowRenderer(this);
		for (int idx = 0; idx < columnModel.getColumnCount(); idx++)
		{
			TableColumn column = columnModel.getColumn(idx);
			column.setHeaderRenderer(inverseRenderer);
			if (disabled)
			{
				break;
			}
		}

		if (!disabled || columnModel.getColumnCount() == 0)
		{
			header2.addMouseListener(new ColumnHeaderMouseListener(this));
			table2.addMouseListener(new RowSelectionHandler2(this));
		}

		IntRenderer rightRenderer = new IntRenderer(SwingConstants.LEFT);
		IntRenderer centerRenderer = new IntRenderer(SwingConstants.CENTER);

		for (int idx = 0; idx < columnModel.getColumnCount(); idx++)
		{
			TableColumn column = columnModel.getColumn(idx);
			int logicalIndex = table2.convertColumnIndexToModel(idx);
			if (disabled)
			{
				return;
			}
			switch (logicalIndex)
			{
			case 0:
			{
				column.setMinWidth(20);
				column.setPreferredWidth(20);
				column.setMaxWidth(20);
				break;
			}
			case 1:
			case 3:
			case 5:
			{
				column.setPreferredWidth(190);
				column.setCellRenderer(rightRenderer);
				break;
			}
			case 2:
			case 4:
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(centerRenderer);
				break;
			}
			default:
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(centerRenderer);
				break;
			}
			}
		}

		add(new JScrollPane(table2), Strings.position(this, strings6[0]));
	}

	@Override
	public void onExit(int mode)
	{
		if (mode == 0)
		{
			session.refresh();
			model2.fireTableDataChanged();
		}
		host.onExit(mode);
	}

	@Override
	void reset()
	{
		model2.reload();
	}

	@Override
	void applyFilter(TableWriter2 filterWriter)
	{
		model2.writeTo(filterWriter);
	}

	@Override
	public void openSelection(DocumentModel document)
	{
		boolean enabled = Flags4.enabled();
		final Collection<Binding2> selected = getSelectedItems(true);
		if (selected == null || selected.isEmpty())
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(strings6[2]),
					Messages.getMessage(strings6[4]));
			return;
		}
		List<Node2> matching = new ArrayList<Node2>();
		for (Binding2 item : selected)
		{
			if (!enabled)
			{
				return;
			}
			if (item.getColumn() != null)
			{
				matching.add(item.getSource());
			}
			if (!enabled)
			{
				break;
			}
		}
		if (matching.isEmpty())
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(strings6[3]),
					Messages.getMessage(strings6[1]));
			return;
		}
		WindowLauncher.launch(host.getModel(), matching, document, this, host.getTitle(),
				getGraphicsConfiguration());
	}

	@Override
	public Page getSettings()
	{
		return model2.getCurrentColumn();
	}

	@Override
	public Collection<Binding2> getItems()
	{
		return model2.getRowList();
	}

	@Override
	ArrayList<Binding2> getSelectedItems(boolean selectedOnly)
	{
		boolean enabled = Flags4.enabled();
		int[] rows = table2.getSelectedRows();
		if (rows != null && rows.length > 0)
		{
			ArrayList<Binding2> elements = new ArrayList<Binding2>();
			for (int row : rows)
			{
				if (selectedOnly)
				{
					elements.add(model2.getEntry(row));
					if (!enabled)
					{
						elements.remove(model2.getEntry(row));
					}
				}
				else
				{
					elements.add(model2.getEntry(row));
				}
				if (!enabled)
				{
					break;
				}
			}
			return elements;
		}
		return model2.filterBySelected(selectedOnly);
	}

	static FileTableModel getFileModel(CompactItemTablePanel panel)
	{
		return panel.model2;
	}

	static TableColumnModel getColumnModel(CompactItemTablePanel panel)
	{
		return panel.columnModel;
	}

	static JTableHeader getCompactHeader(CompactItemTablePanel panel)
	{
		return panel.header2;
	}

	static JTable getCompactTable(CompactItemTablePanel panel)
	{
		return panel.table2;
	}

	static
	{
		// Decodes the packed string table
		final String[] strings = new String[5];
		java.util.Arrays.fill(strings, "");
		int stringsCount = 0;
		String stringsBlock = "";
		int keyLen = ("").length();
		char chunkLength = '\u0006';
		int offset = -1;
		int seed = 21;
		boolean secondBlock = false;

		while (true)
		{
			if (stringsBlock.isEmpty()) break;
			offset++;
			if (keyLen == 0) break;
			char[] charArray = stringsBlock.substring(offset, offset + chunkLength).toCharArray();
			int byteIndex = 0;
			do
			{
				int mask;
				switch (byteIndex % 7)
				{
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 54;
					break;
				}
				charArray[byteIndex] = (char) (charArray[byteIndex] ^ (seed ^ mask));
				byteIndex++;
			}
			while (byteIndex < charArray.length);
			strings[stringsCount++] = new String(charArray).intern();

			offset += chunkLength;
			if (offset < keyLen)
			{
				chunkLength = stringsBlock.charAt(offset);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			stringsBlock = "";
			keyLen = ("").length();
			chunkLength = '\u0006';
			offset = -1;
			seed = 106;
			secondBlock = true;
		}
		strings6 = strings;
	}
}
