/*
 * Tree action that strips every current tag name from each selected ModelNode and removes selected
 * nodes holding a String from the tree model. The action is disabled at construction when the
 * panel is locked, and that check is not repeated when it fires. Each run refreshes and syncs the
 * panel state before reading the selection, and ends with treeDidChange so the JTree repaints.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree action to remove tag associations from the selected tree items; selected tag nodes are removed from the tree.
 */
final class RemoveAction3 extends AbstractAction {
	final TreePanel owner;
	private static final String name;
	// decodes the action's name
	static {
		// Each character is XORed with the key and a mask chosen by its position modulo seven
		// before the result is interned.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 43;
		boolean check = length > 1 || length == 0;
		while (true) {
			if (!check) {
				int charKey = key;
				int target = index;
				while (true) {
					char current = chars[target];
					int mask;
					switch (index % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 57;
						break;
					default:
						mask = 24;
						break;
					}
					chars[target] = (char) (current ^ (charKey ^ mask));
					index++;
					if (key != 0)
						break;
					charKey = key;
					target = key;
				}
				check = true;
				continue;
			}
			if (length <= index) {
				name = new String(chars).intern();
				break;
			}
			check = false;
		}
	}

	RemoveAction3(TreePanel owner) {
		this.owner = owner;
		Messages.applyText(this, name);
		setEnabled(!TreePanel.isLocked(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreePanel.refreshState(owner);
		Messages[] p = Binding.getFallbacks();
		TreePanel.syncState(owner);
		// An empty selection returns early, so treeDidChange is not called in that case.
		if (TreePanel.getSelectedNodes(owner).isEmpty())
			return;
		// iterate over all selected nodes
		for (DefaultMutableTreeNode node : TreePanel.getSelectedNodes(owner)) {
			Object element = node.getUserObject();
			if (p == null)
				return;
			if (element instanceof ModelNode) {
				// untag all tag nodes corresponding to all tag strings
				for (String tagName : TreePanel.getTagNames(owner)) {
					TreePanel.untagNode(owner, node, tagName);
					if (p != null)
						continue;
					break;
				}
				if (p != null)
					continue;
			}
			// Nodes holding a String are detached through the DefaultTreeModel, which notifies its
			// listeners of the removal.
			if (element instanceof String)
				((DefaultTreeModel) TreePanel.getTree(owner).getModel()).removeNodeFromParent(node);
			if (p == null)
				break;
		}
		TreePanel.getTree(owner).treeDidChange();
	}
}
