/*
 * Shows a Swing tree whose root has three group nodes, each listing the Category2 values that the
 * static groupMap assigns to that group, and keeps a set of checked Category2 values. The static
 * initializer fills labels, the three group headers and groupMap before any instance exists, so
 * the static buildTree can read them while the constructor is still calling super. The constructor
 * then expands the root and installs the renderer and listeners, each of which receives this tree.
 * It copies the initial selection last.
 */
package app.ui;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class CategoryTree extends JTree {

    /**
     * Header of the first group, built from labels[1]; also one of the three keys of groupMap.
     */
    private static final TextItem categoryOne;

    private static final TextItem categoryTwo;

    private static final TextItem categoryThree;

    /**
     * Maps each group header to its Category2 items; buildCategoryNode looks up the same header
     * instances that are stored here as keys.
     */
    private static final Map<TextItem, List<Category2>> groupMap;

    /**
     * Checked values owned by this tree; getSelection and selectionOf return this live set rather
     * than a copy, so changes made through either reach the tree.
     */
    private final Set<Category2> selection;

    /**
     * Decoded string table: index 3 is the root title, and indices 1, 2 and 0 are the three group
     * headers.
     */
    private static final String[] labels;

    public CategoryTree(final Set<Category2> initialSelection) {
        // buildTree is static and runs before any instance field is set, so it may use only static
        // state.
        super(buildTree());
        super.expandRow(0);
        super.setCellRenderer(new TreeNodeRenderer4(this));
        super.addTreeSelectionListener(new CategorySelectionListener(this, null));
        super.addTreeWillExpandListener(new ExpandListener());
        this.setBackground(Color.WHITE);
        // Copies the argument, so later changes to the caller's set do not reach this tree; a null
        // argument makes the HashSet constructor throw NullPointerException.
        this.selection = new HashSet<Category2>(initialSelection);
        // An empty initial selection is treated as everything selected: every Category2 value is
        // added.
        if (this.selection.isEmpty()) {
            Collections.addAll(this.selection, Category2.values());
        }
    }

    private static DefaultMutableTreeNode buildTree() {
        // The root label is labels[3] styled in sentence case by Messages.
        Object title = Messages.styled(labels[3], TextStyle.Sentence);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
        MutableTreeNode catOne = buildCategoryNode(categoryOne);
        root.add(catOne);
        MutableTreeNode catTwo = buildCategoryNode(categoryTwo);
        root.add(catTwo);
        MutableTreeNode catThree = buildCategoryNode(categoryThree);
        root.add(catThree);
        return root;
    }

    /**
     * Builds one group node with one child per Category2 in the list mapped to text, in list
     * order; text must be a key of groupMap, otherwise get returns null and the loop throws.
     */
    private static MutableTreeNode buildCategoryNode(final TextItem text) {
        String[] flags = Strings.table();
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(text);
        for (Category2 field : groupMap.get(text)) {
            if (flags == null) {
                return group;
            }
            group.add(new DefaultMutableTreeNode(field));
            if (flags == null) {
                break;
            }
        }
        return group;
    }

    /**
     * Returns the live set, not a snapshot.
     */
    public Set<Category2> getSelection() {
        return this.selection;
    }

    // Decodes the packed string table and builds the category groups.
    static {
        // Four slots are prefilled with empty strings, so any slot the loop never reaches is still
        // non-null when labels[0..3] are read below.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 14;
        int position = -1;
        int key = 118;
        boolean lastBlock = false;
        // Each pass takes partLength chars just after position and XORs each char with key ^ mask,
        // where mask cycles through seven values by index mod 7; for example, at index 8 with key
        // 118 the mask is 18 and the XOR value is 118 ^ 18 = 100.
        while (true) {
            if (packedLength == 0) break;
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 9;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            } while (++i < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a segment, the char at position holds the next segment's length; the
            // position++ at the top of the next pass steps over it.
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first packed block runs out, decoding switches once to a second block with
            // its own starting length and key; lastBlock stops the loop after that block.
            packed = "";
            packedLength = packed.length();
            partLength = 6;
            position = -1;
            key = 70;
            lastBlock = true;
        }
        labels = decoded;
        // The groups are ordered one, two, three in the tree but take labels 1, 2 and 0.
        categoryOne = new TextItem(labels[1]);
        categoryTwo = new TextItem(labels[2]);
        categoryThree = new TextItem(labels[0]);
        groupMap = new HashMap<TextItem, List<Category2>>();
        groupMap.put(categoryOne, Category2.itemsOne());
        groupMap.put(categoryTwo, Category2.itemsTwo());
        groupMap.put(categoryThree, Category2.itemsThree());
    }

    /**
     * Package-level read access to the shared static map; the map itself is mutable.
     */
    static Map<TextItem, List<Category2>> getGroupMap() {
        return groupMap;
    }

    /**
     * Raw-typed access to another tree's live selection for code in the same package.
     */
    static Set selectionOf(final CategoryTree tree) {
        return tree.selection;
    }

}
