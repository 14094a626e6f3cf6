package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/** A frame showing the document tree next to a table of its rows. */
public class TablePanel2 {
	private final boolean readOnly;
	private final ExitListener callback;
	private final String title;
	private final JFrame frame;
	private final Project context;
	private final NodeTree rootModel;
	private final RowSelectRenderer tree;
	private final JTable table;
	private final TreeRowTableModel tableModel;
	private FileIndex savedState;
	private boolean modified;
	private static final String[] strings;

	static {
		// decodes the packed string constants
		final String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0003';
		int pos = -1;
		int key = 50;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) break;
			pos++;
			final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 78;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				packed = "";
				packedLength = packed.length();
				partLength = '\u0007';
				pos = -1;
				key = 36;
				lastBlock = true;
			}
		}
		strings = decoded;
	}

	public TablePanel2(final Project context, final ExitListener callback,
			final Window parent, final String title) {
		final int flag = Category3.getFlag();
		this.modified = false;
		this.callback = callback;
		this.context = context;
		this.readOnly  = ! Project.isWritable(context);
		this.rootModel = context.getDocumentIndex();
        this.savedState = context.getThemeOrDefault();
        this.title = DialogReporter.combineMessages(title, strings[0]);
		this.frame = Messages.
		        createFrame(this.title, parent.getGraphicsConfiguration());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new FrameCloseListener(this));
		Container contentPane = frame.getContentPane();
		// --- create file tree
		this.tree = new RowSelectRenderer(context, buildTree());
		tree.setCellRenderer(new NodeRenderer(context));
		if (this.rootModel.countNodes() > 25) {
			tree.setExpandedRows(TreeSelectionModel.SINGLE_TREE_SELECTION, null, true);
			if (flag == 0) {
				tree.setExpandedRows(1000, null, true);
			}
		} else {
			tree.setExpandedRows(1000, null, true);
		}
		// --- create table that displays file tree
		this.tableModel = new TreeRowTableModel(context, tree);
		this.table = new JTable(tableModel);
		final int rowHeightA = ThemeDefaults.getScaledSizeA();
		table.setRowHeight(rowHeightA);
		tree.setRowHeight(rowHeightA);
        table.setGridColor(Color.LIGHT_GRAY);
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(new FileCellMouseListener(this));
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(String.class, new IntRenderer(2));
		ZoomInListener zoomInAction = new ZoomInListener();
		if (!readOnly) {
			KeyboardShortcuts.bindZoomIn(table, zoomInAction);
		}
		Component tableArea = new JScrollPane(table);
		contentPane.add(tableArea, Strings.position(contentPane, tableArea, strings[3]));
		// --- create toolbar
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new ToolbarAction(this));
		toolbar.add(Icons.createButton());
		if (!readOnly) {
			toolbar.add(new SaveAction());
		}
		contentPane.add(toolbar, Strings.position(contentPane, toolbar, strings[1]));
		Strings.sizeFrame(frame);
		Strings.centerWindow(frame);
		LayoutStore.restore(context, frame);
	}

	private DefaultMutableTreeNode buildTree() {
		final DefaultMutableTreeNode root;
		root = new DefaultMutableTreeNode(Messages.getText(strings[2]));
		final int flag = Category3.getTreeFlag();
		final DefaultMutableTreeNode frgData;
		frgData = new DefaultMutableTreeNode(context);
		root.add(frgData);
		for (Category3 node: rootModel.getNodes()) {
			if (flag != 0) {
				return frgData;
			}
			frgData.add(buildBranch(node));
			if (flag != 0) {
				break;
			}
		}
		return root;
	}
	
	private DefaultMutableTreeNode buildBranch(final Category3 node) {
		final int flag = Category3.getFlag();
		final DefaultMutableTreeNode branch = new DefaultMutableTreeNode(node);
		for (Category3 child: node.getChildren()) {
			if (flag == 0) {
				return branch;
			}
			branch.add(buildBranch(child));
			if (flag == 0) {
				break;
			}
		}
		return branch;
	}

	/**
	 * Determines if the frame is editable and has been modified.
	 * @return <code>true</code> if the frame has been modified, 
	 *     <code>false</code> otherwise.
	 */
	public boolean isModified() {
		return (!readOnly && modified);
	}	

	// ------------------------------------------------------ event support ---
		
    private void onConfirm() {
        context.markDirty();
        context.detachViews();
        if (callback != null) {
            callback.onExit(0); 
        }
        LayoutStore.save(context);
    }    
    
	private void onReset() {
        context.setFileIndex(savedState);
        if (callback != null) {
            callback.onExit(1);
        }
        LayoutStore.save(context);
	}

	
	static void confirm(TablePanel2 panel) {
		panel.onConfirm();
	}

	static void reset(TablePanel2 panel) {
		panel.onReset();
	}

	JTable getTable() {
		return table;
	}

	RowSelectRenderer getTree() {
		return tree;
	}

	TreeRowTableModel getTableModel() {
		return tableModel;
	}

	boolean isReadOnly() {
		return readOnly;
	}

	Project getContext() {
		return context;
	}

	JFrame getFrame() {
		return frame;
	}

	void setModified(boolean modified) {
		this.modified = modified;
	}
}
