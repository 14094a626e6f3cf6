/*
 * Swing action tied to a TreeMouseListener2 that copies the selected node's catalog flags down to
 * its children. It scans the session catalog and keeps each ResourceNode that the selected node's
 * flags contain. It then resets the selected node's flags, adds every kept item to the flags of
 * each child ModelNode, and repaints the tree. Nothing happens when no node is selected or the
 * selected node has no children.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

class ApplySelectionAction extends AbstractAction {
    final TreeMouseListener2 owner;
    private static final String label;

    // Decodes the XOR-masked label string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 28;
        int mode;
        if (charCount <= 1) {
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (charCount == 0) { label = ""; break; }
            if (mode == 0) {
                int keyCopy = key;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] dest = target;
                    int destPos = targetPos;
                    int keyValue = keyCopy;
                    char current = target[targetPos];
                    int mask;
                    // The mask cycles through seven fixed values by pos % 7 and is XORed with the
                    // key before being applied to each character.
                    switch (pos % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 66;
                            break;
                        case 3:
                            mask = 109;
                            break;
                        case 4:
                            mask = 107;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    dest[destPos] = (char) (current ^ (keyValue ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    target = buffer;
                    targetPos = key;
                }
                mode = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= pos) {
                String value = new String(buffer).intern();
                int limitValue = limit;
                label = value;
                break;
            }
            mode = 0;
        }
    }

    ApplySelectionAction(TreeMouseListener2 listener) {
        owner = listener;
        // The label passes through Messages.get before setup, and the constructor never touches
        // the enabled state.
        Messages.setup(this, null, Messages.get(label), null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Flags reach the children only when this code is nonzero. With zero, the first loop exits
        // after one catalog entry and no flags are added.
        int flagCode = Category3.getFlagCode();

        if (TreeMouseListener2.getSelectedNode(owner) == null || !TreeMouseListener2.getSelectedNode(owner).hasChildren()) {
            return;
        }
        // Because this is a HashSet, a catalog item listed twice is kept once, and children
        // receive the items in hash order.
        Set set = new HashSet();
        Iterator iterator = Session.getCatalog().getNodes().iterator();
        boolean flagMatched = false;
        boolean state;
        loop:
        while (true) {
            do {
                if (!iterator.hasNext()) {
                    // The set is complete before reset() runs, so the contains tests above read
                    // the flags as they stood. The iterator variable is then reused for the
                    // children.
                    TreeMouseListener2.getSelectedNode(owner).getFlags().reset();
                    iterator = TreeMouseListener2.getSelectedNode(owner).getChildren().iterator();
                    state = false;
                    break loop;
                }
                ResourceNode v = (ResourceNode) iterator.next();
                flagMatched = TreeMouseListener2.getSelectedNode(owner).getFlags().contains(v);
                if (flagCode == 0) {
                    state = true;
                    break loop;
                }
                if (flagMatched) {
                    set.add(v);
                }
            } while (flagCode != 0);

        }
        // When state is false, the iterator has not yet been probed: this branch stores hasNext in
        // flagMatched and loops, so each child is fetched only after a fresh probe.
        apply:
        while (true) {
            if (!state) {
                flagMatched = iterator.hasNext();
                state = true;
                continue;
            }
            if (flagMatched) {
                ModelNode node = (ModelNode) iterator.next();
                if (flagCode == 0) {
                    return;
                }
                ResourceNode catalogItem;
                for (Iterator it = set.iterator(); it.hasNext(); ) {
                    catalogItem = (ResourceNode) it.next();
                    // For example, if the catalog holds A, B and C and the selected flags contain
                    // A and C, every child gets A and C added here.
                    node.getFlags().add(catalogItem);
                    if (flagCode == 0) {
                        state = false;
                        continue apply;
                    }
                    if (flagCode == 0) {
                        break;
                    }
                }
                if (flagCode != 0) {
                    state = false;
                    continue;
                }
            }

            // Reached once the children are exhausted, so repaint runs once after all updates.
            TreeMouseListener2.getTree(owner).repaint();

            return;
        }
    }
}
