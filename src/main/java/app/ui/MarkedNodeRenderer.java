/*
 * Renders MarkedTree nodes as striped labels whose text is a marker plus the node's text, and the
 * marker shows how much of the node is in the owner tree's marked set. On every paint the renderer
 * reads that set through MarkedTree.peekMarked and leafValuesOf, and hasMarkedNode recurses
 * through subtrees to find any marked leaf below a branch. A string table decoded once in the
 * static block supplies the format and the markers, and ExpandableTree.getStringTable decides
 * which of the alternative branches apply.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class MarkedNodeRenderer extends JLabel implements TreeCellRenderer {

    /**
     * The tree whose marked set and leaf values drive the markers; it is fixed at construction.
     */
    final MarkedTree owner;

    MarkedNodeRenderer(MarkedTree tree) {
        super();
        this.owner = tree;
        setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
        // Whether this is null selects between two styling paths below, both for selection colors
        // and for how early a marker is settled.
        String[] guard = ExpandableTree.getStringTable();

        // When guard is null, a selected row looks the same as an unselected one.
        if (selected) {
            setBackground(Color.BLUE);
            setForeground(Color.WHITE);
            if (guard == null) {
                setBackground(Messages.rowColors[row & 1]);
                setForeground(Color.DARK_GRAY);
            }
        } else {
            setBackground(Messages.rowColors[row & 1]);
            setForeground(Color.DARK_GRAY);
        }

        DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
        Object o = n.getUserObject();

        setText(o.toString());

        // The root shows its plain text with no marker.
        if (n.getParent() == null) {
            return this;
        }

        // labels[0] is used as a format that takes the marker and the node text; labels[2] is the
        // default marker, replaced by the later checks in order.
        String f = labels[2];
        if (n.isLeaf()) {
            if (!MarkedTree.peekMarked(owner).contains(o)) {
                setText(String.format(labels[0], f, o.toString()));
                return this;
            }
            f = labels[1];
            if (guard != null) {
                setText(String.format(labels[0], f, o.toString()));
                return this;
            }
        }

        // Example: a branch over leaves A and B with marked set {A, B} gets labels[3]; with {A}
        // only, containsAll fails and hasMarkedNode gives labels[4].
        if (MarkedTree.peekMarked(owner).containsAll(MarkedTree.leafValuesOf(owner, n))) {
            f = labels[3];
            if (guard != null) {
                setText(String.format(labels[0], f, o.toString()));
                return this;
            }
        }

        if (hasMarkedNode(n)) {
            f = labels[4];
        }

        setText(String.format(labels[0], f, o.toString()));

        return this;
    }

    /**
     * A leaf counts when its user object is marked; a branch counts when any node in its subtree
     * does, checked recursively.
     */
    private boolean hasMarkedNode(DefaultMutableTreeNode n) {
        String[] guard = ExpandableTree.getStringTable();

        if (n.isLeaf()) {
            return MarkedTree.peekMarked(owner).contains(n.getUserObject());
        }
        Enumeration e = n.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            try {
                DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) e.nextElement();
                // The breadth-first walk starts with n itself, and n is skipped only when guard is
                // non-null.
                if (n1 == n && guard != null) { continue; }
                if (hasMarkedNode(n1)) {
                    return true;
                }
            } catch (Exception ex) {
                if (guard == null) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Slot 0 is used as the format and slots 1 to 4 as the markers above.
     */
    private static final String[] labels;
    // decodes the string table, chunk by chunk, from two encoded strings
    static {
        String[] ss = new String[5];
        // Slots that are never reached keep the empty string instead of null.
        java.util.Arrays.fill(ss, "");
        int sc = 0;
        String s = "";
        int l = s.length();
        int i = -1;
        // The first chunk of the first string is 10 chars long with key 121; later chunk lengths
        // come from the char just before each chunk.
        char dc = 10;
        int key = 121;
        boolean last = false;

        while (true) {
            if (l == 0) break;
            char[] cs = s.substring(++i, i + dc).toCharArray();
            int j = 0;
            do {
                int k = j % 7;
                // Each char is XORed with the current key and with a value that cycles every 7
                // positions.
                cs[j] ^= key ^ (k == 0 ? 55 : k == 1 ? 118 : k == 2 ? 44 : k == 3 ? 95 : k == 4 ? 99 : k == 5 ? 104 : 84);
                j++;
            } while (j < cs.length);
            ss[sc++] = new String(cs).intern();
            // i now points at the length char of the next chunk, and the ++i in substring steps
            // past it.
            if ((i += dc) < l) {
                dc = s.charAt(i);
            } else if (!last) {
                s = "";
                l = s.length();
                // The second string starts with a 5-char chunk and key 95, and it is read only
                // once because last is set.
                dc = 5;
                i = -1;
                key = 95;
                last = true;
            } else {
                break;
            }
        }
        labels = ss;
    }
}
