/*
 * Builds a second item table of its own over an ItemListModel made from the project context and
 * the merged row source, with plain highlight header renderers and a shorter column layout. The
 * base constructor runs first with a null page and builds its own table; this class then adds its
 * own scroll pane and routes onExit, reload, process, getItems and collectItems to its own model.
 * Methods left to the base, such as exportSelected, writeTo and showMenu, keep using the base
 * model, except that exportSelected reaches this table's selection through the overridden
 * collectItems.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ItemTableSimplePanel extends ItemTablePanel2 {

	private final ItemListModel rowModel;
	private final Project context3;
	private final JTable table5;
	private final TableColumnModel columnModel3;
	private final JTableHeader header5;
	/**
	 * Decoded once and used as the layout position when the scroll pane is added.
	 */
	private static final String label;
	static {
		// The label is stored XOR-masked.
		final char[] chars = "".toCharArray();
		int i = 0;
		// The guard skips the do-while for zero-length input, which would otherwise index a char
		// that isn't there.
		if (chars.length > 0)
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 86;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 83;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 40;
				break;
			}
			// Same scheme as the base decode, key XOR a mask picked by index modulo 7, but with
			// its own key and mask table.
			chars[i] = (char) (chars[i] ^ (62 ^ mask));
			i++;
		} while (i < chars.length);
		label = new String(chars).intern();
	}
	public ItemTableSimplePanel(AppServices services) {
		// Fields of this class are not yet assigned while the base constructor runs.
		super(services, null);
		context3 = services.getContext();
		// Uses the two-argument model constructor, not the services-and-page one the base uses.
		rowModel = new ItemListModel(context3, services.getMerged());
		table5 = new JTable(rowModel);
		final int itemSize = ThemeDefaults.getScaledSizeA();
		table5.setRowHeight(itemSize);
		table5.setGridColor(Color.LIGHT_GRAY);
		header5 = table5.getTableHeader();
		header5.setReorderingAllowed(false);
		columnModel3 = table5.getColumnModel();
		final PlainHighlightRenderer headerRenderer = new PlainHighlightRenderer(
				this);
		for (int i = 0, j1 = columnModel3.getColumnCount(); i < j1; i++) {
			columnModel3.getColumn(i).setHeaderRenderer(headerRenderer);
		}
		header5.addMouseListener(new ItemTableSimpleHeaderListener());
		table5.addMouseListener(new ItemTableSimpleRowListener());
		final IntRenderer leftRenderer = new IntRenderer(SwingConstants.LEFT);
		final IntRenderer centerRenderer = new IntRenderer(SwingConstants.CENTER);
		for (int i = 0; i < columnModel3.getColumnCount(); i++) {
			final TableColumn column = columnModel3.getColumn(i);
			final int tableColumnIndex = table5.convertColumnIndexToModel(i);
			// Only model indices 0 to 3 are told apart; every other index gets width 50 and the
			// renderer chosen by useBooleanRenderer at this moment.
			switch (tableColumnIndex) {
			case 0:
				column.setMinWidth(20);
				column.setPreferredWidth(20);
				column.setMaxWidth(20);
				break;
			case 1:
			case 2:
				column.setPreferredWidth(190);
				column.setCellRenderer(leftRenderer);
				break;
			case 3:
				column.setPreferredWidth(50);
				column.setCellRenderer(centerRenderer);
				break;
			default:
				column.setPreferredWidth(50);
				if (context3.useBooleanRenderer()) {
					column.setCellRenderer(new BooleanRenderer());
				} else {
					column.setCellRenderer(centerRenderer);
				}
				break;
			}
		}
		add(new JScrollPane(table5), Strings.position(this, label));
	}
	@Override
	public void onExit(int id) {
		// Refreshes this class's model for id 0; the base model is not touched.
		if (id == 0) {
			rowModel.fireTableDataChanged();
		}
		callback.onExit(id);
	}

	@Override
	public void reload() {
		rowModel.reload();
	}
	@Override
	void process(TableWriter2 source) {
		rowModel.process(source);
	}
	@Override
	public List<Node2> getItems() {
		return rowModel.getItems();
	}

	/**
	 * @return selected model items
	 */
	@Override
	public ArrayList<Node2> collectItems(boolean empty) {
		// No row sorter is set on this table, so view row indices go straight to getItem.
		final int[] selectedRows = table5.getSelectedRows();
		if (selectedRows != null && selectedRows.length > 0) {
			final ArrayList<Node2> items = new ArrayList<Node2>();
			for (int row : selectedRows) {
				// Both branches add the same item, so with rows selected the flag has no effect;
				// it only reaches the model's collectItems when nothing is selected.
				if (empty) {
					items.add(rowModel.getItem(row));
				} else {
					items.add(rowModel.getItem(row));
				}
			}
			return items;
		}
		return rowModel.collectItems(empty);
	}
	
	 class ItemTableSimpleHeaderListener extends MouseAdapter {
		/**
		 * Same handling as the base header listener, but against this table's header, column model
		 * and row model.
		 */
		public void mouseClicked(MouseEvent arg0) {
			final int index = TableUtil.columnAt(header5,
					columnModel3, arg0);
			if (index < 0) {
				return;
			}
			TableUtil.toggleOrdering(index);
			rowModel.sort(context3.getLocale());
			callback.onExit(0);
		}
	 }
	 class ItemTableSimpleRowListener extends MouseAdapter {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				// Forwards straight to the callback, skipping this panel's onExit refresh.
				callback.onExit(0);
			}
	 }

	/**
	 * Static accessors give same-package helpers this panel's own column model, header and row
	 * model.
	 */
	static TableColumnModel getColumnsView(ItemTableSimplePanel panel) {
		return panel.columnModel3;
	}

	static JTableHeader getHeaderView(ItemTableSimplePanel panel) {
		return panel.header5;
	}

	static ItemListModel getRowModel(ItemTableSimplePanel panel) {
		return panel.rowModel;
	}
}
