/*
 * Paints the nodes of a RelationEditor's tree. Each call starts from the default label, clears the
 * icon and asks the editor how to treat the node. A node with an item gets a fixed icon, and a
 * node with an entry gets the entry's own icon for its expanded state, plus a tooltip. The tooltip
 * joins the names of the session's mode layer and of its children whose flags the entry carries,
 * followed by the entry's data items. Label strings filled once by the static block separate the
 * parts.
 */
package app.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the detail tree: shows the node icon and sets hover tooltips on model nodes.
 */
class DetailTreeCellRenderer extends DefaultTreeCellRenderer {
    final RelationEditor model;

    private DetailTreeCellRenderer(RelationEditor model) {
        this.model = model;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                   boolean expanded, boolean leaf, int row, boolean hasFocus) {
        int[] flags = Component2.getSharedState();

        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // One renderer instance paints every cell, so the icon from the previous cell must be
        // cleared before any case sets a new one.
        setIcon(null);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

            if (RelationEditor.itemOf(model, node) != null) {
                setIcon(IconLibrary.getIconCapD());
                // With a non-null shared state an item node returns at once; otherwise the entry
                // test below can still replace the item icon.
                if (flags != null) {
                    return this;
                }
            }
            if (RelationEditor.toEntryOf(model, node) != null) {
                ModelNode entry = RelationEditor.toEntryOf(model, node);
                setIcon(entry.getIcon(expanded));
                setToolTipText(buildTooltip(entry));
            }
        }
        return this;
    }

    private String buildTooltip(ModelNode entry) {
        int[] flags = Component2.getSharedState();

        // Simple contexts get no tooltip, and neither does a session with no mode layer; both
        // return null.
        if (entry.context.isSimple()) return null;
        List list = new ArrayList();
        ResourceNode layer = Session.getModeLayer(RelationEditor.getScope(model));
        if (layer == null) return null;
        if (entry.getFlags().hasFlag(layer)) {
            list.add(layer.getName());
        }
        // Only direct children of the layer are checked, and when the shared state is null the
        // loop stops after the first child.
        for (ResourceNode child : layer.getChildren()) {
            if (entry.getFlags().hasFlag(child)) {
                list.add(child.getName());
            }
            if (flags == null) break;
        }
        String[] parts = labels;
        // The text is labels[2], then the collected names in List.toString form (bracketed and
        // comma separated), then labels[1], then each data item followed by labels[0].
        StringBuilder sb = new StringBuilder(parts[2]);
        sb.append(list).append(parts[1]);
        Iterator iterator = entry.getData(RelationEditor.getScope(model)).iterator();
        while (iterator.hasNext()) {
            Component2 item = (Component2)iterator.next();
            sb.append(item.toString()).append(labels[0]);
            if (flags == null) break;
        }
        return sb.toString();
    }

    private static final String[] labels;

    static {
        // Prefilling keeps unfilled slots non-null, so new StringBuilder(parts[2]) cannot receive
        // null.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        unpack("", 4, 57, decoded, 0);
        labels = decoded;
    }

    /** Splits the length-prefixed packed text into segments and unmasks each one. */
    private static int unpack(String packed, int segmentLength, int seed, String[] out, int count) {
        // pos starts one before the text because each pass first steps over a length character;
        // with a first length of 4, chars 0 to 3 form the segment, char 4 holds the next length
        // and the next segment starts at 5.
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) return count;
            pos++;
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with the seed combined with a position mask that repeats
                // every seven chars.
                chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
            }
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            // The next segment's length is the numeric value of the char right after the current
            // segment.
            segmentLength = packed.charAt(pos);
        }
    }

    /**
     * Picks one of seven fixed values by index modulo 7.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 79;
            case 1:
                return 110;
            case 2:
                return 56;
            case 3:
                return 51;
            case 4:
                return 123;
            case 5:
                return 30;
            default:
                return 23;
        }
    }

    /** Synthetic access constructor. */
    DetailTreeCellRenderer(RelationEditor relationEditor, ConstructorMarker marker) {
        this(relationEditor);
    }
}
