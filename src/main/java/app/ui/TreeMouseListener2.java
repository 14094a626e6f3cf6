/*
 * Updates a tree's selection on mouse presses and, on a right click, remembers the clicked node
 * and opens a popup of two actions built with this listener, which read the node, label and tree
 * back through the static accessors.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeMouseListener2 extends MouseAdapter {
	private final ExpandableTree tree;
	private final JPopupMenu popupMenu;
	private ModelNode selectedNode;
	private final String label;

	TreeMouseListener2(ExpandableTree tree, String label) {
		this.tree = tree;
		this.label = label;
		popupMenu = new JPopupMenu();
		popupMenu.add(new NodeExpandAction(this));
		popupMenu.add(new ApplySelectionAction(this));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int temp = Category3.getFlag();

		try {
			int x = e.getX();
			int y = e.getY();
			int row = this.tree.getRowForLocation(x, y);
			TreePath path = this.tree.getPathForRow(row);

			// A null path means the press hit no row, so nothing changes.
			if (path == null) {
				return;
			}

			// A Ctrl-press adds to the selection; a plain press replaces it.
			if (e.isControlDown()) {
				this.tree.addSelectionPath(path);

				if (temp != 0) {
					this.tree.setSelectionPath(path);
				}
			} else {
				this.tree.setSelectionPath(path);
			}

			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();

			// Only the right button records the node and shows the popup at the press point.
			if (e.getButton() != MouseEvent.BUTTON3) {
				return;
			}

			// A user object that is not a ModelNode throws ClassCastException here, which the
			// empty catch swallows, so no popup appears.
			this.selectedNode = ((ModelNode) treeNode.getUserObject());
			this.popupMenu.show(this.tree, x, y);
		} catch (Exception ex) {
		}
	}

	static ModelNode getSelectedNode(TreeMouseListener2 listener) {
		return listener.selectedNode;
	}

	static String getLabel(TreeMouseListener2 listener) {
		return listener.label;
	}

	static ExpandableTree getTree(TreeMouseListener2 listener) {
		return listener.tree;
	}
}
