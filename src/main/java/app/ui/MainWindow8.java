/*
 * Builds the main result window lazily on the first show and reuses it after that. When the
 * builder's index is 0 the window is read-only, and the empty page's panel may stand alone;
 * otherwise a tabbed pane holds a first tab for the empty page and one tab per page taken from the
 * project's event bus. Every panel is stored in tabPanels under its page, so selectTab can find it
 * later. Actions receive this window as their CommandOwner and call perform. Static accessors
 * expose the builder, mode, model, frame, tabs and current panel to other classes in the package.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The main window. Shows the panel of the empty page alone in read-only mode,
 * otherwise one tab for the empty page and one tab per page.
 */
class MainWindow8 implements CommandOwner {

    /**
     * Supplies the menu title, the three MenuAction names, two layout positions and the title key
     * of the first tab.
     */
    static private final String[] s_values;

    static {
        String[] values = new String[8];
        java.util.Arrays.fill(values, "");
        // The second decode starts at the index the first one returned, so two blobs with
        // different keys and first lengths fill one array in sequence.
        int count = decode(values, 0, "", 4, 50);
        decode(values, count, "", 3, 82);
        s_values = values;
    }

    /**
     * Decodes the chunks of a blob into values, starting at index count. Each
     * chunk after the first is preceded by its length.
     *
     * @return The index after the last decoded value
     */
    private static int decode(String[] values, int count, String blob, int length, int key) {
        int position = -1;
        // An empty blob writes nothing and returns count unchanged.
        if (blob.isEmpty()) return count;
        while (true) {
            if (blob.isEmpty()) return count;
            position++;
            values[count++] = decodeChunk(blob.substring(position, position + length), key);
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            // The numeric value of this char sets the next chunk's length; the next position++
            // skips over it.
            length = blob.charAt(position);
        }
    }

    /**
     * Uses the same XOR scheme as the other decoders with its own seven-mask cycle. For example,
     * with key 50, index 0 uses 50 ^ 95 = 109.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final ResultTreeBuilder builder;
    private final DisplayMode mode;

    /**
     * Set in build, so it is only meaningful once show has been called.
     */
    private boolean readOnly;

    /**
     * Stays null until the first show, and show uses this null check to decide whether to build.
     */
    private JFrame frame;

    /**
     * Stays null when build returns early in the read-only layout, and every use checks for or
     * avoids that case.
     */
    private JTabbedPane tabs;

    private final Project context;

    /**
     * Maps each page to its panel, with Page.EMPTY as the key for the panel built with a null
     * page.
     */
    private final Map<Page, PagePanel> tabPanels = new HashMap<>();

    private final JFrame owner;


    /**
     * Only stores references; no Swing component exists until show is called.
     */
    MainWindow8(ResultTreeBuilder ui, DisplayMode mode, JFrame frame) {
        this.owner = frame;
        this.context = ui.getContext();
        this.builder = ui;
        this.mode = mode;
    }

    /** Displays the window */
    void show() {
        if (this.frame == null) {
            // WindowTracker.prepare runs before build and only on the first call.
            WindowTracker.prepare(this.context);
            build();
        }
        // Runs on every call, so a later show or selectTab passes the same frame to WindowTracker
        // again.
        WindowTracker.show(this.context, this.frame, this.builder);
    }

    /**
     * Switch to the window of a specific tab
     *
     * @param page The page to switch to. If null, switches to the empty page
     */
    public void selectTab(Page page) {
        show();
        if (page == null) {
            // Null is mapped to the same key that build uses for the empty page's panel.
            page = Page.EMPTY;
        }
        PagePanel panel = tabPanels.get(page);
        // Does nothing if the page has no panel or the tabbed pane was never created.
        if (panel != null && this.tabs != null) {
            this.tabs.setSelectedComponent(panel);
        }
    }

    /** Creates the window */
    private void build() {
        boolean enabled = Flags4.isEnabled();

        // The read-only state is fixed at build time from the builder's index.
        this.readOnly = this.builder.getIndex() == 0;

        this.frame = Messages.createFrame(
                this.builder.getTitle(), this.owner.getGraphicsConfiguration());
        // The frame is not closed or disposed automatically; closing is left to
        // MainWindowCloseListener.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new MainWindowCloseListener(this));

        Container contents = this.frame.getContentPane();

        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        JMenu menu = new JMenu(Messages.styled(s_values[4], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new MenuAction(this, s_values[0]));
        menu.add(new MenuAction(this, s_values[5]));
        menu.add(new MenuAction(this, s_values[6]));
        if (FeatureFlags.isLegacy()) {
            menu.add(new LegacyAction(this));
        }
        menu.add(new HelpAction(this));

        IntSpinner spContext = new IntSpinner(1, 1);
        // Capping the maximum size at the preferred size keeps the toolbar from stretching the
        // spinner.
        spContext.setMaximumSize(spContext.getPreferredSize());
        // Each spinner change expands the builder's table tree to the spinner's value and
        // refreshes the models. Because the check box is null, the expander is always given false.
        spContext.setChangeListener(new ViewSyncListener(this, spContext, this.builder.getTable(), null));

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(spContext);
        toolbar.add(Box.createHorizontalGlue());
        // The step action appears only when the window is not read-only.
        if (!this.readOnly) {
            toolbar.add(new StepAction(this));
            toolbar.add(Box.createHorizontalGlue());
        }
        if (this.context.hasStatus()) {
            // In RISK mode the info button is added, and the status indicator is added only when
            // Flags4 is off; every other mode gets the indicator alone.
            if (this.mode == DisplayMode.RISK) {
                toolbar.add(new InfoButton(this.owner));
            }
            if (this.mode != DisplayMode.RISK || !enabled) {
                toolbar.add(new StatusIndicator(this.owner, this.context));
            }
            toolbar.add(Box.createHorizontalGlue());
        }
        toolbar.add(new RefreshAction(this));
        // IMPACT mode gets its own icon, and the default icon is added as well when the flag is
        // off; every other mode gets the default icon only.
        if (this.mode == DisplayMode.IMPACT) {
            toolbar.add(Icons.impactIcon());
            if (!enabled) {
                toolbar.add(Icons.defaultIcon());
            }
        } else {
            toolbar.add(Icons.defaultIcon());
        }

        contents.add(toolbar, Strings.position(contents, toolbar, s_values[2]));

        // Fetched before any panel is created, so the tabs follow the event bus's page order at
        // build time.
        List<Page> pages = this.context.getEventBus().getPages();

        // The panel of the empty page: shown alone in read-only mode,
        // otherwise as the first tab
        PagePanel panel = new PagePanel(this.builder, this.mode, null);
        // The empty page's panel is registered before the layout is chosen, so findCurrentPanel
        // can return it in read-only mode.
        this.tabPanels.put(Page.EMPTY, panel);
        if (this.readOnly) {
            contents.add(panel, Strings.position(contents, panel, s_values[3]));
            // When the flag is on, the read-only layout ends here with no tabbed pane.
            if (enabled) {
                Strings.showFrame(this.frame);
                return;
            }
        }
        this.tabs = new JTabbedPane();
        contents.add(this.tabs, Strings.position(contents, this.tabs, s_values[7]));
        // The empty page's panel becomes tab 0, with its title translated from s_values[1].
        this.tabs.addTab(Messages.translate(s_values[1]), panel);

        // Create each page
        for (Page page : pages) {
            panel = new PagePanel(this.builder, this.mode, page);
            // Each page's panel is recorded so that selectTab(page) can select its tab.
            this.tabPanels.put(page, panel);
            this.tabs.addTab(page.getName(), panel);
            if (!enabled) {
                return;
            }
            if (!enabled) {
                break;
            }
        }

        Strings.showFrame(this.frame);
    }

    public void perform(javax.swing.Action action) {
        if (action instanceof RefreshAction) {
            // Only RefreshAction is handled; any other action is ignored.
            this.builder.refreshModels();
        }
    }

    /**
     * In read-only mode this returns the stored empty-page panel. Otherwise it casts whatever tab
     * is selected, which is null if no tab is selected.
     */
    private PagePanel findCurrentPanel() {
        if (this.readOnly) {
            return this.tabPanels.get(Page.EMPTY);
        } else {
            Component comp = this.tabs.getSelectedComponent();
            return (PagePanel) comp;
        }
    }

    /**
     * Static package-level accessors follow, giving other classes read access to this window's
     * state.
     */
    static ResultTreeBuilder getUi(MainWindow8 window) {
        return window.builder;
    }

    static DisplayMode getMode(MainWindow8 window) {
        return window.mode;
    }

    static Project getModel(MainWindow8 window) {
        return window.context;
    }

    static PagePanel getCurrentPanel(MainWindow8 window) {
        return window.findCurrentPanel();
    }

    static JFrame getFrame(MainWindow8 window) {
        return window.frame;
    }

    static JTabbedPane getTabs(MainWindow8 window) {
        return window.tabs;
    }
}
