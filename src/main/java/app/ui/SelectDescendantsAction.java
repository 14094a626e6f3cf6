/*
 * Gathers the resource nodes selected in the panel's selection tree, together with all their
 * enabled descendants. It then reveals in the main tree every layer item whose Selection contains
 * any of them. Paths are read from one tree and results are revealed in the other, and the main
 * tree's selection is cleared first. addDescendants fills a HashSet recursively, so each resource
 * node is held once even when selected paths overlap.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectDescendantsAction extends AbstractAction {
    final TreePanel3 panel;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // strings of at most one character are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            // The forced first pass must not touch index 0 of an empty array, so an empty length
            // leaves the loop here.
            if (length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 52;
                    break;
            }
            // Example: index 6 falls to the default mask 52, giving the key 62 ^ 52 = 10.
            chars[index] = (char) (chars[index] ^ (62 ^ mask));
            index++;
            decodeFirst = false;
        }
        actionName = new String(chars).intern();
    }

    SelectDescendantsAction(TreePanel3 panel) {
        this.panel = panel;
        Messages.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // This comes from getFlag, not getFlagCode. Both the path loop and the reveal loop go on
        // only while it is zero, and stop after the first step when it is nonzero.
        int flag = Category3.getFlag();
        // The main tree is cleared first; the source paths are then read from the selection tree,
        // which this call leaves alone.
        TreePanel3.getTree(this.panel).clearSelection();
        TreePath[] paths = TreePanel3.getSelectionTree(this.panel).getSelectionPaths();
        // A null array and an empty one both mean no selection, and the action ends without
        // revealing anything.
        if (paths != null && paths.length != 0) {
            Set<ResourceNode> nodes = new HashSet<>();
            int count = paths.length;
            int index = 0;
            while (index < count) {
                Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
                // Selected objects of any other type are skipped.
                if (userObject instanceof ResourceNode) {
                    this.addDescendants(nodes, (ResourceNode) userObject);
                }

                ++index;
                if (flag != 0) {
                    break;
                }
            }

            Iterator items = TreePanel3.getLayers(this.panel).getAllItems().iterator();
            outer:
            while (true) {
                boolean hasNext = items.hasNext();
                // The inner loop always leaves by return or continue outer, so hasNext is
                // recomputed from items on each pass. Every collected resource node is tested
                // against each item, so revealNode can run once per match for the same item.
                while (hasNext) {
                    ModelNode item = (ModelNode) items.next();
                    Selection filter = item.getFlags();
                    Iterator<ResourceNode> selected = nodes.iterator();
                    while (true) {
                        if (selected.hasNext()) {
                            hasNext = filter.contains(selected.next());
                            if (flag != 0) {
                                break;
                            }
                            if (hasNext) {
                                TreePanel3.getTree(this.panel).revealNode(item);
                            }
                            if (flag == 0) {
                                continue;
                            }
                        }
                        if (flag != 0) {
                            return;
                        }
                        continue outer;
                    }
                }
                return;
            }
        }
    }

    private void addDescendants(Set<ResourceNode> nodes, ResourceNode node) {
        int flag = Category3.getFlagCode();
        // The node is added before recursing, so it is kept even without enabled children; repeats
        // collapse in the HashSet.
        nodes.add(node);
        // Only enabled children are followed, so a disabled child and its whole subtree are left
        // out. For example, A with enabled child B and disabled child C yields A and B plus B's
        // enabled descendants.
        if (node.hasEnabledChildren()) {
            Iterator children = node.getEnabledChildren().iterator();
            do {
                if (!children.hasNext()) {
                    return;
                }
                // The do-while repeats only while the flag is nonzero; when it is zero, only the
                // first enabled child is visited.
                this.addDescendants(nodes, (ResourceNode) children.next());
            } while (flag != 0);
        }
    }
}
