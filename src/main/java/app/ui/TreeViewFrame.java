/*
 * Builds and drives a Swing window, created on first use, that shows the controller's model as one
 * ObjectTablePanel stored under Page.EMPTY plus one panel per page from the model's event bus.
 * ensureBuilt creates the frame once, after LayoutStore.prepare, and passes it to
 * LayoutStore.restore on every call; showTab calls it before it touches the tabs. Menu and toolbar
 * actions and the close listener receive this object and read its private state through the static
 * accessors at the end. Menu, placement and tab labels come from a string table that the static
 * initializer unpacks once.
 */
package app.ui;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Window with one ObjectTablePanel per page of the model, plus one panel
 * without a page. At level 0 that panel is shown on its own.
 */
class TreeViewFrame {
    /**
     * Read from controller.getModel() once, in the constructor; every later build and restore uses
     * this reference.
     */
    private final Project model;
    private final GroupingPanel controller;
    private final DisplayMode mode;
    /**
     * Set from the controller's level when the window is built. When it is true, tabs may stay
     * null, and getSelectedPanel reads the panel without a page from the map instead.
     */
    private boolean singleTab;

    private JFrame frame;
    private JTabbedPane tabs;
    /**
     * Filled only in buildWindow. The key Page.EMPTY holds the panel without a page, which lets
     * showTab map a null page to it.
     */
    private final Map<Page, ObjectTablePanel> panelsByKey = new HashMap<>();
    /**
     * Parent window. Its graphics configuration puts the new frame on the same screen, and it is
     * passed to the risk and impact panels.
     */
    private final JFrame owner; 
    
    
    TreeViewFrame(GroupingPanel controller, DisplayMode mode, JFrame owner) {
        this.owner = owner;
        this.controller = controller;
        this.mode = mode;
        this.model = controller.getModel();
    }

    /**
     * prepare and buildWindow run only while the frame is null. restore runs on every call,
     * including the first, so each showTab reapplies the stored layout to the existing frame.
     */
    void ensureBuilt() {
        if (frame == null) {
            LayoutStore.prepare(model);
            buildWindow();
        }
        LayoutStore.restore(model, frame, controller);
    }

    /** Switch to the tab for {@code page}; {@code null} selects the panel without a page. */
    public void showTab(Page page) {
        ensureBuilt();
        // A null page is mapped to the key of the panel without a page. A page that has no panel,
        // such as one added to the bus after the build, leaves the selection unchanged.
        if (page == null) page = Page.EMPTY;
        ObjectTablePanel panel = panelsByKey.get(page);
        if (panel != null) {
            tabs.setSelectedComponent(panel);
        }
    }
    
    private void buildWindow() {
        boolean flag = Flags3.isDense();
        // The level is read only here, so the choice between a single panel and a tab pane stays
        // fixed for the life of the frame.
        this.singleTab = controller.getLevel() == 0;
        this.frame = Messages.createFrame(controller.getTitle(), owner.getGraphicsConfiguration());
        // Swing takes no default close action; ZoomWindowCloseListener handles the close request
        // instead.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ZoomWindowCloseListener(this));
        Container content = frame.getContentPane();

        JMenuBar menubar = new JMenuBar();
        frame.setJMenuBar(menubar);

        // The grouping menu exists only in the basic edition. In it, the layer and threat
        // groupings are always listed, and each zone grouping appears only if the model has the
        // matching channel.
        if (EditionInfo.isBasicEdition()) {        
            JMenu views = new JMenu(Messages.format(labels[8], TextStyle.Sentence));
            menubar.add(views);
            views.add(new GroupingAction(this, TreeGrouping.BY_LAYERS));
            if (model.hasChannel(LayerType.LOG)) views.add(new GroupingAction(this, TreeGrouping.BY_LOG_ZONES));
            if (model.hasChannel(LayerType.PHYS)) views.add(new GroupingAction(this, TreeGrouping.BY_PHYS_ZONES));
            if (model.hasChannel(LayerType.TEMPEST)) views.add(new GroupingAction(this, TreeGrouping.BY_TEMPEST_ZONES));
            views.add(new GroupingAction(this, TreeGrouping.BY_THREATS));
        }
        
        JMenu help = new JMenu(Messages.format(labels[5], TextStyle.Sentence));
        menubar.add(help);
        help.add(new LabelAction(this, labels[1]));
        help.add(new LabelAction(this, labels[7]));
        help.add(new LabelAction(this, labels[0]));
        if (FeatureFlags.isLegacy())
            help.add(new SettingsAction(this));
        help.add(new AboutAction(frame));
        
        // Toolbars
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // The slider and checkbox belong to the controller. A Swing component has only one parent,
        // so adding them here moves them out of any container that held them before.
        toolbar.add(controller.getThreatSlider());
        toolbar.add(controller.getThreatCheckBox());
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new JButton(new NewAction2(this)));
        if (EditionInfo.isPaidEdition()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(new JButton(new ExportAction(this)));
        }
        if (model.isDemo()) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(new HelpAction2(frame));
        }
        toolbar.add(Box.createHorizontalGlue());
        // The find action is added only when the window has page tabs.
        if (!singleTab) {
            toolbar.add(new FindAction(this));
            toolbar.add(Box.createHorizontalGlue());            
        }
        if (model.isRiskAware()) {
            // This labeled block lets the risk branch skip the impact panel. In risk mode the
            // RiskPanel is added and the block ends unless the dense flag is set; in any other
            // mode only the ImpactPanel is added.
            panels: {
                if (mode == DisplayMode.RISK) {
                    toolbar.add(new RiskPanel(owner));
                    if (!flag)
                        break panels;
                }
                toolbar.add(new ImpactPanel(owner, model));
            }
            toolbar.add(Box.createHorizontalGlue());
        }
        toolbar.add(new PrintAction(this));
        // This block works the same way for the icons. In the enterprise edition it ends after the
        // enterprise icon unless the dense flag is set. Otherwise the mode icon is added: impact
        // mode adds the impact icon, plus the standard icon when the flag is set, and any other
        // mode adds the standard icon.
        icons: {
            if (EditionInfo.isEnterpriseEdition()) {
                toolbar.add(Icons.getEnterpriseIcon2());
                if (!flag)
                    break icons;
            }
            if (mode == DisplayMode.IMPACT) {
                toolbar.add(Icons.getImpactIcon2() );
                if (flag)
                    toolbar.add(Icons.getStandardIcon2());
            } else
                toolbar.add(Icons.getStandardIcon2());
        }

        content.add(toolbar, Strings.position(content, toolbar, labels[4]));       

        // Pages are read once, so a page added later gets no tab until a new frame is built.
        List<Page> pages = model.getEventBus().getPages();

        // The panel without a page is built in both layouts: it stands alone in the content pane
        // at level 0, and otherwise it becomes the first tab.
        ObjectTablePanel panel = new ObjectTablePanel(controller, mode, null);
        panelsByKey.put(Page.EMPTY, panel);                
        if (singleTab) {
            content.add(panel, Strings.position(content, panel, labels[2]));
            if (!flag) {
                Strings.sizeToFit(frame);
                return;
            }
        }
        tabs = new JTabbedPane(); 
        content.add(tabs, Strings.position(content, tabs, labels[6]));
        tabs.addTab(Messages.get(labels[3]), panel);
        for (Page page : pages) {
            // Each page's panel is stored in the map under the same Page object before its tab is
            // added, so showTab can find it.
            panel = new ObjectTablePanel(controller, mode, page);
            panelsByKey.put(page, panel);                
            tabs.addTab(page.getName(), panel);
            if (flag)
                return;
        }                
        // The frame is sized to its content only after all the tabs exist.
        Strings.sizeToFit(frame);
    }

    // --------------------------------------------------------------------
    // Internal helpers
    // --------------------------------------------------------------------

    private ObjectTablePanel getSelectedPanel() {
        if (singleTab)
            return panelsByKey.get(Page.EMPTY);
        // The cast holds because buildWindow adds only ObjectTablePanel instances as tabs.
        return (ObjectTablePanel) tabs.getSelectedComponent();
    }
    
    /** Refresh every panel. */
    public void refresh() {
        boolean flag = Flags3.isDense();
        // Each panel refreshes its own table; when the dense flag is set, the loop stops after the
        // first panel in the map's order.
        for (ObjectTablePanel panel : panelsByKey.values()) {
            panel.refreshTable();
            if (flag)
                break;
        }
    }

    /**
     * Maps a selected row to the model node it stands for, under the controller's current
     * grouping. The layer and zone groupings give the asset. The threat grouping gives the key of
     * the asset-threat binding, else the owner of the control, else null. Any exception, a null
     * selection included, also gives null.
     */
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
        }
        catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Assigned once in the static initializer; code elsewhere indexes it by fixed position.
     */
    private static final String[] labels;
    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        // decodeInto returns the next free index, so the second chunk table continues where the
        // first one ended.
        int count = decodeInto(decoded, 0, "", 3, 121);
        decodeInto(decoded, count, "", 3, 107);
        labels = decoded;
    }

    /**
     * Unpacks a string table: the first chunk has the given length, each
     * further chunk is preceded by its length as a char, and every char is
     * XORed with the key and a mask chosen by its position.
     */
    private static int decodeInto(String[] target, int index, String packed, int firstLength, int key) {
        int[] masks = {15, 16, 13, 12, 57, 54, 66};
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
                // The mask index cycles every seven chars. For example, with key 121 the char at
                // position 8 uses masks[1] = 16, so it is XORed with 121 ^ 16 = 105.
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            // Decoded strings are interned, so equal labels share one instance.
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * These static accessors give read access to the window's private state. getFrame returns null
     * before the first build.
     */
    static GroupingPanel getController(TreeViewFrame frame) {
        return frame.controller;
    }
    static Project getModel(TreeViewFrame frame) {
        return frame.model;
    }
    static JFrame getFrame(TreeViewFrame frame) {
        return frame.frame;
    }
    static ModelNode resolveRoot(TreeViewFrame frame, TreeNodeData selected) {
        return frame.resolveRoot(selected);
    }
    static ObjectTablePanel getSelectedPanel(TreeViewFrame frame) {
        return frame.getSelectedPanel();
    }
    static DisplayMode getMode(TreeViewFrame frame) {
        return frame.mode;
    }
}
