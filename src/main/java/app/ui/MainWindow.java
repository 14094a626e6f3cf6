/*
 * Builds a Swing frame that shows a Project's flagged items as a tree drawn inside a JTable, with
 * menus and a toolbar whose actions are created with this window. The constructor reads the
 * document's view settings and snapshots the alert store, recording its stamp so that hasExpired
 * can later tell whether the store has moved on. The tree is built from the page manager's flagged
 * items. The same tree is handed to the renderer and to TreeTableModel, whose selected set then
 * drives applyEntries. finishOk and finishCancel each run their work at most once because of the
 * closed flag, report exit code 0 or 1 to the callback and save the layout.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/** a window showing the model's items in a tree table */
public class MainWindow {
	private final boolean readOnly;
	private final boolean hideEmpty;
	private final boolean hideHidden;
	private final boolean groupByTag;
	private final ExitListener callback;
	private final String title;
	private final JFrame frame;
	/**
	 * Set only at the end of finishOk or finishCancel; once it is true, both methods return
	 * immediately.
	 */
	private boolean closed;
	private final Project model;
	private final SnapshotStore timer;
	private final RowSelectRenderer categoryTree;
	private final JTable table;
	private final TreeTableModel tableModel;
	/**
	 * Comes from tableModel.selectedSet(); collectEntries reads it, and getSelected hands it to
	 * other classes.
	 */
	private final Set selected;
	private final UndoHistory selectionHandler;
	/**
	 * Stamp of the alert store taken right after the constructor's snapshot; hasExpired compares
	 * the current stamp against it.
	 */
	private final long startTime;

	/** create the window for a model */
	public MainWindow(Project model, ExitListener callback, String title, GraphicsConfiguration config) {
		int extra = Flags.primaryFlag();
		this.closed = false;
		this.selectionHandler = new UndoHistory();
		this.callback = callback;
		this.model = model;
		this.readOnly = !Project.isReadOnly(model);
		this.timer = model.getAlertService();
		this.hideEmpty = model.getDocumentState().getHideEmpty();
		this.hideHidden = model.getDocumentState().getHideHidden();
		this.groupByTag = model.getDocumentState().getGroupByTag();
		// When either hide setting is on, the store is reset before the snapshot, so startTime
		// reflects the state after the reset.
		if (hideEmpty || hideHidden)
			timer.reset();
		timer.snapshot();
		this.startTime = timer.getStamp();
		this.title = title;
		this.frame = Messages.createFrame(this.title, config);
		// Swing does nothing on close by itself, so the window listener added next is the only
		// handler of a close request.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new ServerWindowCloseListener(this, null));
		Container pane = frame.getContentPane();
		ZoomInListener expandList = new ZoomInListener(this);
		// buildMenus uses frame and readOnly, so it must run after both are assigned.
		buildMenus();
		// buildTree reads model, which is already set at this point; this one tree object later
		// also renders the tree column.
		categoryTree = new RowSelectRenderer(model, buildTree());
		categoryTree.setCellRenderer(new NodeRenderer(model));
		tableModel = new TreeTableModel(model, categoryTree, selectionHandler);
		selected = tableModel.selectedSet();
		table = new JTable(tableModel);
		int height = ThemeDefaults.getScaledSizeA();
		// The table and the tree share one row height so that each tree row lines up with its
		// table row.
		table.setRowHeight(height);
		categoryTree.setRowHeight(height);
		table.setGridColor(Color.LIGHT_GRAY);
		TableColumnModel columnModel = table.getColumnModel();
		JTableHeader header = new TooltipTableHeader(columnModel, tableModel.cellTexts);
		header.setReorderingAllowed(false);
		table.setTableHeader(header);
		table.addMouseListener(new GridMouseListener(this));
		header.addMouseListener(new CheckColumnHeaderListener(this, columnModel));
		// Both row and column selection are enabled, so a selection is a single contiguous block
		// that can span several rows and columns.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		// The zoom-in key binding exists only when readOnly and hideEmpty are both false.
		if (!readOnly && !hideEmpty) {
			KeyboardShortcuts.bindZoomIn(table, expandList);
		}
		pane.add(new JScrollPane(table), Strings.position(pane, labels[2]));
		// buildToolBar uses categoryTree, table and selectionHandler, so it has to come after they
		// are created.
		buildToolBar();
		table.setDefaultRenderer(Color.class, new ColorCellRenderer());
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i ++) {
			TableColumn column = columnModel.getColumn(i);
			// Each view column is mapped to its model index, so widths and renderers attach to the
			// right model column whatever the view order is.
			int col = table.convertColumnIndexToModel(i);
			if (extra != 0) return;
			if (col == TreeTableModel.checkColumn) {
				final int width = 20;
				// Equal minimum, preferred and maximum widths pin this column at 20 px; the color
				// column is pinned the same way, and the name column at 30 px.
				column.setMinWidth(width);
				column.setPreferredWidth(width);
				column.setMaxWidth(width);
				if (extra == 0) continue;
			}
			if (col == TreeTableModel.treeColumn) {
				column.setPreferredWidth(400);
				// The tree itself renders the tree column, which is how the hierarchy appears
				// inside the table.
				column.setCellRenderer(categoryTree);
				if (extra == 0) continue;
			}

			if (col == TreeTableModel.colorColumn) {
				column.setMinWidth(20);
				column.setPreferredWidth(20);
				column.setMaxWidth(20);
				column.setCellRenderer(new ColorCellRenderer());
				if (extra == 0) continue;
			}

			if (col == TreeTableModel.nameColumn) {
				final int width = 30;
				column.setMinWidth(width);
				column.setPreferredWidth(width);
				column.setMaxWidth(width);
				column.setCellRenderer(new NameCellRenderer());
				if (extra == 0) continue;
			}

			if (col == TreeTableModel.valueColumn) {
				column.setPreferredWidth(50);
				column.setCellRenderer(new TypeCellRenderer());
				// The value and extra columns share a renderer type but get different cell
				// editors.
				column.setCellEditor(PatternKindEditorFactory.createEditor());
				if (extra == 0) continue;
			}

			if (col == TreeTableModel.extraColumn) {
				column.setPreferredWidth(50);
				column.setCellRenderer(new TypeCellRenderer());
				column.setCellEditor(FilterKindEditorFactory.createEditor());
				if (extra == 0) continue;
			}

			if (col == TreeTableModel.detailColumn) {
				column.setPreferredWidth(50);
				column.setCellRenderer(new TypeCellRenderer());
			}
		}
		Strings.applySizes(frame);
		// restore runs after applySizes, so whatever it sets overrides the default sizes.
		LayoutStore.restore(model, frame);
	}

	/** create the tree of the flagged items */
	private DefaultMutableTreeNode buildTree() {
		int extra = Flags.primaryFlag();
		// The flag is looked up by name in the session catalog, and an item is kept only when its
		// flags contain that same ResourceNode.
		ResourceNode flag = Session.getCatalog().lookup(MainWindow.labels[1]);
		Folder root = model.getPageManager();
		// The root node wraps the page manager folder itself, and flagged items hang directly
		// below it.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);
		for (ModelNode item : root.getAllItems()) {
			if (item.getFlags().contains(flag))
				node.add(buildNode(item));
			if (extra != 0) break;
		}
		return node;
	}

	/** create a node for an item with all the root categories below it */
	private DefaultMutableTreeNode buildNode(ModelNode item) {
		int extra = Flags.secondaryFlag();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		for (Category cat : TypeRegistry.getRootTypes()) {
			if (extra == 0) return node;
			node.add(buildSubtree(cat));
			if (extra == 0) break;
		}
		return node;
	}

	/** add a category node and all its sub categories */
	private MutableTreeNode buildSubtree(Category cat) {
		int extra = Flags.secondaryFlag();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cat);
		Iterator iterator = cat.getChildren().iterator();
		while (iterator.hasNext()) {
			Category subCat = (Category) iterator.next();
			if (extra == 0) return node;
			// The recursion ends at categories without children, because the loop body never runs
			// for them.
			node.add(buildSubtree(subCat));
			if (extra == 0) break;
		}
		return node;
	}

	/** return the value as an entry or null if none can be obtained */
	private RowBinding asEntry(Object value) {
		// Any failure, such as a ClassCastException for a value that is not a TreeItem, yields
		// null instead of propagating; a binding that carries an expression also yields null.
		try {
			TreeItem item = (TreeItem) value;
			if (item.getBinding().getExpression() != null)
				return null;
			return item.getBinding();
		} catch (Exception e) {
			return null;
		}
	}

	/** collect the entries of the selection, or of the whole model when nothing is selected, and bind each */
	private void applyEntries() {
		int extra = Flags.primaryFlag();
		Set<RowBinding> set;
		// With nothing selected, the whole model is gathered starting from the page manager's
		// groups; otherwise only the selected objects are used.
		if (selected.isEmpty()) {
			set = new HashSet<RowBinding>();
			collectRoot(set, model.getPageManager());
			if (extra != 0) set = collectEntries();
		} else
			set = collectEntries();
		for (RowBinding entry : set) {
			bindColumn(entry.getKey(), entry.getColumn());
			if (extra != 0) break;
		}
	}

	/** return the list of selected entries as a set */
	private Set<RowBinding> collectEntries() {
		int extra = Flags.primaryFlag();
		Set<RowBinding> set = new HashSet<RowBinding>();
		// Each selected object is dispatched by type: a Folder walks its groups, a Category5 walks
		// its nodes, a ModelNode walks its children, and anything else is tried as a direct
		// binding.
		for (Object item : selected) {
			if (item instanceof Folder) {
				collectRoot(set, (Folder) item);
				if (extra == 0) continue;
			}
			if (item instanceof Category5) {
				collectCategory(set, (Category5) item);
				if (extra == 0) continue;
			}
			if (item instanceof ModelNode) {
				collectItem(set, (ModelNode) item);
				if (extra == 0) continue;
			}
			// asEntry is evaluated twice here, once for the test and once for the value added.
			if (asEntry(item) != null)
				set.add(asEntry(item));
			if (extra != 0) break;
		}
		return set;
	}

	/** visit the groups of the model root */
	private void collectRoot(Set<RowBinding> set, Folder root) {
		int extra = Flags.primaryFlag();
		Iterator iter = root.getGroups().iterator();
		while (iter.hasNext()) {
			// Every group is cast to Category5, so a group of any other type throws
			// ClassCastException out of the walk.
			collectCategory(set, (Category5) iter.next());
			if (extra != 0) break;
		}
	}

	/** visit the items of a tree category */
	private void collectCategory(Set<RowBinding> set, Category5 category) {
		int extra = Flags.secondaryFlag();
		Iterator iter = category.getNodes().iterator();
		while (iter.hasNext()) {
			collectItem(set, (ModelNode) iter.next());
			if (extra == 0) break;
		}
	}

	/** visit the children of an item that is neither hidden nor expanded */
	private void collectItem(Set<RowBinding> set, ModelNode item) {
		int extra = Flags.secondaryFlag();
		// A hidden or expanded item is skipped together with its whole subtree, and a leaf stops
		// the recursion.
		if (item.isHidden() || item.isExpanded()) return;
		if (!item.hasChildren()) return;
		Iterator iter = item.getChildren().iterator();
		while (iter.hasNext()) {
			collectItem(set, (ModelNode) iter.next());
			if (extra == 0) break;
		}
	}

	private void bindColumn(ModelNode rowItem, Category col) {
		
	}

	/** close the window once with exit code 0 */
	private void finishOk() {
		if (closed)
			return;
		// Caches are cleared before the callback runs, so the listener sees the cleared state.
		model.clearCaches();
		if (callback != null)
			callback.onExit(0);
		LayoutStore.save(model);
		// closed is set last, so if the callback or the save throws, a later call runs the whole
		// sequence again.
		closed = true;
	}

	/** close the window once with exit code 1 */
	private void finishCancel() {
		if (closed)
			return;
		// Unlike finishOk, this path commits the alert store before reporting exit code 1.
		timer.commit();
		if (callback != null)
			callback.onExit(1);
		LayoutStore.save(model);
		closed = true;
	}

	/** test whether the store has changed since the window was opened */
	private boolean hasExpired() {
		// Example: with startTime 5, a current stamp of 7 gives true when readOnly is false; a
		// stamp equal to 5 gives false.
		return !readOnly && timer.getStamp() > startTime;
	}

	/**
	 * These static methods expose the private fields and methods to other classes in the package,
	 * which pass the window instance explicitly.
	 */
	static boolean isReadOnly(MainWindow u) {
		return u.readOnly;
	}

	static Set getSelected(MainWindow u) {
		return u.selected;
	}

	static TreeTableModel getTableModel(MainWindow u) {
		return u.tableModel;
	}

	static boolean isHideEmpty(MainWindow u) {
		return u.hideEmpty;
	}

	static JTable getTable(MainWindow u) {
		return u.table;
	}

	static UndoHistory getSelectionHandler(MainWindow u) {
		return u.selectionHandler;
	}

	static Project getModel(MainWindow u) {
		return u.model;
	}

	static JFrame getFrame(MainWindow u) {
		return u.frame;
	}

	static String getTitle(MainWindow u) {
		return u.title;
	}

	/**
	 * Reruns applyEntries on whatever is selected at the moment of the call.
	 */
	static void refresh(MainWindow u) {
		u.applyEntries();
	}

	static RowSelectRenderer getTreeView(MainWindow u) {
		return u.categoryTree;
	}

	static void collectRootFor(MainWindow u, Set v, Folder root) {
		u.collectRoot(v, root);
	}

	static void finishOkFor(MainWindow u) {
		u.finishOk();
	}

	static boolean isDue(MainWindow u) {
		return u.hasExpired();
	}

	static void finishCancelFor(MainWindow u) {
		u.finishCancel();
	}

	private void buildMenus() {
		JMenuBar menu = new JMenuBar();
		frame.setJMenuBar(menu);
		// The first menu and its NewSessionAction are always present.
		JMenu subMenu = new JMenu(Messages.styled(MainWindow.labels[4], TextStyle.Sentence));
		menu.add(subMenu);
		subMenu.add(new NewSessionAction(this));
		// The second and third menus and PrintAction are added only when readOnly is false.
		if (!readOnly) {
			JMenu subMenu2 = new JMenu(Messages.styled(MainWindow.labels[7], TextStyle.Sentence));
			menu.add(subMenu2);
			subMenu2.add(new SaveAction(this));
			subMenu2.add(new LoadAction(this));
			subMenu2.add(new ExportAction(this));
			JMenu subMenu4 = new JMenu(Messages.styled(MainWindow.labels[5], TextStyle.Sentence));
			menu.add(subMenu4);
			subMenu4.add(new ImportAction(this));
		}
		// subMenu is reused for the last menu, whose label is used as is rather than passed
		// through Messages.styled.
		subMenu = new JMenu(MainWindow.labels[3]);
		menu.add(subMenu);
		subMenu.add(new AboutAction(frame));
		if (!readOnly)
			subMenu.add(new PrintAction(this));
	}

	private void buildToolBar() {
		IntSpinner spinner = new IntSpinner(1, 1);
		// Capping the maximum size at the preferred size keeps the toolbar layout from stretching
		// the spinner.
		spinner.setMaximumSize(spinner.getPreferredSize());
		JCheckBox showChecks = new JCheckBox(labels[0]);
		// A single SelectionListener is registered for both spinner changes and checkbox item
		// events.
		SelectionListener selectList = new SelectionListener(spinner, categoryTree, table, showChecks);
		spinner.setChangeListener(selectList);
		showChecks.addItemListener(selectList);
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(spinner);
		bar.add(showChecks);
		if (!readOnly) {
			bar.add(Box.createHorizontalGlue());
			UndoAction undoAction=new UndoAction(this);
			RedoAction redoAction=new RedoAction(this);
			// The undo and redo actions are registered with selectionHandler before they go into
			// the bar.
			selectionHandler.setActions(undoAction,redoAction);
			bar.add(undoAction);			
			bar.add(redoAction);
		}
		// This glue, together with the one before the undo group, spreads the toolbar items across
		// the available width.
		bar.add(Box.createHorizontalGlue());
		if (!readOnly) {
			bar.add(model.getHistory());
			bar.add(Box.createHorizontalStrut(10));
		}
		bar.add(new SearchAction(this));
		bar.add(Icons.getDefault());
		if (!readOnly)
			bar.add(new SettingsAction(this));
		frame.add(bar, Strings.position(frame, bar, labels[6]));
	}

	/**
	 * Eight strings used at fixed indexes in this class: 0 the checkbox, 1 the flag name, 2 the
	 * table position, 3 the last menu, 4 the first menu, 5 the import menu, 6 the toolbar position
	 * and 7 the save menu.
	 */
	private static final String[] labels;
	static {
		String[] strings = new String[8];
		// Every slot is filled up front, so an index the loop never reaches still holds a non-null
		// string.
		java.util.Arrays.fill(strings, "");
		int index = 0;
		String source = "";
		int length = "".length();
		int seg = 2;
		int offset = -1;
		int base = 98;
		boolean last = false;
		// each source holds length-prefixed segments, the first length is given here
		while (true) {
			if (length == 0) break;
			offset++;
			char[] chars = source.substring(offset, offset + seg).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 126; break;
					case 1: key = 53; break;
					case 2: key = 9; break;
					case 3: key = 70; break;
					case 4: key = 93; break;
					case 5: key = 3; break;
					default: key = 64; break;
				}
				chars[i] = (char) (chars[i] ^ (base ^ key));
				i++;
			} while (i < chars.length);
			strings[index++] = new String(chars).intern();
			offset += seg;
			if (offset < length) {
				seg = source.charAt(offset);
				continue;
			}
			if (last)
				break;
			// Once the first source is used up, the loop switches once to a second source with its
			// own starting segment length and base, and last stops it after that source.
			source = "";
			length = "".length();
			seg = 5;
			offset = -1;
			base = 99;
			last = true;
		}
		labels = strings;
	}
}
