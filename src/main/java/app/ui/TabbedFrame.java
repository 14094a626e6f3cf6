package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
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
 * Frame that shows one tab per page of the project.
 */
public class TabbedFrame {

    private TabNavBackAction navBack;
    private TabNavForwardAction navForward;
    private final Project project;
    private final ExitListener callback;
    private final JFrame frame;
    private final String title;
    private final UndoHistory session;
    private final ParameterRegistry context;
    private final JTabbedPane tabs;
    private final Map<Page, TreeTablePanel6> panels;
    private final boolean readOnly;

    /**
     * Creates the tabbed frame with one panel per page.
     *
     * @param p The project
     * @param callback Notified by save() with 0 and by saveAs() with 1; may be null
     * @param title The title
     * @param gc The gc
     */
    @SuppressWarnings({"deprecation", "OverridableMethodCallInConstructor"})
    public TabbedFrame(final Project p, final ExitListener callback,
            final String title, final GraphicsConfiguration gc) {

        final int flags = AbstractEditorPanel.getFlags();
        int k = flags;
        this.panels = new HashMap<>();

        this.project = p;
        this.callback = callback;
        this.readOnly = !Project.isEditable(p);

        p.getPrinter().prepare();
        p.flushPending();
        this.session = p.getPrinter().getUndoHistory();
        this.session.clear();

        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new TabbedWindowListener(this, null));

        final ExportAction exportAction = new ExportAction(this);
        final ViewRefreshAction refreshAction = new ViewRefreshAction(this);
        final DeleteAction deleteAction = new DeleteAction(this);
        final HelpAction helpAction = new HelpAction(this);

        final JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        final JMenu fileMenu = new JMenu(Messages.format(labels[LABEL_FILE], TextStyle.Sentence));
        menuBar.add(fileMenu);
        if (!readOnly) {
            fileMenu.add(refreshAction);
            fileMenu.add(deleteAction);
        }
        fileMenu.add(helpAction);

        JMenu addMenu = new JMenu(Messages.format(labels[LABEL_NEW], TextStyle.Sentence));
        menuBar.add(addMenu);
        final TabNewAction newTabAction = new TabNewAction(this);
        addMenu.add(newTabAction);

        JMenu tagfileMenu = new JMenu(Messages.text(labels[LABEL_TREE]));
        addMenu.add(tagfileMenu);
        new TagMenuBuilder(frame, p, tagfileMenu, level -> currentPanel().collapseTo(level), tag -> currentPanel().filterTree(tag), tag -> currentPanel().applyToRows(tag)).rebuild();

        final JMenu editMenu = new JMenu(Messages.format(labels[LABEL_EDIT], TextStyle.Sentence));
        menuBar.add(editMenu);
        editMenu.add(new TabSaveAction(this, true));
        editMenu.add(new TabSaveAction(this, false));
        editMenu.add(new TabUndoAction(this));
        editMenu.add(new TabRedoAction(this));

        final JMenu viewMenu = new JMenu(Messages.format(labels[LABEL_VIEW], TextStyle.Sentence));
        menuBar.add(viewMenu);

        viewMenu.add(new TabCopyAction(this));
        viewMenu.add(new TabPasteAction(this));
        viewMenu.add(new TabExpandLevelAction(this, 0, true));
        if (FeatureFlags.isLegacy()) {
            viewMenu.add(new TabExpandLevelAction(this, 1, true));
        }
        viewMenu.add(new TabCollapseAction(this));

        JMenu toolsMenu = new JMenu(Messages.format(labels[LABEL_TOOLS], TextStyle.Sentence));
        menuBar.add(toolsMenu);
        toolsMenu.add(new TabSortAction(this, 1));

        if (FeatureFlags.isEnabled(labels[LABEL_DEBUG])) {
            final JMenu debugMenu = new JMenu(labels[LABEL_DEBUGGING]);
            menuBar.add(debugMenu);
            final DisplayInfoAction displayInfoAction = new DisplayInfoAction(frame.getGraphicsConfiguration());
            debugMenu.add(displayInfoAction);
        }
        final WindowActions windowActions = new WindowActions(project);
        windowActions.window = this.frame;
        windowActions.exportAction = exportAction;
        windowActions.refreshAction = refreshAction;
        windowActions.deleteAction = deleteAction;
        windowActions.helpAction = helpAction;

        this.context = Session.getPrimaryCatalog();

        windowActions.actionMap = new HashMap<>();

        List<Category3> groups = p.getPageList();
        for (final Category3 g : groups) {
            final TableView view = TableView.forCategory(g, this.context);
            final PolicyEvaluator a = new PolicyEvaluator(view);
            windowActions.actionMap.put(g, a);

            if (k == 0) {
                break;
            }
        }

        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        final IntSpinner slider = new IntSpinner(1, 1);
        final Dimension psz = slider.getPreferredSize();
        slider.setMaximumSize(psz);
        slider.setChangeListener(new TabSpinnerListener(this, slider));
        toolBar.add(slider);

        if (readOnly) {

        } else {
            toolBar.add(Box.createHorizontalGlue());
            navBack = new TabNavBackAction(this);
            navForward = new TabNavForwardAction(this);
            toolBar.add(this.navBack);
            toolBar.add(this.navForward);
        }

        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(p.getHistory());

        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new TabPrintAction(this));
        toolBar.add(Icons.tabbedToolbarItem());
        toolBar.add(new TabMoreAction(this));

        frame.getContentPane().add(toolBar, Strings.position(frame.getContentPane(), toolBar, labels[LABEL_TOOLBAR]));
        frame.getContentPane().add(this.tabs = new JTabbedPane(), Strings.position(frame.getContentPane(), labels[LABEL_VIEWS]));
        for (Page pg : p.getEventBus().getPages()) {
            final TreeTablePanel6 panel = new TreeTablePanel6(windowActions, pg);
            this.panels.put(pg, panel);
            this.tabs.add(pg.getName(), panel);
            if (k == 0) {
                return;
            }
            if (k == 0) {
                break;
            }
        }
        this.tabs.setSelectedIndex(0);
        Strings.applyTo(frame);
        LayoutStore.restore(p, frame);
    }

    private TreeTablePanel6 currentPanel() {
        return (TreeTablePanel6) this.tabs.getSelectedComponent();
    }

    private void save() {
        this.session.clear();
        this.project.releaseResources();
        if (this.callback != null) {
            this.callback.onExit(0);
        }
        LayoutStore.store(this.project);
    }

    private void saveAs() {
        this.session.clear();
        this.project.getPrinter().finish();
        this.project.resetResources();
        if (this.callback != null) {
            this.callback.onExit(1);
        }
        LayoutStore.store(this.project);
    }

    private boolean isModified() {
        int k = AbstractEditorPanel.computeFlags();
        if (this.readOnly) {
            return false;
        } else {
            for (TreeTablePanel6 panel : panels.values()) {
                boolean modified = panel.isModified();
                if (k != 0) {
                    return modified;
                } else {
                    if (modified) {
                        return true;
                    }
                }
                if (k != 0) {
                    break;
                }
            }
            return false;

        }
    }
    static TreeTablePanel6 currentPanelOf(TabbedFrame frame) {
        return frame.currentPanel();
    }

    static UndoHistory getSession(TabbedFrame frame) {
        return frame.session;
    }

    static JFrame getFrame(TabbedFrame frame) {
        return frame.frame;
    }

    static String getTitle(TabbedFrame frame) {
        return frame.title;
    }

    static void doSave(TabbedFrame frame) {
        frame.save();
    }

    static void doSaveAs(TabbedFrame frame) {
        frame.saveAs();
    }

    static boolean isModified(TabbedFrame frame) {
        return frame.isModified();
    }

    private final static String[] labels;

    private static final int LABEL_TOOLS = 0;
    private static final int LABEL_TREE = 1;
    private static final int LABEL_VIEWS = 2;
    private static final int LABEL_NEW = 3;
    private static final int LABEL_VIEW = 4;
    private static final int LABEL_FILE = 5;
    private static final int LABEL_DEBUGGING = 6;
    private static final int LABEL_TOOLBAR = 7;
    private static final int LABEL_EDIT = 8;
    private static final int LABEL_DEBUG = 9;

    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 103;
        boolean secondPart = false;
        while (true) {
            if (encodedLength == 0) break;
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch to the second encoded block
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0006';
            position = -1;
            key = 32;
            secondPart = true;
        }
        labels = decoded;
    }
}

 // TabbedFrame
