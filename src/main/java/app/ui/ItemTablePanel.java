package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ItemTablePanel extends JPanel implements ExitListener
{

	protected final Flags4 session;
	private final JTable table;
	final TabbedWindow host;

	private BindingTableModel model;
	private JTableHeader header;
	private final ItemSelector callback;

	private static final String[] strings;

	ItemTablePanel(TabbedWindow host, Page settings, ItemSelector callback)
	{
		super(new BorderLayout());
		boolean enabled = Flags4.enabled();
		this.host = host;
		this.callback = callback;
		Project mainContext = host.getModel();
		session = mainContext.getRendererCopy();

		model = new BindingTableModel(mainContext, settings, callback);
		table = new JTable(model);

		int headerSize = ThemeDefaults.getScaledSizeA();
		table.setRowHeight(headerSize);
		table.setGridColor(Color.LIGHT_GRAY);

		TableColumnModel columns = table.getColumnModel();
		final int count = columns.getColumnCount();
		header = new TooltipTableHeader(columns, BindingTableModel.tooltips);
		header.setReorderingAllowed(false);
		table.setTableHeader(header);

		RowHighlightRenderer highlight = new RowHighlightRenderer(this);
		for (int index = 0; index < count; index++)
		{
			TableColumn column = columns.getColumn(index);
			column.setHeaderRenderer(highlight);
			if (!enabled)
			{
				break;
			}
		}
		if (enabled || count == 0)
		{
			header.addMouseListener(new TableHeaderClickHandler(this));
			table.addMouseListener(new RowSelectionHandler3(this));
		}

		IntRenderer intRenderer = new IntRenderer(SwingConstants.LEFT);
		IntRenderer centeredRenderer = new IntRenderer(SwingConstants.CENTER);

		for (int idx = 0; idx < count; idx++)
		{
			TableColumn column = columns.getColumn(idx);
			if (!enabled)
			{
				return;
			}
			switch(idx)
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
				column.setCellRenderer(intRenderer);
				break;
			}
			case 2:
			case 4:
			case 6:
			case 8:
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(centeredRenderer);
				break;
			}
			case 7:
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(new ModelRenderer(mainContext));
				break;
			}
			case 9:
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(new DateRenderer(mainContext));
				break;
			}
			case 10:
			{
				column.setPreferredWidth(50);
				if (mainContext.isBooleanMode())
				{
					column.setCellRenderer(new BooleanRenderer(null));
					if (!enabled)
					{
						column.setCellRenderer(centeredRenderer);
					}
				}
				else
				{
					column.setCellRenderer(centeredRenderer);
				}
				break;
			}
			default:
			{
				break;
			}
			}
		}

		add(new JScrollPane(table), Strings.position(this, ItemTablePanel.strings[3]));
	}

	@Override
	public void onExit(int mode)
	{
		if (mode == 0)
		{
			session.refresh();
			model.fireTableDataChanged();
		}
		host.onExit(mode);
	}

	void reset()
	{
		model.reload();
	}

	void applyFilter(TableWriter2 filterWriter)
	{
		model.writeTo(filterWriter);
	}

	public void openSelection(DocumentModel document)
	{
		boolean disabled = Flags4.suppressed();
		final Collection<Binding2> selected = getSelectedItems(true);
		if (selected == null || selected.isEmpty())
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(ItemTablePanel.strings[1]),
					Messages.getMessage(ItemTablePanel.strings[5]));
			return;
		}
		List<Node2> matching = new ArrayList<Node2>();
		for (Binding2 item : selected)
		{
			if (disabled)
			{
				return;
			}
			if (item.getColumn() != null)
			{
				matching.add(item.getSource());
			}
			if (disabled)
			{
				break;
			}
		}
		if (matching.isEmpty())
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(ItemTablePanel.strings[0]),
					Messages.getMessage(ItemTablePanel.strings[2]));
			return;
		}
		WindowLauncher.launch(host.getModel(), matching, document, this, host.getTitle(),
				getGraphicsConfiguration());
	}

	public Page getSettings()
	{
		return model.getCurrentPage();
	}

	public Collection<Binding2> getItems()
	{
		return model.getBindings();
	}

	final void deleteItems(boolean selectedOnly)
	{
		boolean disabled = Flags4.suppressed();
		final Collection<Binding2> selected = getSelectedItems(selectedOnly);

		if (selected == null || selected.isEmpty())
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(ItemTablePanel.strings[0]),
					Messages.getMessage(ItemTablePanel.strings[2]));
			return;
		}

		List<Binding2> toRemove = new ArrayList<Binding2>();

		boolean nothingLeft;
		Iterator<Binding2> iterator = selected.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				// Items without a column are not deleted
				selected.removeAll(toRemove);
				nothingLeft = selected.isEmpty();
				break;
			}
			Binding2 item = iterator.next();
			boolean editable = item.getKey().canModify();
			if (disabled)
			{
				nothingLeft = editable;
				break;
			}
			if (!editable)
			{
				return;
			}
			if (item.getColumn() == null)
			{
				toRemove.add(item);
			}
		}

		if (nothingLeft)
		{
			DialogReporter.showWarningOn(this, Messages.getMessage(ItemTablePanel.strings[0]),
					Messages.getMessage(ItemTablePanel.strings[2]));
			return;
		}

		final Project mainContext = host.getModel();
		final OptionNames engineRenderer = mainContext.getDocumentState();
		if (engineRenderer.hasPending())
		{
			engineRenderer.setValue("");
		}
		final EntryStore state = mainContext.getReportService();

		for (Binding2 item : selected)
		{
			ModelNode key = item.getKey();
			Category column = item.getColumn();
			LayerName slot = item.getSlot();

			String uid = key.getTitle();
			String name = column.getName();
			DebugLog.logFormat(ItemTablePanel.strings[4], uid, name);
			state.markAttribute(key, column);
			Scale oldValue = state.getValue(key, column);
			state.setEntry(key, column, oldValue, slot, CellValue2.EMPTY);

			if (disabled)
			{
				return;
			}
		}

		mainContext.markDirty();
		mainContext.clearCaches();
		callback.removeItems(selected);
	}

	ArrayList<Binding2> getSelectedItems(boolean selectedOnly)
	{
		boolean disabled = Flags4.suppressed();
		int[] rows = table.getSelectedRows();
		if (rows != null && rows.length > 0)
		{
			ArrayList<Binding2> keys = new ArrayList<Binding2>();
			for (int row : rows)
			{
				if (selectedOnly)
				{
					keys.add(model.getBinding(row));
					if (disabled)
					{
						keys.remove(model.getBinding(row));
					}
				}
				else
				{
					keys.add(model.getBinding(row));
				}
				if (disabled)
				{
					break;
				}
			}
			return keys;
		}
		return model.bindingsFor(selectedOnly);
	}

	static BindingTableModel getModel(ItemTablePanel panel)
	{
		return panel.model;
	}

	static JTable getTable(ItemTablePanel panel)
	{
		return panel.table;
	}

	static JTableHeader getHeader(ItemTablePanel panel)
	{
		return panel.header;
	}

	static
	{
		// Decodes the packed string table
		final String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int seed = 101;
		boolean secondBlock = false;
		while (true)
		{
			if (packedLength == 0) break;
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 69;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			seed = 126;
			secondBlock = true;
		}
		strings = decoded;
	}
}
