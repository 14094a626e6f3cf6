/*
 * Swing action bound to a TreeContext. When triggered, it applies every attribute card of the
 * context to the context's pending model nodes and then notifies the context's tree that its
 * contents changed. The action's label comes from the string built in the static initializer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class ApplyChangesAction extends AbstractAction {
    final TreeContext owner;
    private static final String label;

    // Decodes the XOR-masked label string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 34;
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
                    // Each character is XORed with key ^ mask, where mask comes from a fixed
                    // seven-entry cycle indexed by pos % 7, so the mask pattern repeats every
                    // seven characters.
                    switch (pos % 7) {
                        case 0:
                            mask = 22;
                            break;
                        case 1:
                            mask = 65;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 49;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 36;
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
                // Once pos reaches limit, every character has been XORed in place, and the buffer
                // becomes an interned String.
                String value = new String(buffer).intern();
                int limitValue = limit;
                label = value;
                break;
            }
            mode = 0;
        }
    }

    ApplyChangesAction(TreeContext context) {
        owner = context;
        Messages.setup(this, label);
        // The enabled state is taken from isReadOnly at construction.
        setEnabled(!TreeContext.isReadOnly(context));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The flag is read once per call. Attributes are applied only while it is zero; a nonzero
        // flag leaves the outer loop at the first pending node without applying anything.
        int flag = Category3.getFlag();
        TreeContext.clearPending(owner);
        int state = flag;
        // clearPending runs before this check, so the test sees the pending collection as that
        // call left it. An empty collection ends the action with no prepare and no tree refresh.
        if (TreeContext.getPending(owner).isEmpty()) {
            return;
        }
        TreeContext.prepare(owner);
        Iterator iterator = TreeContext.getPending(owner).iterator();
        TreeContext target;
        outer:
        while (true) {
            if (iterator.hasNext()) {
                ModelNode node = (ModelNode) iterator.next();
                target = owner;
                if (state != 0) {
                    break;
                }
                // With a zero flag, every card is applied to the current node, so two nodes and
                // three cards mean six apply calls, in node-then-card order.
                java.util.Iterator iterator2 = TreeContext.getAttributes(target).iterator();
                while (iterator2.hasNext()) {
                    Card attribute = (Card) iterator2.next();
                    TreeContext.apply(owner, node, attribute);
                    if (flag != 0) {
                        continue outer;
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag == 0) {
                    continue;
                }

            }
            target = owner;
            break;
        }
        // treeDidChange runs once after the loop, however the loop ended.
        TreeContext.getTree(target).treeDidChange();
    }

}
