/*
 * Collects model nodes from what is selected in the panel's main tree, or from all layers when
 * nothing is selected. It then reveals in the selection tree every resource node contained in any
 * collected node's Selection. Each selected object is sent by type to the matching TreePanel3 add
 * method, which fills a shared HashSet. selectMatches clears the selection tree and tests every
 * item-source node against each collected node's filter. selectMatchesFor lets other classes in
 * the package run that second half on their own collection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectMatchesAction extends AbstractAction {

    final TreePanel3 panel;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // strings of at most one character are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            // The forced first pass must not index an empty array, so zero length breaks out
            // before any write.
            if (length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 124;
                    break;
            }
            // Example: index 4 picks mask 39, giving the key 57 ^ 39 = 30.
            chars[index] = (char) (chars[index] ^ (57 ^ mask));
            index++;
            decodeFirst = false;
        }
        actionName = new String(chars).intern();
    }

    SelectMatchesAction(TreePanel3 panel) {
        this.panel = panel;
        Messages.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The selection tree is cleared here and again in selectMatches; the second clear also
        // covers calls that arrive through selectMatchesFor.
        TreePanel3.getSelectionTree(this.panel).clearSelection();
        // This comes from getFlagCode. A nonzero value lets the path loop visit every path, while
        // zero returns at the first path without calling selectMatches.
        int flag = Category3.getFlagCode();
        HashSet nodes = new HashSet();
        TreePath[] paths = TreePanel3.getTree(this.panel).getSelectionPaths();
        // With no selection, the whole layer root is collected through addFolder. When the flag is
        // nonzero, matching runs on that set and returns before the path loop.
        if (paths == null || paths.length == 0) {
            TreePanel3.addFolder(this.panel, nodes, TreePanel3.getLayers(this.panel));
            if (flag != 0) {
                this.selectMatches(nodes);
                return;
            }
        }

        int count = paths.length;
        int index = 0;

        while (index < count) {
            Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
            if (flag == 0) {
                return;
            }

            // The type tests are separate ifs rather than else-if, so an object of several of
            // these types is added through each matching method.
            if (userObject instanceof Folder) {
                TreePanel3.addFolder(this.panel, nodes, (Folder) userObject);
            }

            if (userObject instanceof Category5) {
                TreePanel3.addFolderNode(this.panel, nodes, (Category5) userObject);
            }

            if (userObject instanceof ModelNode) {
                TreePanel3.addNode(this.panel, nodes, (ModelNode) userObject);
            }

            if (userObject instanceof Binding2) {
                Binding2 wrapper = (Binding2) userObject;
                // For a Binding2, the wrapped item from getItem is added rather than the binding
                // itself.
                TreePanel3.addWrapper(this.panel, nodes, wrapper.getItem());
            }

            ++index;
            if (flag == 0) {
                break;
            }
        }

        this.selectMatches(nodes);
    }

    /**
     * Uses getFlag, where zero lets the loops run fully. Each collected node's Selection is
     * checked against every node of the item source, and each hit is revealed in the selection
     * tree. A resource node matched by several model nodes is therefore revealed more than once.
     */
    private void selectMatches(Collection<ModelNode> nodes) {
        int flag = Category3.getFlag();

        TreePanel3.getSelectionTree(this.panel).clearSelection();
        Iterator iterator = nodes.iterator();

        outer:
        while (true) {
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                Selection filter = ((ModelNode) iterator.next()).getFlags();
                // The item-source list is fetched again for every model node, so the work grows as
                // collected nodes times item-source nodes.
                Iterator items = TreePanel3.getItemSource(this.panel).getAllNodes().iterator();
                while (true) {
                    if (items.hasNext()) {
                        ResourceNode item = (ResourceNode) items.next();
                        hasNext = filter.contains(item);
                        if (flag != 0) {
                            break;
                        }
                        if (hasNext) {
                            TreePanel3.getSelectionTree(this.panel).revealNode(item);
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

    /**
     * A static entry point for the package to the private selectMatches. The raw Collection must
     * hold only ModelNode elements, or the cast inside throws ClassCastException.
     */
    static void selectMatchesFor(SelectMatchesAction action, Collection nodes) {
        action.selectMatches(nodes);
    }
}
