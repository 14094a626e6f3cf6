/*
 * Builds a second item table of its own over an ItemListModel made from the project context and
 * the merged row source, with highlight-label header renderers and centred cells past the name
 * columns. The base constructor runs first with a null page and builds its own table; this class
 * then adds its own scroll pane and routes onExit, reload, process, getItems and collectItems to
 * its own model. Methods left to the base, such as exportSelected and showMenu, keep using the
 * base model, except that exportSelected reaches this table's selection through the overridden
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

public class ItemTableWithHeaderPanel extends ItemTablePanel2 {

	private final ItemListModel itemModel;
	private final Project context2;
	private final JTable table4;
	private final TableColumnModel columnModel2;
	private final JTableHeader header4;
	/**
	 * Decoded once and used as the layout position when the scroll pane is added.
	 */
	private static final String label;
	static {
		// The label is stored XOR-masked.
		final char[] chars = "".toCharArray();
		int i = 0;
		// The guard skips the do-while for zero-length input.
		if (chars.length > 0)
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 62;
				break;
			case 5:
				mask = 16;
				break;
			default:
				mask = 81;
				break;
			}
			// Key 83 XOR a mask picked by index modulo 7 from this class's own table, so index 8
			// uses the same mask as index 1.
			chars[i] = (char) (chars[i] ^ (83 ^ mask));
			i++;
		} while (i < chars.length);
		label = new String(chars).intern();
	}
	public ItemTableWithHeaderPanel(AppServices services) {
		// The base table is fully built here before any field of this class is assigned.
		super(services, null);
		context2 = services.getContext();
		itemModel = new ItemListModel(context2, services.getMerged());
		table4 = new JTable(itemModel);
		final int itemSize = ThemeDefaults.getScaledSizeA();
		table4.setRowHeight(itemSize);
		table4.setGridColor(Color.LIGHT_GRAY);
		header4 = table4.getTableHeader();
		columnModel2 = table4.getColumnModel();
		// With reordering off, view and model column indices match for the switch below.
		header4.setReorderingAllowed(false);
		final HighlightLabelRenderer headerRenderer = new HighlightLabelRenderer(this);
		for (int i=0,j1=columnModel2.getColumnCount();i<j1;i++){
			columnModel2.getColumn(i).setHeaderRenderer(headerRenderer);
		}
		header4.addMouseListener(new HeaderMouseListenerB());
		table4.addMouseListener(new TableMouseListenerB());
		final IntRenderer leftRenderer = new IntRenderer(SwingConstants.LEFT);
		final IntRenderer centerRenderer = new IntRenderer(SwingConstants.CENTER);
		for (int i = 0; i < columnModel2.getColumnCount(); i++) {
			final TableColumn column = columnModel2.getColumn(i);
			final int tableColumnIndex = table4.convertColumnIndexToModel(i);
			// Unlike the other variants, no column here checks useBooleanRenderer: every index
			// from 3 up is centred at width 50.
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
				column.setCellRenderer(centerRenderer);
				break;
			}
		}
	     add(new  JScrollPane(table4), Strings.position(this, label));
	}
	@Override
	public void onExit(int id) {
		// Refreshes this class's model for id 0; the base model is not touched.
		if (id==0){
		itemModel.fireTableDataChanged();
		}
		callback.onExit(id);
	}
	@Override
	public void reload() {
		itemModel.reload();
	}
	@Override
	void process(TableWriter2 source) {
		itemModel.process(source);
	}
	@Override
	public List<Node2> getItems() {
		return itemModel.getItems();
	}
	
	class HeaderMouseListenerB extends MouseAdapter {
		public void mouseClicked(MouseEvent arg0) {
			// Same flow as the base header listener, but against this table's header, column model
			// and row model.
			final int index = TableUtil.columnAt(header4, columnModel2, arg0);
			if (index < 0) {
				return;
			}
			TableUtil.toggleOrdering(index);
			itemModel.sort(context2.getLocale());
			callback.onExit(0);
		}
	}
	class TableMouseListenerB extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent arg0) {
			// Forwards straight to the callback, skipping this panel's onExit refresh.
			callback.onExit(0);
		}
	}
	@Override
	public ArrayList<Node2> collectItems(boolean empty) {
		final int[] selectedRows = table4.getSelectedRows();
		// With rows selected both branches add the same item, so the flag only matters in the
		// fallback call; view row indices go straight to getItem since no row sorter is set.
		if (selectedRows!=null && selectedRows.length>0){
			final ArrayList<Node2> items = new ArrayList<Node2>();
			for (int row:selectedRows){
				if (empty){
				items.add(itemModel.getItem(row));
				}else {
					items.add(itemModel.getItem(row));
				}
			}
			return items;
		}
		return itemModel.collectItems(empty);
	}
}
