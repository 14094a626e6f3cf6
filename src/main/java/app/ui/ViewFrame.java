/*
 * Builds and drives a Swing window, created on first use, that shows one TreeTablePanel tab per
 * visible item type of the controller's model, in a fixed display mode. ensureBuilt creates the
 * frame once, after LayoutStore.prepare, and passes it to LayoutStore.restore on every call;
 * showTab calls it before it selects a tab. Menu and toolbar actions and the close listener
 * receive this object and read its private state through the static accessors at the end. Menu and
 * placement labels come from a string table that the static initializer unpacks once.
 */
package app.ui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Window with one tab per visible item type of the model, shown in the
 * given {@link DisplayMode}.
 */
class ViewFrame {
    private final Project model;
    private final GroupingPanel controller;
    private final DisplayMode mode;
    private JFrame frame;
    private JTabbedPane tabs;
    /**
     * Filled only in buildWindow and keyed by the LayerName objects from model.getVisibleItems().
     * An item type with no tab has no entry, so showTab ignores it.
     */
    private final Map<LayerName, TreeTablePanel> tabsByType = new HashMap<>();
    /**
     * Parent window. Its graphics configuration puts the new frame on the same screen, and it is
     * passed to the risk and impact panels.
     */
    private final JFrame owner;

    ViewFrame(GroupingPanel controller, DisplayMode mode, JFrame owner) {
        this.owner = owner;
        this.controller = controller;
        this.model = controller.getModel();
        this.mode = mode;
    }

    /**
     * buildWindow runs only while the frame is null. restore runs on every call, including the
     * first, so each showTab reapplies the stored layout.
     */
    private void ensureBuilt() {
        if (frame == null) {
            LayoutStore.prepare(model);
            buildWindow();
        }
        LayoutStore.restore(model, frame, controller);
    }
    
    /**
     * Switch to the tab for {@code type}, if the model carries that category.
     */
    void showTab(LayerName type) {
        ensureBuilt();
        // A type without a tab gives null here, which leaves the current selection unchanged.
        TreeTablePanel panel = tabsByType.get(type);
        if (panel != null) {
            tabs.setSelectedComponent(panel);
        }
    }

    // --------------------------------------------------------------------
    // Build
    // --------------------------------------------------------------------

    private void buildWindow() {
        frame = Messages.createFrame(controller.getTitle(), owner.getGraphicsConfiguration());
        // Swing takes no default close action; TabWindowCloseListener handles the close request
        // instead.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new TabWindowCloseListener(this));
        boolean flag = Flags3.isCompact();

        Container content = frame.getContentPane();

        // Menus
        JMenuBar menubar = new JMenuBar();
        frame.setJMenuBar(menubar);
        
        // The grouping menu exists only in the basic edition. In it, the layer and threat
        // groupings are always listed, and each zone grouping appears only if the model has the
        // matching channel.
        if (EditionInfo.isBasicEdition()) {    
            JMenu groups = new JMenu(Messages.format(labels[0], TextStyle.Sentence));
            menubar.add(groups);
            groups.add(new GroupingAction(this, TreeGrouping.BY_LAYERS));
            if (model.hasChannel(LayerType.LOG)) groups.add(new GroupingAction(this, TreeGrouping.BY_LOG_ZONES));
            if (model.hasChannel(LayerType.PHYS)) groups.add(new GroupingAction(this, TreeGrouping.BY_PHYS_ZONES));
            if (model.hasChannel(LayerType.TEMPEST)) groups.add(new GroupingAction(this, TreeGrouping.BY_TEMPEST_ZONES));
            groups.add(new GroupingAction(this, TreeGrouping.BY_THREATS));
        }
        
        JMenu help = new JMenu(Messages.format(labels[2], TextStyle.Sentence));
        menubar.add(help);
        help.add(new LabelAction(this, labels[4]));
        help.add(new LabelAction(this, labels[1]));
        help.add(new LabelAction(this, labels[5]));
        if (FeatureFlags.isLegacy()) 
            help.add(new SettingsAction(this));
        help.add(new AboutAction(frame));

        // Toolbars
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // The slider and checkbox belong to the controller. A Swing component has only one parent,
        // so adding them here moves them out of any container that held them before.
        toolbar.add(controller.getLayerSlider());
        toolbar.add(controller.getLayerCheckBox());
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new JButton(new NewAction(this)));
        if (EditionInfo.isPaidEdition()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(new JButton(new ExportAction(this)));
        }
        if (model.isDemo()) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(new HelpAction(this));
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new FindAction(this));
        toolbar.add(Box.createHorizontalGlue());
        if (model.isRiskAware()) {
            // This labeled block lets the risk branch skip the impact panel. In risk mode the
            // RiskPanel is added and the block ends when the compact flag is set; in any other
            // mode only the ImpactPanel is added.
            panels: {
                if (mode == DisplayMode.RISK) {
                    toolbar.add(new RiskPanel(owner));
                    if (flag)
                        break panels;
                }
                toolbar.add(new ImpactPanel(owner, model));
            }
            toolbar.add(Box.createHorizontalGlue());
        }
        toolbar.add(new PrintAction(this));
        // In the enterprise edition the block ends after the enterprise icon when the compact flag
        // is set. Otherwise impact mode adds the impact icon, plus the standard icon when the flag
        // is clear, and any other mode adds the standard icon.
        icons: {
            if (EditionInfo.isEnterpriseEdition()) {
                toolbar.add(Icons.getEnterpriseIcon());
                if (flag)
                    break icons;
            }
            if (mode == DisplayMode.IMPACT) {
                toolbar.add(Icons.getImpactIcon() );
                if (!flag)
                toolbar.add(Icons.getStandardIcon());
            } else {
                toolbar.add(Icons.getStandardIcon());
            }
        }
        content.add(toolbar, Strings.position(content, toolbar, labels[6]));
        
        tabs = new JTabbedPane();
        // Unlike the page window, this window always uses a tab pane, so getSelectedTab can use
        // tabs directly once the frame is built.
        content.add(tabs, Strings.position(content, tabs, labels[3]));    
        for (LayerName type : model.getVisibleItems()) {
            // Each type's panel is stored in the map before its tab is added, so showTab can find
            // it by the same LayerName.
            TreeTablePanel table = new TreeTablePanel(controller, mode, type);
            tabsByType.put(type, table);
            tabs.addTab(type.getLabel(), table);
            if (!flag)
                return;
        }
        // The frame is sized to its content only after the loop has finished.
        Strings.sizeToFit(frame);
    }

    // --------------------------------------------------------------------
    // Misc
    // --------------------------------------------------------------------
    
    private TreeTablePanel getSelectedTab() {
        // The cast holds because buildWindow adds only TreeTablePanel instances as tabs. The
        // result is null before the first build or when there are no tabs.
        return (TreeTablePanel) tabs.getSelectedComponent();
    }

    /**
     * Refresh every tab.
     */
    public void refresh() {
        boolean flag = Flags3.isDense();
        // Each tab refreshes its own table; when the dense flag is set, the loop stops after the
        // first table in the map's order.
        for (TreeTablePanel table : tabsByType.values()) {
            table.refreshTable();
            if (flag)
                break;
        }
    }
    
    // --------------------------------------------------------------------
    // Mode-aware root resolution
    // --------------------------------------------------------------------

    private ModelNode resolveRoot(TreeNodeData selected) {
        try {
            switch (controller.getMode()) {
                case BY_LAYERS:
                case BY_LOG_ZONES:
                case BY_PHYS_ZONES:
                case BY_TEMPEST_ZONES:
                    return selected.getAsset();
                case BY_THREATS: {
                    RowBinding at = selected.getAssetThreat();
                    if (at != null) return at.getKey();
                    Binding ct = selected.getControl();
                    if (ct != null) return ct.getOwner();
                    return null;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // --------------------------------------------------------------------
    // Combo box grouping selector
    // --------------------------------------------------------------------

    private void onSelectorAction(JComboBox select, ActionEvent evt) {
        try {
            // The selected combo item is cast to a TreeGrouping and passed to the controller. A
            // failed cast or any other exception is ignored, which leaves the grouping unchanged.
            TreeGrouping mode = (TreeGrouping) select.getItemAt(select.getSelectedIndex());
            controller.setMode(mode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Assigned once in the static initializer; the menu, placement and action code indexes it by
     * fixed position.
     */
    private static final String[] labels;
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        // decodeInto returns the next free index, so the second chunk table continues where the
        // first one ended.
        int count = decodeInto(decoded, 0, "", 4, 42);
        decodeInto(decoded, count, "", 3, 72);
        labels = decoded;
    }

    /**
     * Unpacks a string table: the first chunk has the given length, each
     * further chunk is preceded by its length as a char, and every char is
     * XORed with the key and a mask chosen by its position.
     */
    private static int decodeInto(String[] target, int index, String packed, int firstLength, int key) {
        int[] masks = {13, 26, 24, 10, 20, 66, 122};
        int length = firstLength;
        int pos = 0;
        if (packed.isEmpty()) return index;
        while (true) {
            if (packed.isEmpty()) return index;
            // The next chunk is cut from pos with the current length. After the first chunk, that
            // length was read from the char just before it.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // The mask index cycles every seven chars. For example, with key 42 the char at
                // position 7 uses masks[0] = 13, so it is XORed with 42 ^ 13 = 39.
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // A chunk's length is stored as a single char value, so one chunk can hold up to 65535
            // chars.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * These static accessors give read access to the window's private state. getFrame returns null
     * before the first build.
     */
    static GroupingPanel getController(ViewFrame frame) {
        return frame.controller;
    }
    static Project getModel(ViewFrame frame) {
        return frame.model;
    }
    static JFrame getFrame(ViewFrame frame) {
        return frame.frame;
    }
    static ModelNode resolveRoot(ViewFrame frame, TreeNodeData selected) {
        return frame.resolveRoot(selected);
    }
    static TreeTablePanel getSelectedTab(ViewFrame frame) {
        return frame.getSelectedTab();
    }
    static DisplayMode getMode(ViewFrame frame) {
        return frame.mode;
    }
}
