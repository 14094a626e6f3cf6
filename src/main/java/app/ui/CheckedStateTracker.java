/*
 * Keeps check marks for tree entries in two bit sets indexed by getIndex(): itemVisible for Item2
 * leaves and groupVisible for TreeNode3 groups, where a set bit means unchecked. setVisible pushes
 * a mark down to the leaves and drops cached answers on the ancestor chain. getState derives an
 * Answer recursively from the leaves and memoizes it in stateCache. backup and restore copy both
 * sets to and from snapshot sets and empty the cache, so cached answers never outlive the bits
 * they came from.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks the checked state of tree items in bit sets.
 */
public class CheckedStateTracker {
    private final Category3 context;
    private final BitSet itemVisible = new BitSet(); //set means not visible
    private final BitSet groupVisible = new BitSet();
    /**
     * Snapshots start empty, so restore before any backup clears every mark.
     */
    private final BitSet backupItemVisible = new BitSet();
    private final BitSet backupGroupVisible = new BitSet();
    /**
     * Holds answers for both Item2 and TreeNode3 keys; it is cleared wholesale when the sets are
     * replaced and trimmed upward when one entry changes.
     */
    private final Map<TreeItem4, Answer> stateCache = new HashMap<>();
    private static final String logTag;

    static {
        // decode the packed log tag
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0)
        do {
            if (chars.length == 0) break;
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (6 ^ mask));
            pos++;
        } while (pos < chars.length);
        logTag = new String(chars).intern();
    }

    public CheckedStateTracker(Category3 container) {
        this.context = container;
    }

    /**
     * Save current state.
     */
    public void backup() {
        // Clearing and then or-ing copies the bits into the existing final sets, and the cache is
        // emptied with them.
        backupItemVisible.clear();
        backupItemVisible.or(itemVisible);
        backupGroupVisible.clear();
        backupGroupVisible.or(groupVisible);
        stateCache.clear();
    }

    /**
     * Does nothing.
     */
    public void onReset() {

    }

    /**
     * Restore state.
     */
    public void restore() {
        itemVisible.clear();
        itemVisible.or(backupItemVisible);
        groupVisible.clear();
        groupVisible.or(backupGroupVisible);
        stateCache.clear();
    }

    //Mark single item for visibility filter, clear cached states of its parents and propagate to children
    public void setVisible(TreeItem4 delegate, boolean checked) {
        TreeItem4 item = delegate;
        // A null item, or a context whose checkEditable() is false, leaves the bits and the cache
        // untouched.
        if (item == null) {
            return;
        }
        if (!context.checkEditable()) {
            return;
        }
        TreeNode3 currentGroup;
        // The first five styles work on the delegate and groupVisible, Reference and FamilyLink on
        // the node and itemVisible, and any other style is only logged.
        switch (item.getStyle()) {
            case Control:
            case Question:
            case See: case ControlLink: case VRerefence:
                TreeNode3 startGroup = item.getDelegate();
                currentGroup = startGroup;
                // Cached answers are removed from the start group upward, stopping at the first
                // ancestor with nothing cached, so ancestors above that gap keep their entries.
                while (currentGroup != null) {
                    if (stateCache.containsKey(currentGroup)) {
                        stateCache.remove(currentGroup);
                    } else {
                        break;
                    }
                    currentGroup = currentGroup.getParent();
                }
                // Only a group with no filtered children takes a bit: checked clears it and
                // unchecked sets it, so setVisible(g, false) on a childless group of index 4 sets
                // bit 4 and later reads give NO; otherwise each child is handled recursively.
                List childGroups = startGroup.filterChildren(true, true, false, false);
                if (childGroups.isEmpty()) {
                    groupVisible.set(startGroup.getIndex(), !checked);
                    break;
                }
                childGroups.forEach(o -> setVisible((TreeNode3) o, checked));
                break;
            case Reference:
            case FamilyLink:
                Item2 startItem = item.getNode();
                Item2 currentItem = startItem;
                while (currentItem != null) {
                    if (stateCache.containsKey(currentItem)) {
                        stateCache.remove(currentItem);
                    } else {
                        break;
                    }
                    currentItem = currentItem.getParent();
                }
                List children = startItem.getChildren();
                if (children.isEmpty()) {
                    itemVisible.set(startItem.getIndex(), !checked);
                    break;
                }
                children.forEach(o -> setVisible((Item2) o, checked));
                break;
            default:
                DebugLog.logLabeled(logTag, item.getStyle());
        }
    }

    //Return true if passes mask
    public boolean isVisible(TreeItem4 item) {
        // Reads the raw bit without recursion or cache; any other type counts as not visible.
        if (item instanceof Item2) {
            return !itemVisible.get(((Item2) item).getIndex());
        }
        if (item instanceof TreeNode3) {
            return !groupVisible.get(((TreeNode3) item).getIndex());
        }
        return false;
    }

    /**
     * Return the visibility state of node.
     *
     * @param item node to search
     * @return state of node
     */
    public Answer getState(TreeItem4 item) {
        // A null item answers NO and an item with neither delegate nor node answers YES; the
        // delegate wins when both are present.
        if (item == null) {
            return Answer.NO;
        }
        if (item.getDelegate() != null) {
            return stateOfNode(item.getDelegate());
        } else  if (item.getNode() != null) {
            return stateOfItem(item.getNode());
        } else {
            return Answer.YES;
        }
    }

    /**
     * Any answer but NO passes, so a partly checked Dots node is allowed.
     */
    public boolean allows(TreeItem4 item) {
        return check(item) != Answer.NO;
    }

    public Answer check(TreeItem4 item) {
        return getState(item);
    }

    public Answer answerOf(TreeItem4 item) {
        return getState(item);
    }

    public Answer getAnswer(TreeItem4 item) {
        return getState(item);
    }

    private Answer stateOfNode(TreeItem5 delegate) {
        Answer state = stateCache.get(delegate);
        if (state == null) {
            state = computeGroupState(((TreeNode3) delegate));
            stateCache.put(delegate, state);
        }
        return state;
    }

    private Answer stateOfItem(Item2 item) {
        Answer state = stateCache.get(item);
        if (state == null) {
            state = computeItemState(item);
            stateCache.put(item, state);
        }
        return state;
    }

    /**
     * A leaf answers from its bit; a parent answers the common answer of all its children, or Dots
     * when they differ: children YES, YES give YES, while YES, NO, YES give Dots.
     */
    private Answer computeItemState(Item2 n1) {
        List childItems = n1.getChildren();
        if (childItems.isEmpty()) {
            return itemVisible.get(n1.getIndex()) ? Answer.NO : Answer.YES;
        }
        Answer state = null;
        boolean sameState = true;
        for (Iterator iterator = childItems.iterator(); iterator.hasNext(); ) {
            Item2 inner1 = (Item2) iterator.next();
            Answer answer = getState(inner1);
            //null check only first loop
            sameState &= state == null || answer == state;
            state = answer;
        }
        return sameState ? state : Answer.Dots;
    }

    private Answer computeGroupState(TreeNode3 delegate) {
        List childNodes = delegate.filterChildren(true, true, false, false);
        if (childNodes.isEmpty()) {
            return groupVisible.get(delegate.getIndex()) ? Answer.NO : Answer.YES;
        }
        Answer state = null;
        boolean sameState = true;
        for (Iterator iterator2 = childNodes.iterator(); iterator2.hasNext(); ) {
            TreeNode3 inner2 = (TreeNode3) iterator2.next();
            Answer answer = getState(inner2);
            sameState &= state == null || answer == state;
            state = answer;
        }
        return sameState ? state : Answer.Dots;
    }
}
