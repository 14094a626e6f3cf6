package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectionFrame implements CommandOwner {

	private final JFrame frame;
	private final Project context;
	private final ExitListener listener;

	private final Set<LayerName> selectedNodes = new HashSet<>();

	private final ExpandableTree tree;
	private boolean dirty = false;
	private String title;
	private final boolean readOnly;

	private static final String[] strings2;

	// decodes the packed string table
	static {
		String[] parts = new String[3];
		java.util.Arrays.fill(parts, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0006';
		int index = -1;
		while (true) {
			if (encodedLength == 0) break;
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 79;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 55;
						break;
				}
				chars[j] = (char) (chars[j] ^ (23 ^ mask));
				j++;
			} while (j < chars.length);
			parts[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			break;
		}
		strings2 = parts;
	}

    public SelectionFrame(Project context, ExitListener listener, String titleKey, GraphicsConfiguration graphicsDevice) {
		this.context = context;
		this.listener = listener;
		this.readOnly = false;
		for (LayerName node : CatalogRegistry.getEntries()) {
			if (context.isSelected(node)) selectedNodes.add(node);
		}
		title = titleKey;
		frame = Messages.createFrame(title, graphicsDevice);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowCloser(SelectionFrame.this, null));

		Container contentPane = frame.getContentPane();
		DefaultMutableTreeNode root = getShortName();
		tree = new ExpandableTree(context, root);
		tree.setCellRenderer(new NodeRenderer(context));
		JScrollPane treeView = new JScrollPane(tree);
		final String[] strings = strings2;
        contentPane.add(treeView, Strings.position(contentPane, treeView, strings[0]));
		tree.addSelectionRow(0);
		tree.addMouseListener(new SelectionListener2(tree));

		JToolBar buttons = new JToolBar();
		buttons.setFloatable(false);
		buttons.add(Box.createHorizontalGlue());
		buttons.add(new ToolButton(SelectionFrame.this, true));
		buttons.add(new ToolButton(SelectionFrame.this, false));
		buttons.add(Box.createHorizontalGlue());
		buttons.add(new ActionButton(SelectionFrame.this));
		buttons.add(Icons.createButton(strings[1]));
		buttons.add(new HelpButton(SelectionFrame.this));
		contentPane.add(buttons, Strings.position(contentPane, buttons, strings[2]));

		frame.setSize(Strings.sizeFor(frame, 50, 50));
		Strings.center(frame);

		LayoutStore.restore(context, frame);
	}

	private DefaultMutableTreeNode getShortName() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(CatalogRegistry.label);
		for (LayerName node : CatalogRegistry.getEntries()) {
			if (ClassFilter.isAllowed(node)) {
                root.add(new DefaultMutableTreeNode(node));
			}
        }
		return root;
	}

	void getIndex() {
        context.markDirty();
        if (listener != null) listener.onExit(0);
		LayoutStore.save(context);
	}

	void getBase() {
		for (LayerName node : CatalogRegistry.getEntries()) {
			context.setLayerSelected(node, selectedNodes.contains(node));
		}
        if (listener != null) listener.onExit(1);
		LayoutStore.save(context);
	}

	boolean getBits() {
		return !readOnly && dirty;
	}

	@Override
	public void perform(javax.swing.Action action) {
		if (action instanceof ActionButton) {
			getIndex();
		} else if (action instanceof HelpButton) {
			getBase();
		} else if (action instanceof ToolButton && !readOnly) {
			selectedNodes.clear();
			if (Boolean.TRUE.equals(((ToolButton) action).value)) {
				for (LayerName node : CatalogRegistry.getEntries()) {
					if (ClassFilter.isAllowed(node)) {
						selectedNodes.add(node);
					}
				}
			}
			dirty = true;
			tree.repaint();
		}
	}
}
