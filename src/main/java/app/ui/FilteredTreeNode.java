/*
 * Tree node that can hide children from a JTree: getChildAt and getChildCount count visible
 * FilteredTreeNode children and children of any other type, skipping hidden ones, while every
 * child stays in the children vector. Both methods walk the same vector in order, and a tree model
 * reading one to bound the other relies on them agreeing. Each child's visible flag is read at
 * call time, so changing it takes effect on the next query. The messages array, filled once in the
 * static block, supplies the texts of the out-of-range exceptions thrown by getChildAt.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class FilteredTreeNode  extends DefaultMutableTreeNode {
    /**
     * Defaults to true, so a new child is counted until setVisible(false) is called on it.
     */
    public boolean visible = true;

    public FilteredTreeNode() {
    }

    public FilteredTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<FilteredTreeNode> getVisibleChildren() {
        String[] mode = ModeState.current();
        final List<FilteredTreeNode> list = new ArrayList<FilteredTreeNode>();
        if (children == null)
            return list;
        // Children that are not FilteredTreeNode are left out; the rest are added in vector order.
        for (Object child : children) {
            if (child instanceof FilteredTreeNode) {
                list.add((FilteredTreeNode) child);
            }
            if (mode == null)
                break;
        }
        return list;
    }

    // the index counts only visible children
    public TreeNode getChildAt ( int index) {
        String[] mode = ModeState.current();

        // A node without a children vector has no valid index at all, so any request fails at
        // once.
        if (children ==  null )
            throw  new ArrayIndexOutOfBoundsException( messages[0]);
        // index2 is the raw position in the children vector and choiceIndex the number of counted
        // children seen so far minus one; both start at -1 so the first counted step brings them
        // to 0.
        int index2 = - 1;
        int choiceIndex = - 1;
        for (Object o : children) {

            if (o instanceof FilteredTreeNode) {
                FilteredTreeNode node = (FilteredTreeNode) o;
                if (node.isVisible()) {
                    choiceIndex++;
                }
                if (mode == null) {
                    choiceIndex++;
                }
            } else {
                choiceIndex++;
            } index2++;  if (choiceIndex == index) {
                return children.elementAt(index2);
            }
            if (mode == null) {
                break;
            }
        }

        // Reached when no counted child has the requested index, for example an index not below
        // getChildCount().
        throw new ArrayIndexOutOfBoundsException(messages[1]);
    }

    public int getChildCount() {
        String[] mode = ModeState.current();

        if (children ==  null )  return  0;

        // Counts by the same rule as getChildAt, so indices 0 to count-1 map to counted children.
        int childIndex = 0;
        for (Object o : children) {
            boolean handled = o instanceof FilteredTreeNode;
            if (mode == null) {
                return handled ? 1 : 0;
            }
            if ( handled) {
                FilteredTreeNode node = (FilteredTreeNode) o;

                if (node.isVisible()) {
                    childIndex++;
                }

            } else {
                       childIndex++;
            }
        }
        return childIndex;
    }
    /**
     * Holds two exception texts for getChildAt: index 0 for a node without children, index 1 for
     * an index with no match.
     */
    private final static String [] messages;

    static {
        // decodes the stored texts; each part is preceded by its length
        final String [] messages1 = new String [2];
        java.util.Arrays.fill(messages1, "");

        int i = 0;
        String packed = "";
        int packedLength = packed.length();
        char delta = '\u0014';
        int a = -1;
        while (true) {

            a++;
            if (packedLength == 0) break;
            char [] readable = packed.substring (a, a + delta).toCharArray();
            int length = readable.length;
            int off = 0;
            do {
                int key;
                switch (off % 7) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 50;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 91;
                        break;
                }
                readable[off] = (char) (readable[off] ^ (61 ^ key));
                off++;
            } while (off < length);

            // intern() makes equal texts share one String instance.
            String str = new String (readable).intern();
            messages1[i++] = str;

            if ((a += delta) >= packedLength) {
                break;
            }
            delta = packed.charAt(a);
        }

        messages = messages1;
    }
}
