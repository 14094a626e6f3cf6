/*
 * Tree action that tags every selected ModelNode with every tag name held by the owning TreePanel.
 * It is disabled at construction when the panel is locked. When fired, it first refreshes and
 * syncs the panel state. It does nothing more unless both the selection and the tag-name
 * collection are non-empty; in that case it calls tagNode for each node and name pair and finishes
 * with treeDidChange to repaint the tree.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An action to associate tag names with selected nodes in a tree
 */
final class TagNodesAction extends AbstractAction {
	final TreePanel owner;
	private static final String name;
	// decodes the action's name
	static {
		// Each character is XORed with the key and a mask chosen by its position modulo seven,
		// then the result is interned.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 49;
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
						mask = 63;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 59;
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

	TagNodesAction(TreePanel owner) {
		this.owner = owner;
		Messages.applyText(this, name);
		setEnabled(!TreePanel.isLocked(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Messages[] p = Binding.getFallbacks();
		TreePanel.refreshState(owner);
		TreePanel.syncState(owner);
		if (!TreePanel.getSelectedNodes(owner).isEmpty() && !TreePanel.getTagNames(owner).isEmpty()) {
			// iterate over all selected tree nodes and tag the model nodes with every tag name
			nodes: for (DefaultMutableTreeNode node : TreePanel.getSelectedNodes(owner)) {
				if (p == null)
					return;
				// Nodes whose user object is not a ModelNode get no tags.
				if (node.getUserObject() instanceof ModelNode) {
					// A fresh iterator for each node means every selected node receives the full
					// set of tag names.
					Iterator<String> iter2 = TreePanel.getTagNames(owner).iterator();
					while (iter2.hasNext()) {
						String userTag = iter2.next();
						TreePanel.tagNode(owner, node, userTag);
						if (p == null)
							continue nodes;
					}
				}
				if (p == null)
					break;
			}
			TreePanel.getTree(owner).treeDidChange();
		}
	}
}
