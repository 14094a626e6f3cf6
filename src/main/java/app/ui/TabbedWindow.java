/*
 * Builds a window that shows the project's items, either in a single pane (when the tab count is
 * zero) or in a tabbed pane. A single FilterSpec provider, created from the model, is shared by
 * five toggle buttons and by the ItemSelector that feeds every table panel. populateTabs builds a
 * new ItemSelector from the renderer copy's items and then fills the pane or the tabs, and addTab
 * later reuses that selector. Menu and toolbar actions reach the window's state through static
 * accessors. Closing notifies the optional exit listener and unregisters the model from
 * WindowTracker.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/** A window showing the items, either in a single pane or in tabs */
public class TabbedWindow implements ExitListener {
    /**
     * Supplies the menu title, layout positions for the toolbar, the tabbed pane and the single
     * pane, and three tab-title keys that go through Messages.translate.
     */
    static private final String[] s_values;

    static {
        String[] values = new String[7];
        java.util.Arrays.fill(values, "");
        // The second blob is decoded into the slots that follow those the first blob filled, using
        // its own key and first chunk length.
        int count = decode(values, 0, "", 5, 66);
        decode(values, count, "", 12, 56);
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
        while (true) {
            // An empty blob leaves the array unchanged and returns count.
            if (blob.length() == 0) return count;
            position++;
            values[count++] = decodeChunk(blob.substring(position, position + length), key);
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            // The numeric value of this char is the next chunk's length; the loop's position++
            // steps past it.
            length = blob.charAt(position);
        }
    }

    /**
     * XORs each char with key ^ mask, with the mask repeating every seven chars. For example, with
     * key 66, index 0 uses 66 ^ 42 = 104.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Computed once from Project.isReadOnly in the constructor and never updated afterwards.
     */
    private final boolean editable;
    /**
     * Fixed at construction; the tabs field is created only when this is false.
     */
    private final boolean singlePane;

    private final ExitListener listener;
    private final Project model;

    private final Container contentPane;

    private final JFrame frame;

    /**
     * The selector is replaced by every populateTabs call, and addTab reads it for new tabs.
     */
    private JTabbedPane tabs;
    private ItemSelector selector;

    private final String title;

    /** The item provider */
    private final FilterSpec provider;


    /** Toggle buttons */
    private final ToggleButton buttonZero;
    /**
     * All five buttons share the provider, are numbered 0 to 4, and are constructed with false.
     */
    private final ToggleButton buttonOne;
    private final ToggleButton buttonTwo;
    private final ToggleButton buttonThree;

    private final ToggleButton buttonFour;

    /** Add Tab Button */
    private JButton addTabButton;


    /**
     * Creates the window
     *
     * @param model         The application
     * @param tabs          Zero for a single pane without tabs
     * @param listener      Exit listener
     * @param frame         The owner
     * @param windowTitle   The window title
     */
    public TabbedWindow(Project model,
                        int tabs, ExitListener listener, JFrame frame, String windowTitle) {
        boolean enabled = Flags4.isEnabled();

        this.model = model;
        // Only whether the count is zero matters; no other use is made of the number.
        this.singlePane = tabs == 0;
        this.listener = listener;
        this.editable = !Project.isReadOnly(model);
        this.title = windowTitle;

        this.frame = Messages.createFrame(
                this.title, frame.getGraphicsConfiguration());
        // Disposal is automatic on close, and TabbedWindowCloseListener receives the window
        // events.
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.frame.addWindowListener(new TabbedWindowCloseListener(this));

        this.contentPane = this.frame.getContentPane();

        // Setup the shared provider
        this.provider = new FilterSpec(model);

        // Toggle buttons
        this.buttonZero = new ToggleButton(this, this.provider, 0,
                false);
        this.buttonOne = new ToggleButton(this, this.provider, 1,
                false);
        this.buttonTwo = new ToggleButton(this, this.provider, 2,
                false);
        this.buttonThree = new ToggleButton(this, this.provider, 3,
                false);
        this.buttonFour = new ToggleButton(this, this.provider, 4,
                false);

        // Menu bar
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        // The menu title is styled from s_values[1] in sentence style.
        JMenu menu = new JMenu(Messages.styled(s_values[1], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new NewTabAction(this));
        menu.add(new RenameTabAction(this));
        menu.add(new RemoveTabAction(this));
        if (FeatureFlags.isLegacy()) {
            menu.add(new LegacyTabAction(this));
        }
        menu.add(new ExitAction(this));

        // Tool bar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Each action is followed by its toggle button and a 5-pixel strut; the first two
        // MoveActions differ only in their boolean argument.
        toolbar.add(new MoveAction(this, true));
        toolbar.add(this.buttonZero);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new MoveAction(this, false));
        toolbar.add(this.buttonOne);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new NavAction(this));
        toolbar.add(this.buttonTwo);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new FilterAction(this));
        toolbar.add(this.buttonThree);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new ExportAction(this));
        toolbar.add(this.buttonFour);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new SearchBox(this));
        toolbar.add(Box.createHorizontalGlue());
        // In single-pane mode the button is never created, so getAddTabButton returns null.
        if (!this.singlePane) {
            this.addTabButton = new JButton(new AddTabAction(this));
            toolbar.add(this.addTabButton);
            toolbar.add(Box.createHorizontalGlue());
        }
        if (model.hasStatus()) {
            // The InfoButton is given the owner frame passed to the constructor, not this window's
            // frame.
            toolbar.add(new InfoButton(frame));
            toolbar.add(Box.createHorizontalGlue());
        }
        toolbar.add(new ToolbarAction(this));
        toolbar.add(Icons.itemsIcon());
        this.contentPane.add(toolbar, Strings.position(this.contentPane, toolbar, s_values[0]));

        // The tabbed pane must exist before populateTabs, which fills it in tab mode.
        if (!this.singlePane) {
            this.tabs = new JTabbedPane();
            this.contentPane.add(this.tabs, Strings.position(this.contentPane, this.tabs, s_values[2]));
        }
        populateTabs();
        // The frame is shown after its content is built and before it is registered.
        Strings.showFrame(this.frame);

        // Add to the list of open windows
        WindowTracker.register(model, this.frame);

        if (!enabled) {
            // When Flags4 is off, the shared Messages counter is raised by one for each window
            // created.
            int n = Messages.getCounter();
            n++;
            Messages.setCounter(n);
        }
    }



    /** @see ExitListener#onExit(int) */
    @Override
    public void onExit(int code) {
    }

    /** @return The backing model */
    public Project getModel() {
        return this.model;
    }

    /**
     * Recreates the single panel, or the tabs: a first tab, one tab per page
     * with the page name, and two further tabs
     */
    private void populateTabs() {
        // Get the list of pages to create
        List<Page> pages = this.model.getEventBus().getPages();

        boolean disabled = Flags4.isDisabled();

        // The shared list of items
        List<Binding2> items = this.model.getRendererCopy().getItems();
        // One selector is shared by every panel created in this call and is kept for later addTab
        // calls.
        ItemSelector selector = new ItemSelector(this.model, items, this.provider);
        this.selector = selector;

        // Recreate a single panel
        if (this.singlePane) {
            int n = this.contentPane.getComponentCount();
            int i = 0;
            while (true) {
                if (i < n) {
                    Component component = this.contentPane.getComponent(i);

                    if (disabled) {
                        break;
                    }
                    if (component instanceof ItemTablePanel) {
                        this.contentPane.remove(i);
                    }
                    i++;
                    if (!disabled) {
                        continue;
                    }
                }

                // The replacement panel has a null page and is placed at the position given by
                // s_values[6].
                this.contentPane.add(new ItemTablePanel(this, null, selector),
                        Strings.position(this.contentPane, s_values[6]));
                break;
            }

            // Unless Flags4 reports disabled, the single-pane path ends here and never touches the
            // tabbed pane.
            if (!disabled) {
                // A single pane has no tabs to select
                return;
            }
        }

        // Clearing first means a repeated call rebuilds the tabs instead of adding to them.
        this.tabs.removeAll();

        // Create the first tab
        this.tabs.addTab(Messages.translate(s_values[4]), new ItemTablePanel(this, null, selector));

        Iterator<Page> iterator = pages.iterator();
        while (true) {
            if (iterator.hasNext()) {
                // Each page gets an ItemTablePanel titled with the page's name.
                Page page = iterator.next();
                this.tabs.addTab(
                        page.getName(), new ItemTablePanel(this, page, selector));

                if (disabled) {
                    break;
                }
                continue;
            }
            // Once the pages run out, a compact panel is added before the loop exits.
            this.tabs.addTab(
                    Messages.translate(s_values[3]),
                    new CompactItemTablePanel(this, selector));
            break;
        }

        this.tabs.addTab(Messages.translate(s_values[5]), new ListTablePanel(this, selector));

        // Selects the last tab, the list panel. With two pages and the flag off, the tabs are
        // first, page one, page two, compact and list, so index 4 is selected.
        this.tabs.setSelectedIndex(this.tabs.getTabCount() - 1);
    }

    /** @return The current table panel */
    private ItemTablePanel findSelectedPanel() {
        // In single-pane mode this scans the content pane for an ItemTablePanel. In tab mode it
        // returns the selected component only if that is an ItemTablePanel; otherwise, or with no
        // selection, it returns null.
        boolean enabled = Flags4.isEnabled();
        if (this.singlePane) {
            Component component;
            int n = this.contentPane.getComponentCount();
            for (int i = 0; i < n; i++) {
                component = this.contentPane.getComponent(i);
                if (!enabled) {
                    return null;
                }
                if (component instanceof ItemTablePanel) {
                    return (ItemTablePanel) component;
                }
            }
            if (enabled) {
                return null;
            }
        }
        Component comp = this.tabs.getSelectedComponent();
        if (comp instanceof ItemTablePanel) {
            return (ItemTablePanel) comp;
        } else {
            return null;
        }
    }

    /** Refresh all panels */
    private void refreshPanels() {
        // Calls reset on every ItemTablePanel, whether in the content pane or in the tabs.
        boolean disabled = Flags4.isDisabled();
        if (this.singlePane) {
            int n;
            n = this.contentPane.getComponentCount();
            for (int i = 0; i < n; i++) {
                Component component = this.contentPane.getComponent(i);
                if (disabled) {
                    return;
                }
                if (component instanceof ItemTablePanel) {
                    ItemTablePanel panel = (ItemTablePanel) component;
                    panel.reset();
                }
            }
            if (!disabled) {
                return;
            }
        }
        int cmp;
        cmp = this.tabs.getTabCount();
        for (int i = 0; i < cmp; i++) {
            // Tabs are read by index; any component that is not an ItemTablePanel is skipped.
            Component component = this.tabs.getComponentAt(i);
            if (component instanceof ItemTablePanel) {
                ItemTablePanel panel = (ItemTablePanel) component;
                panel.reset();
            }

            if (disabled) {
                break;
            }
        }
    }

    /** @param action The action to perform on the items of the selected panel */
    private void performAction(DataWriter action) {
        ItemTablePanel panel = findSelectedPanel();

        // With no matching panel selected, nothing is written.
        if (panel != null) {
            Collection<Binding2> items = panel.getItems();
            // Writes the selected panel's items, with the model, through the given DataWriter,
            // passing null as the last argument.
            SaveFormat.writeValues(action, this.model, items, null);
        }
    }

    /** @return The title of the window */
    public String getTitle() {
        return this.title;
    }


    /** Notifies the listener and unregisters the window */
    private void closeWindow() {
        // The listener is optional and always receives code 0.
        if (this.listener != null) {
            this.listener.onExit(0);
        }
        // Runs after the listener has been notified, whether or not a listener exists.
        WindowTracker.unregister(this.model);
    }

    /**
     * Static package-level bridges follow, giving actions and listeners access to private state
     * and operations.
     */
    static void requestClose(TabbedWindow window) {
        window.closeWindow();
    }

    static FilterSpec getProvider(TabbedWindow window) {
        return window.provider;
    }

    static Project getModel(TabbedWindow window) {
        return window.model;
    }

    static JFrame getFrame(TabbedWindow window) {
        return window.frame;
    }

    static ToggleButton getButtonZero(TabbedWindow window) {
        return window.buttonZero;
    }

    static ToggleButton getButtonOne(TabbedWindow window) {
        return window.buttonOne;
    }

    static void refreshPanelsOf(TabbedWindow window) {
        window.refreshPanels();
    }

    static ToggleButton getButtonTwo(TabbedWindow window) {
        return window.buttonTwo;
    }

    static ToggleButton getButtonThree(TabbedWindow window) {
        return window.buttonThree;
    }

    static ToggleButton getButtonFour(TabbedWindow window) {
        return window.buttonFour;
    }

    static ItemTablePanel getSelectedPanel(TabbedWindow window) {
        return window.findSelectedPanel();
    }

    static JButton getAddTabButton(TabbedWindow window) {
        return window.addTabButton;
    }

    static boolean isEditable(TabbedWindow window) {
        return window.editable;
    }

    static String getTitle(TabbedWindow window) {
        return window.title;
    }

    static void performActionOn(TabbedWindow window, DataWriter action) {
        window.performAction(action);
    }

    static JTabbedPane getTabs(TabbedWindow window) {
        return window.tabs;
    }

    static void addTab(TabbedWindow window, String title) {
        // Does nothing in single-pane mode or before populateTabs has run. Otherwise it appends an
        // ItemTablePanel with a null page, backed by the current selector, and selects it.
        if (window.tabs != null && window.selector != null) {
            window.tabs.addTab(title, new ItemTablePanel(window, null, window.selector));
            window.tabs.setSelectedIndex(window.tabs.getTabCount() - 1);
        }
    }
}
