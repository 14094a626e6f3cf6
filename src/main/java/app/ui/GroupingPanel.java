/*
 * Builds a Swing tree of the project's model, grouped by layers or by threats, together with two
 * spinner/checkbox pairs and two control frames. The constructor first sets the layer grouping,
 * which creates the tree renderer. Only then does it wire each spinner and checkbox to a
 * CheckBoxSync handler that holds that tree, and finally it builds the control frames. setMode
 * rebuilds the tree root from ModelTreeBuilder on every call. The first call configures a new
 * renderer; later calls swap the root into the existing model and refresh both frames. Getters and
 * static accessors expose the controls to the package.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class GroupingPanel {
    private final ExitListener exitListener;
    private final Project context;
    private RowSelectRenderer tree;
    /**
     * getSelectedNodes returns this set directly, so all callers share and modify one set.
     */
    private final Set<DefaultMutableTreeNode> visitedNodes = new HashSet<DefaultMutableTreeNode>();
    private final IntSpinner layerSlider;
    private final JCheckBox layerCheckBox;
    private final IntSpinner threatSlider;
    private final JCheckBox threatCheckBox;
    private final TreeViewFrame layerControls;
    private final ViewFrame threatControls;
    private final int level;
    private final String title;
    private TreeGrouping mode;
    /**
     * Label texts for the checkboxes: index 0 labels the layer checkbox and index 1 the threat
     * checkbox.
     */
    private static final String[] STRINGS;

    // Decodes the packed label texts; each chunk is preceded by its length.
    static {
        // Both slots are filled in advance so each entry is non-null even if fewer chunks are
        // read.
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int position = -1;
        while (true) {
            if (packedLength == 0) break;
            position++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (2 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public GroupingPanel(JFrame frame, Project context, final DisplayMode appearance, final int level, ExitListener exitListener, String title) {
        this.exitListener = exitListener;
        this.context = context;
        this.level = level;
        this.title = title;

        // This call must come before the handlers are created, because it creates tree and both
        // CheckBoxSync instances receive tree at construction.
        setMode(TreeGrouping.BY_LAYERS);

        this.layerSlider = new IntSpinner(1, 1);
        // Capping the maximum at the preferred size stops a layout manager from stretching the
        // spinner.
        this.layerSlider.setMaximumSize(this.layerSlider.getPreferredSize());
        this.layerCheckBox = new JCheckBox(STRINGS[0]);
        final CheckBoxSync layerHandler = new CheckBoxSync(this, layerSlider, tree, layerCheckBox);
        layerSlider.setChangeListener(layerHandler);
        layerCheckBox.addItemListener(layerHandler);

        this.threatSlider = new IntSpinner(1, 1);
        this.threatSlider.setMaximumSize(this.threatSlider.getPreferredSize());
        this.threatCheckBox = new JCheckBox(STRINGS[1]);
        final CheckBoxSync threatHandler = new CheckBoxSync(this, threatSlider, tree, threatCheckBox);
        threatSlider.setChangeListener(threatHandler);
        threatCheckBox.addItemListener(threatHandler);

        layerControls = new TreeViewFrame(this, appearance, frame);
        threatControls = new ViewFrame(this, appearance, frame);
        // Only the layer frame is built eagerly here.
        layerControls.ensureBuilt();
    }

    Project getModel() { return context; }
    int getLevel() { return level; }
    String getTitle() { return title; }
    RowSelectRenderer getTree() { return tree; }
    Set<DefaultMutableTreeNode> getSelectedNodes() { return visitedNodes; }
    IntSpinner getLayerSlider() { return layerSlider; }
    JCheckBox getLayerCheckBox() { return layerCheckBox; }
    IntSpinner getThreatSlider() { return threatSlider; }
    JCheckBox getThreatCheckBox() { return threatCheckBox; }
    TreeViewFrame getLayerControls() { return layerControls; }
    ViewFrame getThreatControls() { return threatControls; }

    /**
     * The target argument is not read. The method saves the project through LayoutStore and then
     * reports exit status 0 to the listener.
     */
    void applyLevel(final int target) {
        LayoutStore.save(context);
        exitListener.onExit(0);
    }

    public void refresh() {
        layerControls.refresh();
        threatControls.refresh();
    }

    void setMode(final TreeGrouping mode) {
        final boolean anomaly = Flags3.isVerbose();
        this.mode = mode;
        DefaultMutableTreeNode root = ModelTreeBuilder.buildTree(context, mode);
        update: {
            // On the first call the renderer is created with the new root already in place. The
            // break skips the root swap and refresh(), which matters during construction because
            // layerControls and threatControls are still null then.
            if (tree == null) {
                tree = new RowSelectRenderer(context, root);
                KeyNodeFilter filter = new KeyNodeFilter(NodeKind.AZ, NodeKind.AV, NodeKind.G_BY_THREAT);
                tree.setTreeAdapter(filter);
                final int rowHeight = ThemeDefaults.getScaledSizeA();
                tree.setRowHeight(rowHeight);
                tree.setCellRenderer(new NodeRenderer(context));
                if (!anomaly) break update;
            }
            ((DefaultTreeModel) tree.getModel()).setRoot(root);
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
            refresh();
        }
        // Threat grouping expands to level 1; other groupings expand to level 0.
        if (mode == TreeGrouping.BY_THREATS) {
            this.tree.expandToLevel(1);
            if (!anomaly) return;
        }
        this.tree.expandToLevel(0);
    }

    TreeGrouping getMode() {
        return this.mode;
    }

    /**
     * These static accessors return the same controls as the instance getters, for package code
     * that holds a panel reference.
     */
    static IntSpinner layerSliderOf(GroupingPanel panel) {
        return panel.layerSlider;
    }

    static IntSpinner threatSliderOf(GroupingPanel panel) {
        return panel.threatSlider;
    }

    static JCheckBox layerCheckBoxOf(GroupingPanel panel) {
        return panel.layerCheckBox;
    }

    static JCheckBox threatCheckBoxOf(GroupingPanel panel) {
        return panel.threatCheckBox;
    }
}
