/*
 * Renders tree nodes of many model types as striped, top-aligned labels with a type-specific icon
 * and text. getTreeCellRendererComponent first hands a node to any renderer registered for the
 * exact class of its user object. Otherwise it builds the icon through iconFor and the text
 * through textFor, which dispatch on the user object's type, and then applies selection,
 * filter-set and binding colors. The optional Project filter turns the icons of rejected items
 * into the disabled icon, and mode switches row bindings between column and key display.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class NodeRenderer extends JLabel implements TreeCellRenderer {

    /**
     * May be null, in which case no item is checked and none gets the disabled icon.
     */
    private final Project filter;
    /**
     * Only the value 1 changes output: row bindings then show a key icon and key-based text.
     */
    private int mode = 0;

    /**
     * Keyed by exact runtime class, so lookups do not match subclasses.
     */
    private Map<Class, TreeCellRenderer> rendererMap = new HashMap<Class, TreeCellRenderer>();

    public NodeRenderer(Project p) {
        this.filter = p;
        // Opacity makes the stripe, selection and highlight backgrounds visible.
        setOpaque(true);
        setVerticalTextPosition(JLabel.TOP);
        setVerticalAlignment(JLabel.TOP);
    }

    void setMode(int i) { mode = i; }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean isSelected, boolean isExpanded,
                                                  boolean isLeaf, int row,
                                                  boolean hasFocus) {
        String[] guard = ExpandableTree.getStringTable();

        ExpandableTree et = null;
        if (tree instanceof ExpandableTree) {
            et = (ExpandableTree) tree;
        }

        DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
        Object o = n.getUserObject();

        // A registered renderer takes over completely, so none of the coloring below applies to
        // its component.
        TreeCellRenderer cr = rendererMap.get(o.getClass());
        if (cr != null) {
            return cr.getTreeCellRendererComponent(tree, value,
                    isSelected, isExpanded, isLeaf, row, hasFocus);
        }

        // Icon and text are recomputed on every call because this one label is reused for all
        // nodes.
        setIcon(iconFor(o, isExpanded));
        setText(textFor(o));

        // row & 1 alternates stripes: row 6 uses rowColors[0] and row 7 uses rowColors[1].
        setBackground(Messages.rowColors[row & 1]);

        // With a non-null guard, a selected row stays blue on white; otherwise the filter, binding
        // and foreground steps below can still overwrite these colors.
        if (isSelected) {
            setBackground(Color.BLUE);
            setForeground(Color.WHITE);
            if (guard != null) {
                return this;
            }
        }

        if (et != null) {
            // Nodes in the tree's filter set turn yellow; this applies only when the tree is an
            // ExpandableTree.
            if (et.inFilterSet(o)) {
                setBackground(Color.YELLOW);
                setForeground(Color.BLACK);
                if (guard != null) {
                    return this;
                }
            }
        }

        // A row binding whose text is neither null nor empty gets the highlight color; null and
        // empty text both keep the earlier background.
        if (o instanceof RowBinding) {
            boolean bindingEmpty = false;
            String b = ((RowBinding) o).getText();
            if (b == null) {
                bindingEmpty = true;
            } else if (b.isEmpty()) {
                bindingEmpty = true;
            }
            if (!bindingEmpty) {
                setBackground(Catalog.highlightColor);
            }
        }

        // Reached on every path that did not return early, so such rows end with dark gray text
        // even when selected.
        setForeground(Color.DARK_GRAY);

        return this;
    }

    /**
     * The first matching branch decides, so a value that matches several listed types takes the
     * earliest one's icon; null and unlisted types get no icon.
     */
    private Icon iconFor(Object o, boolean isExpanded) {
        // Unwrapping first lets the wrapped value's type pick the icon.
        if (o instanceof LabeledValue) {
            try {
                o = ((LabeledValue) o).getValue();
            } catch (Exception e) {
                // keep the wrapper itself when its value cannot be read
            }
        }

        if (o == null) {
            return null;
        } else if (o instanceof String) {
            return null;
        } else if (o instanceof Project) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Folder) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Category5) {
            return IconLibrary.getLabelledIcon();
        } else if (o instanceof ModelNode) {
            return iconForFolder((ModelNode) o, isExpanded);
        } else if (o instanceof Category3) {
            return IconLibrary.getGroupIcon();
        } else if (o instanceof Component2) {
            return IconLibrary.getComponentIcon();
        } else if (o instanceof CatalogRegistry) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof LayerName) {
            return iconForItem((LayerName) o);
        } else if (o instanceof ColumnList) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Context) {
            return iconForEntry((Context) o);
        } else if (o instanceof TargetGraph) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof ResourceNode) {
            return iconForValue((ResourceNode) o, isExpanded);
        } else if (o instanceof PathRegistry) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Category) {
            return iconForText((Category) o);
        } else if (o instanceof ParameterRegistry) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof DocumentModel) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof TreeNode3) {
            return ((TreeNode3) o).getIcon();
        } else if (o instanceof Item2) {
            return ((Item2) o).getIcon();
        } else if (o instanceof ChoiceRegistry) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Comment) {
            return iconForCount((Comment) o, isExpanded);
        } else if (o instanceof ItemSource) {
            return IconLibrary.getContainerIcon();
        } else if (o instanceof Item) {
            return iconForTitle((Item) o, isExpanded);
        } else if (o instanceof Annotation) {
            return IconLibrary.getPairingIcon();
        } else if (o instanceof NodePair) {
            return ((NodePair) o).getSecond().getIcon(isExpanded);
        } else if (o instanceof KeyHolder) {
            return iconForWrap((KeyHolder) o);
        } else if (o instanceof RowBinding) {
            // An expression wins over mode: with an expression the chain icon is shown, in mode 1
            // the key icon, and otherwise the column's category icon, which honors the filter.
            RowBinding rb = (RowBinding) o;
            if (rb.getExpression() != null) {
                return IconLibrary.getChainIcon();
            }
            if (mode == 1) {
                return IconLibrary.getKeyIcon();
            }
            return iconForTreeValue(rb);
        } else if (o instanceof ChainNode) {
            return IconLibrary.getChainIcon();
        } else if (o instanceof TreeItem) {
            return ((TreeItem) o).getIcon();
        } else if (o instanceof Holder) {
            // Recurses on the held value, so nested holders are unwrapped until another type
            // matches.
            return iconFor(((Holder) o).value, isExpanded);
        } else if (o instanceof ZoneFilter) {
            return null;
        } else if (o instanceof ItemRef) {
            return null;
        } else if (o instanceof ColumnBinding) {
            return IconLibrary.getCategoryIcon();
        } else if (o instanceof TreeNodeData) {
            // An icon stored on the node data is preferred; otherwise the user object it wraps is
            // dispatched again.
            TreeNodeData ti2 = (TreeNodeData) o;
            if (ti2.getIcon() != null) {
                return ti2.getIcon();
            }
            return iconFor(ti2.getUserObject(), isExpanded);
        }
        return null;
    }

    /**
     * Rejected layers show the disabled icon; with no filter, every layer gets the layer icon.
     */
    private Icon iconForItem(LayerName item) {
        if (filter != null) {
            if (!filter.accepts(item)) {
                return IconLibrary.getDisabledIcon();
            }
        }
        return IconLibrary.getLayerIcon();
    }

    private Icon iconForEntry(Context entry) {
        return entry.isEnabled() ? IconLibrary.getEnabledIcon() : IconLibrary.getDisabledIcon();
    }

    private Icon iconForFolder(ModelNode node, boolean isExpanded) {
        return node.getIcon(isExpanded);
    }

    /**
     * Example: an accepted comment with 3 children shows the toggle icon in its expanded or
     * collapsed state, one with 0 children shows the type icon, and a rejected one shows the
     * disabled icon whatever its children.
     */
    private Icon iconForCount(Comment node, boolean isExpanded) {
        boolean isAccepted = true;
        if (filter != null) {
            isAccepted = filter.accepts(node);
        }
        if (!isAccepted) {
            return IconLibrary.getDisabledIcon();
        } else if (node.childCount() > 0) {
            return IconLibrary.getToggleIcon(isExpanded);
        }
        return IconLibrary.getTypeIcon();
    }

    /**
     * Items with a positive count get the toggle icon, so they look expandable.
     */
    private Icon iconForTitle(Item item, boolean isExpanded) {
        if (item.getCount() > 0) {
            return IconLibrary.getToggleIcon(isExpanded);
        }
        return IconLibrary.getItemIcon();
    }

    /**
     * Only enabled children count, so a node whose children are all disabled gets the plain
     * resource icon.
     */
    private Icon iconForValue(ResourceNode v, boolean isExpanded) {
        if (filter != null) {
            if (!filter.accepts(v)) {
                return IconLibrary.getDisabledIcon();
            }
        }
        return v.getEnabledChildCount() > 0 ? IconLibrary.getToggleIcon(isExpanded) : IconLibrary.getResourceIcon();
    }

    private Icon iconForText(Category t) {
        if (filter != null) {
            if (!filter.accepts(t)) {
                return IconLibrary.getDisabledIcon();
            }
        }
        return IconLibrary.getCategoryIcon();
    }

    /**
     * Key holders and row bindings both reuse iconForText, so the filter applies to their
     * category.
     */
    private Icon iconForWrap(KeyHolder wrap) {
        return iconForText(wrap.getKey());
    }

    private Icon iconForTreeValue(RowBinding rb) {
        return iconForText(rb.getColumn());
    }

    /**
     * Dispatch mirrors iconFor but covers fewer types; anything unlisted, including TreeItem,
     * falls back to toString, and null uses templates[0].
     */
    private String textFor(Object o) {
        String r = null;
        if (o == null) {
            r = templates[0];
        } else if (o instanceof ModelNode) {
            r = textForFolder((ModelNode) o);
        } else if (o instanceof LayerName) {
            r = textForItem((LayerName) o);
        } else if (o instanceof Context) {
            r = textForEntry((Context) o);
        } else if (o instanceof ResourceNode) {
            r = textForValue((ResourceNode) o);
        } else if (o instanceof Category) {
            r = textForText((Category) o);
        } else if (o instanceof Comment) {
            r = textForCount((Comment) o);
        } else if (o instanceof Item) {
            r = textForTitle((Item) o);
        } else if (o instanceof NodePair) {
            r = textForHolder((NodePair) o);
        } else if (o instanceof KeyHolder) {
            r = textForWrap((KeyHolder) o);
        } else if (o instanceof RowBinding) {
            r = textForTreeValue((RowBinding) o);
        } else if (o instanceof Category5) {
            r = textForLabelled((Category5) o);
        } else if (o instanceof ChainNode) {
            r = textForContainer((ChainNode)o);
        } else if (o instanceof TreeItem) {
            r = o.toString();
        } else if (o instanceof ZoneFilter) {
            ZoneFilter zf = (ZoneFilter)o;
            // Zone filters are labeled with the full name of their type.
            r = textForItem(zf.getType());
        } else if (o instanceof ItemRef) {
            ItemRef ir = (ItemRef)o;
            // Item references recurse on their key, so the key's type decides the text.
            r = textFor(ir.getKey());
        } else if (o instanceof ColumnBinding) {
            ColumnBinding cb = (ColumnBinding)o;
            // Column bindings show the description of the category that owns the bound column.
            r = textForText(cb.getBinding().getColumn().getParent());
        } else if (o instanceof TreeNodeData) {
            TreeNodeData ti2 = (TreeNodeData)o;
            // The node data's own text wins; otherwise the wrapped user object is labeled.
            if (ti2.getText() != null) {
                r = ti2.getText();
            } else {
                r = textFor(ti2.getUserObject());
            }
        } else {
            r = o.toString();
        }
        return r;
    }

    private String textForFolder(ModelNode node) {
        return node.getDisplayPath();
    }

    private String textForCount(Comment node) {
        return node.getDisplayName();
    }

    private String textForTitle(Item item) {
        return item.getTitle();
    }

    private String textForValue(ResourceNode v) {
        return v.getDescription();
    }

    private String textForItem(LayerName item) {
        return item.getFull();
    }

    private String textForEntry(Context entry) {
        return entry.getLabel();
    }

    private String textForText(Category t) {
        return t.getDescription();
    }

    private String textForHolder(NodePair holder) {
        return holder.getSecond().toString();
    }

    private String textForWrap(KeyHolder wrap) {
        return wrap.getKey().getDescription();
    }

    /**
     * Without an expression, mode 1 shows the key and other modes show the column description.
     * With an expression, the text is the registry's primary name followed by what describePath
     * appends; in mode 1 it then ends with templates[3], the key name and ']', for example name +
     * path + templates[3] + keyName + ']'.
     */
    private String textForTreeValue(RowBinding rb) {
        ChainNode cn = rb.getExpression();
        if (cn == null) {
            if (mode == 1) {
                return rb.getKey().toString();
            }
            return rb.getColumn().getDescription();
        }
        ResourceNode vn = cn.getRegistry();
        cn.getRoot();
        StringBuilder sb = new StringBuilder();
        sb.append(vn.getPrimaryName());
        cn.describePath(sb);
        if (mode == 1) {
            sb.append(templates[3]).append(rb.getKey().getName()).append(']');
        }
        return sb.toString();
    }

    private String textForLabelled(Category5 labelled) {
        return labelled.describe();
    }

    /**
     * With a registry, templates[2] is filled with its primary name, the owner's name and the edge
     * key's value; without one, templates[1] takes the owner's name and the edge key object
     * itself. Any exception, such as a null owner, is shown as its message text instead.
     */
    private String textForContainer(ChainNode c) {
        try {
            ResourceNode v = c.getRegistry();
            Component2 card = c.getOwner();
            if (v != null) {
                return String.format(templates[2], v.getPrimaryName(), card.getName(), c.getEdgeKey().getValue());
            } else {
                return String.format(templates[1], card.getName(), c.getEdgeKey());
            }
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * A second registration for the same class replaces the first, and the map is read on every
     * render call.
     */
    public void registerRenderer(Class t, TreeCellRenderer tcr) {
        rendererMap.put(t, tcr);
    }

    /**
     * Slot 0 is the text for null, slots 1 and 2 are the container formats, and slot 3 is the
     * separator before a binding's key name.
     */
    private static final String[] templates;
    // decodes the string table, chunk by chunk, from two encoded strings
    static {
        String[] ss = new String[4];
        java.util.Arrays.fill(ss, "");
        int sc = 0;
        String s = "";
        int l = s.length();
        int i = -1;
        // The first chunk is 4 chars long with key 106; later chunk lengths come from the char
        // just before each chunk.
        char dc = 4;
        int key = 106;
        boolean last = false;

        while (true) {
            if (l == 0) break;
            char[] cs = s.substring(++i, i + dc).toCharArray();
            int j = 0;
            do {
                int k = j % 7;
                // Each char is XORed with the current key and with a value that cycles every 7
                // positions.
                cs[j] ^= key ^ (k == 0 ? 22 : k == 1 ? 126 : k == 2 ? 109 : k == 3 ? 18 : k == 4 ? 44 : k == 5 ? 127 : 31);
                j++;
            } while (j < cs.length);
            ss[sc++] = new String(cs).intern();
            // i now points at the next chunk's length char, and the ++i in substring steps past
            // it.
            if ((i += dc) < l) {
                dc = s.charAt(i);
            } else if (!last) {
                s = "";
                l = s.length();
                // The second string starts with a 12-char chunk and key 20, and it is read only
                // once because last is set.
                dc = 12;
                i = -1;
                key = 20;
                last = true;
            } else {
                break;
            }
        }
        templates = ss;
    }
}
