/*
 * Handles mouse presses on the left tree of a TreeEditorFrame and opens actions for the clicked
 * row. mousePressed stores the event and the row under the pointer, ignores presses outside any
 * row, and dispatches only right-button presses. Dispatch looks up the node at that row: a
 * ModelNode gets a popup of node actions, an object with an active link gets detail text composed
 * into its row, and anything else is logged by class name. The popup reads the stored event for
 * its position, so mousePressed must store it before dispatching.
 */
package app.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreePopupListener extends MouseAdapter {
	
	/**
	 * Row under the last press; dispatchPopup reads it instead of recomputing it.
	 */
	private int row;
	/**
	 * Last press, kept so showNodeMenu can take its source component and coordinates.
	 */
	private MouseEvent event;
	final TreeEditorFrame owner;
	
	private TreePopupListener(TreeEditorFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		this.event = e;
		Point point = e.getPoint();
		JTree tree = TreeEditorFrame.getLeftTree(owner);
		row = tree.getRowForLocation(point.x, point.y);
		// getRowForLocation gives -1 when the press is not on a row, so nothing is dispatched.
		if (row<0) return;
		if (e.getButton() == MouseEvent.BUTTON3) {
			dispatchPopup(e);
		}
	}
	
	private void dispatchPopup(MouseEvent e) {
		int flags = Flags.current();
		JTree tree = TreeEditorFrame.getLeftTree(owner);		
		TreePath selPath = tree.getPathForRow(row);
		// The row may no longer map to a path, for example after the tree changed, so this guards
		// against that.
		if (selPath == null) return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		Object user = node.getUserObject();
		do {
			if (!(user instanceof Category5) || flags==0) {
				if (user instanceof ModelNode) {
					showNodeMenu((ModelNode)user);
					if (flags!=0) break;
				}
				if (TreeEditorFrame.toActiveLinkOf(owner,user)!=null) {
					showDetails(TreeEditorFrame.toActiveLinkOf(owner,user), e);
					if (flags!=0) break;
				}					
				// Objects matching neither case are only logged by class name.
				DebugLog.logLabeled(labels[2], (Object) user.getClass().getName());
				break;
			}
		} while (flags==0);
	}
	
	/**
	 * Only leaf nodes get a menu; nodes with children return without showing anything.
	 */
	private void showNodeMenu(ModelNode modelNode) {
		if (modelNode.hasChildren()) return;
    	Component component = (Component) event.getSource();
        JPopupMenu menu = new JPopupMenu();        
        // The two basic actions are always offered, and the third is added only when the document
        // state's mode equals 2.
        menu.add(new NodeAction(this, modelNode, 0));
        menu.add(new NodeAction(this, modelNode, 1));
		if (TreeEditorFrame.getContext(owner).getDocumentState().getMode()==2) {
			menu.add(new NodeAction(this, modelNode, 2));
		}
        menu.show(component, event.getX(), event.getY());        
    }
	
	/**
	 * Builds two lines, the key and the column, each formatted from a localized template, then
	 * merges them into the row's text. Editing is enabled unless the frame is a viewer, and the
	 * tree is repainted to show the new text.
	 */
	private void showDetails(RowBinding tree_row, MouseEvent e) {		
		List<String> items = new ArrayList<String>();
		String template = Messages.label(labels[1]);
		String txt = String.format(labels[3], template, tree_row.getKey());
		items.add(txt);		
		template = Messages.label(labels[4]);
		txt = String.format(labels[0], template, tree_row.getColumn());
		items.add(txt);	
		tree_row.setText(Catalog.compose(items, tree_row.getText(), 
				!TreeEditorFrame.isViewer(owner), Messages.eventText(e)));
		JTree tree = TreeEditorFrame.getLeftTree(owner);
		tree.repaint();		
	}

	/**
	 * Package entry point; the access argument is ignored and construction goes through the
	 * private constructor.
	 */
	TreePopupListener(TreeEditorFrame owner, PlaceholderC access) {
		this(owner);
	}

	static {
		// decode the label table from its two packed blocks of length-prefixed parts
		String[] commands = new String[5];
		java.util.Arrays.fill(commands, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; later lengths are read from the char following each part.
		int partLength = 6;
		int key = 39;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			if (packedLength == 0) break;
			// Advances past the length char, or from -1 to 0 at the start of a block.
			pos++;
			if (packedLength == 0) break;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// Each char is XORed with key XOR a mask that cycles over seven values by index.
				switch (k % 7) {
				case 0: mask = 69; break;
				case 1: mask = 127; break;
				case 2: mask = 6; break;
				case 3: mask = 8; break;
				case 4: mask = 23; break;
				case 5: mask = 58; break;
				default: mask = 89; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			commands[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// The second block is then decoded with its own starting length and key; the loop
			// exits after it.
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			partLength = 6;
			key = 104;
			lastBlock = true;
			pos = -1;
		}
		labels = commands;
	}
	
	private static final String[] labels;
	
}
