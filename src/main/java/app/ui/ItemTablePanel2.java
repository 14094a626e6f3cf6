/*
 * Shows a list of items in a Swing table inside a border-layout panel, wiring the table model, a
 * tooltip header, per-column widths and renderers and mouse listeners once at construction. Header
 * clicks flip the ordering of the clicked column, re-sort the model by the project locale and
 * notify the callback with id 0, and releasing the mouse over rows notifies it too. onExit
 * refreshes the rows for id 0 before forwarding the id to the callback. exportSelected writes
 * report-service entries for the collected items and hands them to the merged row source;
 * subclasses swap in their own table by overriding the model-facing methods.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ItemTablePanel2 extends JPanel implements ExitListener {
	/**
	 * Package-visible so the subclasses' listeners and onExit overrides can forward ids to it too.
	 */
	final AnalysisFrame callback;
	private final Project context;
	private final ItemListModel tableModel;
	private final JTable table;
	private final JTableHeader header;
	private final TableColumnModel columnModel;
	private final RowSource3 store;
	/**
	 * Filled once by the static block and read by the constructor, exportSelected and showMenu;
	 * slots no decoding loop reaches keep the fill value.
	 */
	private static final String[] labels;
	static {
		// The labels are stored XOR-masked in two length-prefixed blocks.
		final String[] strings = new String[7];
		java.util.Arrays.fill(strings, "");
		// count runs across both loops, so the second block's strings land in the slots after the
		// first block's.
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segLength = 16;
		// pos starts at -1 because each pass increments it first to skip a length char. The first
		// segment length is given up front and each later one is the char right after the segment
		// it follows: with length 16, chars 0 to 15 are decoded, pos becomes 16, charAt(16) gives
		// the next length, and the next segment starts at 17.
		int pos = -1;
		while (true) {
			if (encodedLength == 0) break;
			pos++;
			strings[count++] = decode(encoded.substring(pos, pos + segLength), 104);
			pos += segLength;
			if (pos >= encodedLength)
				break;
			segLength = encoded.charAt(pos);
		}
		encoded = "";
		encodedLength = encoded.length();
		// Second block uses the same length-prefixed layout with its own first length and key.
		segLength = 12;
		pos = -1;
		while (true) {
			if (encodedLength == 0) break;
			pos++;
			strings[count++] = decode(encoded.substring(pos, pos + segLength), 68);
			pos += segLength;
			if (pos >= encodedLength)
				break;
			segLength = encoded.charAt(pos);
		}
		labels = strings;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask is picked from seven fixed values by
	 * index modulo 7, so index 9 uses the same mask as index 2. The result is interned, so equal
	 * labels share one instance.
	 */
	private static String decode(String encoded, int key) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 7;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 15;
				break;
			default:
				mask = 93;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Subclasses call this with a null page and still get this whole table built and added before
	 * their own constructors run.
	 */
	public ItemTablePanel2(AppServices services, Page page) {
		super(new BorderLayout());
		context = services.getContext();
		callback = services.getSettings();
		store = services.getMerged();
		tableModel = new ItemListModel(services, page);
		table = new JTable(tableModel);
		// Row height comes from ThemeDefaults rather than a fixed pixel count.
		final int itemSize = ThemeDefaults.getScaledSizeA();
		table.setRowHeight(itemSize);
		table.setGridColor(Color.LIGHT_GRAY);
		columnModel = table.getColumnModel();

		final int columnCount = columnModel.getColumnCount();

		header = new TooltipTableHeader(columnModel, ItemListModel.columnTooltips);
		// With reordering off, view column i stays model column i, which keeps the width and
		// renderer switch below matched to its columns.
		header.setReorderingAllowed(false);
		table.setTableHeader(header);
		// One renderer instance is shared by every header column.
		final InvertedHighlightRenderer headerRenderer = new InvertedHighlightRenderer(this);
		for (int i = 0; i < columnCount; i++) {
			columnModel.getColumn(i).setHeaderRenderer(headerRenderer);
		}

		header.addMouseListener(new HeaderMouseListener());
		table.addMouseListener(new RowDragHandler());

		final IntRenderer leftRenderer = new IntRenderer(SwingConstants.LEFT);
		final IntRenderer centerRenderer = new IntRenderer(SwingConstants.CENTER);

		for (int i = 0; i < columnCount; i++) {
			final TableColumn column = columnModel.getColumn(i);
			final int tableColumnIndex = table.convertColumnIndexToModel(i);
			// Column 0 is pinned to 20 pixels by equal min, preferred and max widths; 1 and 2 are
			// wide and left-aligned, 3 to 5 and 7 centred, 6 and 8 get context-aware renderers;
			// model indices above 9 keep JTable's default width and renderer.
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
			case 4:
			case 5:
			case 7:
				column.setPreferredWidth(50);
				column.setCellRenderer(centerRenderer);
				break;
			case 6:
				column.setPreferredWidth(50);
				column.setCellRenderer(new ModelRenderer(services.getContext()));
				break;
			case 8:
				column.setPreferredWidth(50);
				column.setCellRenderer(new DateRenderer(services.getContext()));
				break;
			case 9:
				column.setPreferredWidth(50);
				// Chosen once here, so a later change in useBooleanRenderer does not swap this
				// column's renderer.
				if (context.useBooleanRenderer()) {
					column.setCellRenderer(new BooleanRenderer());
				} else {
					column.setCellRenderer(centerRenderer);
				}
				break;
			}
		}
		add(new JScrollPane(table), Strings.position(this, labels[1]));
	}
	@Override
	public void onExit(int id) {
		// Only id 0 refreshes the rows, but every id is forwarded.
		if (id == 0) {
			tableModel.fireTableDataChanged();
		}
		callback.onExit(id);
	}

	public void reload() {
		tableModel.reload();
	}

	void process(TableWriter2 source) {
		tableModel.process(source);
	}


	final void exportSelected(boolean empty) {
		final Collection items = collectItems(empty);
		// Two warnings stop the export: one when nothing is collected, one when every collected
		// item lacks a role.
		if (items == null || items.isEmpty()) {
			DialogReporter.showWarningOn(this,
					Messages.get(labels[2]), Messages.get(labels[5]));
			return;
		}
		// Items with a null role are dropped before the loop because it calls getName() on each
		// role.
		List<Node2> removalList = new ArrayList<Node2>();
		for (Node2 item : (Collection<Node2>) items) {
			if (item.getRole() == null) {
				removalList.add(item);
			}
		}
		items.removeAll(removalList);
		if (items.isEmpty()) {
			DialogReporter.showWarningOn(this,
					Messages.get(labels[4]), Messages.get(labels[3]));
			return;
		}
		// An active document state is reset before any entry changes.
		final OptionNames state = context.getDocumentState();
		if (state.isActive()) {
			state.setValue("");
		}
		final EntryStore cs = context.getReportService();
		for (final Node2 item : (Collection<Node2>) items) {
			final ModelNode model = item.getKind();
			final Category attr = item.getRole();
			final LayerName layer = item.getParent();
			DebugLog.logFormat(labels[6], model.getTitle(), attr.getName());
			// Per item the attribute is marked, its current Scale read, and an entry written back
			// with that scale, the item's parent layer and CellValue2.DEFAULT.
			cs.markAttribute(model, attr);
			final Scale legend = cs.getValue(model, attr);
			cs.setEntry(model, attr, legend, layer, CellValue2.DEFAULT);
		}
		// Dirty flag and cache clear come after the loop, so they run once per export; the store
		// then receives only the filtered items.
		context.markDirty();
		context.clearCaches();
		store.update(items);
	}

	/**
	 * exportSelected calls this, so in a subclass an export takes that subclass's table selection.
	 */
	public ArrayList<Node2> collectItems(boolean stickyX) {
		return tableModel.collectItems(stickyX);
	}

	class RowDragHandler extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent e) {
			// Goes straight to the callback, not through this panel's onExit, so the rows are not
			// refreshed on this path.
			callback.onExit(0);
		}
	}

	void writeTo(PrintWriter out) {
		tableModel.writeTo(out);
	}

	class HeaderMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			final int index = TableUtil.columnAt(header, columnModel, e);
			// A negative index means the click hit no column.
			if (index < 0) {
				return;
			}
			// Ordering is toggled before the sort, which uses the project locale.
			TableUtil.toggleOrdering(index);
			tableModel.sort(context.getLocale());
			callback.onExit(0);
		}
	}

	public List<Node2> getItems() {
		return tableModel.getItems();
	}

	public Page getSettings() {
		return tableModel.getPage();
	}

	public void showMenu(JButton register) {
		// Two toggle actions and one model-less action come first, then one action per document
		// model; the menu opens 10 pixels right of the button's corner.
		final JPopupMenu menu = new JPopupMenu(labels[0]);
		menu.add(new ToggleMenuAction(this, true));
		menu.add(new ToggleMenuAction(this, false));
		menu.add(new MenuAction(this));
		final List<DocumentModel> models = context.getModels();
		for (DocumentModel model : models) {
			menu.add(new MenuAction(this, model));
		}
		menu.show(register, 10, 0);
	}

	/**
	 * These static accessors let same-package helpers reach the private parts of a given panel.
	 */
	static TableColumnModel getColumnModel(ItemTablePanel2 panel) {
		return panel.columnModel;
	}

	static JTableHeader getHeader(ItemTablePanel2 panel) {
		return panel.header;
	}

	static JTable getTable(ItemTablePanel2 panel) {
		return panel.table;
	}

	static ItemListModel getTableModel(ItemTablePanel2 panel) {
		return panel.tableModel;
	}

	static Project getContext(ItemTablePanel2 panel) {
		return panel.context;
	}
}
