package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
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

public class AnalysisFrame implements ExitListener {

    private final boolean readOnly;
    private final boolean singleView;
    private final ExitListener parent;
    private final List<Node2> selectedTypes;
    private final Project model;
    private final Container contentPane;
    private JTabbedPane tabs;
    private final String title;
    private final FilterSpec treeModel;
    private final ModeAction assetModeAction;
    private final ModeAction threatModeAction;
    private final ModeAction layerModeAction;
    private final ModeAction lpModeAction;
    private JButton actionButton;
    private AppServices controller;
    private JFrame frame;

    private static final String[] strings;
    // Decodes the encoded string table in two passes, each with its own key.
    static {
        String[] parts = new String[8];
        java.util.Arrays.fill(parts, "");
        int index = 0;
        String encoded = "";
        int end = "".length();
        char sep = '\u0006';
        int cursor = -1;
        int key = 87;
        boolean secondPass = false;
        while (true) {
            if (end == 0) break;
            cursor++;
            if (end == 0) break;
            String chunk = encoded.substring(cursor, cursor + sep);
            char[] data = chunk.toCharArray();
            int pos = 0;
            do {
                int t;
                switch (pos % 7) {
                    case 0: t = 108; break;
                    case 1: t = 44; break;
                    case 2: t = 98; break;
                    case 3: t = 42; break;
                    case 4: t = 19; break;
                    case 5: t = 81; break;
                    default: t = 113; break;
                }
                data[pos] = (char) (data[pos] ^ (key ^ t));
                pos++;
            } while (pos < data.length);
            parts[index++] = new String(data).intern();
            if ((cursor += sep) < end) {
                sep = encoded.charAt(cursor);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            end = "".length();
            sep = '\t';
            cursor = -1;
            key = 119;
            secondPass = true;
        }
        strings = parts;
    }

    public AnalysisFrame(Project model, int viewMode, ExitListener parent, String title,
                         GraphicsConfiguration configuration) {
        this(model, viewMode, parent, null, title, configuration);
    }

    public AnalysisFrame(Project model, int viewMode, ExitListener parent,
                         List<Node2> types, String title,
                         GraphicsConfiguration configuration) {
        boolean active = Flags3.isActive();
        this.model = model;
        this.singleView = viewMode == 0;
        this.parent = parent;
        this.selectedTypes = types;
        this.readOnly = !(Project.isEditable(model));
        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new ProfileWindowCloseListener(this));
        contentPane = frame.getContentPane();
        treeModel = new FilterSpec(model);
        assetModeAction = new ModeAction(this, treeModel, 1, false);
        threatModeAction = new ModeAction(this, treeModel, 2, false);
        layerModeAction = new ModeAction(this, treeModel, 3, false);
        lpModeAction = new ModeAction(this, treeModel, 4, false);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu fileMenu = new JMenu(Messages.format(strings[0], TextStyle.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(new NewAction(this));
        fileMenu.add(new OpenAction(this));
        if (FeatureFlags.isEnabled(strings[3])) fileMenu.add(new FeatureAction(this));
        fileMenu.add(new SaveAction(this));
        if (FeatureFlags.isLegacy()) fileMenu.add(new LegacyAction(this));
        fileMenu.add(new ExitAction(this));

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new UndoAction(this));
        toolbar.add(assetModeAction);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new ConfirmAction(this));
        toolbar.add(threatModeAction);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new CutAction(this));
        toolbar.add(layerModeAction);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new PasteAction(this));
        toolbar.add(lpModeAction);
        toolbar.add(Box.createHorizontalGlue());
        if (!singleView) {
            actionButton = new JButton(new RunAction(this));
            toolbar.add(actionButton);
            toolbar.add(Box.createHorizontalGlue());
        }
        if (model.hasSession()) {
            toolbar.add(new InfoButton(frame));
            toolbar.add(Box.createHorizontalGlue());
        }
        toolbar.add(new HelpAction(this));
        toolbar.add(Icons.standard());

        contentPane.add(toolbar, Strings.position(contentPane, toolbar, strings[1]));
        if (!singleView) {
            tabs = new JTabbedPane();
            contentPane.add(tabs, Strings.position(contentPane, tabs, strings[7]));
        }

        populateTabs();
        ComponentSizes.configure(frame);
        LayoutStore.save(model, frame);
        if (Messages.pendingCount() == 0) {
            Flags3.setActive(!active);
        }
    }

    private void closeWindow() {
        if (parent != null) {
            parent.onExit(0);
        }
        LayoutStore.save(model);
    }

    @Override
    public void onExit(int exitCode) {
    }

    private void populateTabs() {
        boolean active = Flags3.isReady();
        List list = model.getEventBus().listPages();
        Node2[] columns;
        if (selectedTypes == null) {
            columns = model.getRenderer().getColumns();
            if (active) {
                columns = selectedTypes.toArray(new Node2[0]);
            }
        } else {
            columns = selectedTypes.toArray(new Node2[0]);
        }
        RowSource3 terminology = new RowSource3(model, columns, treeModel);
        controller = new AppServices(model, this, terminology);

        if (singleView) {
            boolean first = active;
            int count = contentPane.getComponentCount();
            int scan = 0;
            boolean stopped = false;
            while (scan < count) {
                Component component = contentPane.getComponent(scan);
                if (first) {
                    stopped = true;
                    break;
                }
                if (component instanceof ItemTablePanel2) {
                    contentPane.remove(scan);
                }
                scan++;
            }
            if (!stopped) contentPane.add(new ItemTablePanel2(controller, null), Strings.position(contentPane, strings[4]));
            if (!first) {
                return;
            }
        }

        tabs.removeAll();
        String label = Messages.localize(strings[6]);
        tabs.addTab(label, new ItemTablePanel2(controller, null));
        Iterator iterator = list.iterator();
        boolean interrupted = false;
        while (iterator.hasNext()) {
            Page page = (Page) iterator.next();
            tabs.addTab(page.getName(), new ItemTablePanel2(controller, page));
            if (active) {
                interrupted = true;
                break;
            }
        }
        if (!interrupted) {
            tabs.addTab(Messages.localize(strings[2]), new ItemTableWithHeaderPanel(controller));
            tabs.addTab(Messages.localize(strings[5]), new ItemTableSimplePanel(controller));
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
        }

        tabs.addChangeListener(e -> {
            ItemTablePanel2 panel = (ItemTablePanel2) ((JTabbedPane) e.getSource()).getSelectedComponent();
            panel.reload();
        });
    }

    private ItemTablePanel2 currentView() {
        boolean active = Flags3.isActive();
        if (singleView) {
            int count = contentPane.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component component = contentPane.getComponent(i);
                if (!active) return null;
                if (component instanceof ItemTablePanel2) {
                    return (ItemTablePanel2) component;
                }
            }
            if (active) return null;
        }
        Component component = tabs.getSelectedComponent();
        return component instanceof ItemTablePanel2 ? (ItemTablePanel2) component : null;
    }

    private void deleteSelectedItem() {
        try {
            ItemTablePanel2 panel = currentView();
            Page page = panel.getSettings();
            controller.getMerged().dismiss(page);
            panel.reload();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    private void exportTo(PrintWriter writer) {
        boolean active = Flags3.isActive();
        if (singleView) {
            int count = contentPane.getComponentCount();
            int i = 0;
            while (i < count) {
                Component component = contentPane.getComponent(i++);
                if (!active) return;
                if (component instanceof ItemTablePanel2) {
                    ((ItemTablePanel2) component).writeTo(writer);
                }
            }
            if (active) return;
        }
        Component component = tabs.getSelectedComponent();
        if (component instanceof ItemTablePanel2) {
            ((ItemTablePanel2) component).writeTo(writer);
        }
    }

    private void applyAction(CompactDocumentWriter action) {
        ItemTablePanel2 panel = currentView();
        if (panel != null) {
            List source = panel.getItems();
            SaveFormat.writeValues(action, model, source, null);
        }
    }

    public String getTitle() {
        return title;
    }

    static void closeFrom(AnalysisFrame owner) {
        owner.closeWindow();
    }

    static void deleteFrom(AnalysisFrame owner) {
        owner.deleteSelectedItem();
    }

    static JFrame getFrame(AnalysisFrame owner) {
        return owner.frame;
    }

    static Project getModel(AnalysisFrame owner) {
        return owner.model;
    }

    static FilterSpec getTreeModel(AnalysisFrame owner) {
        return owner.treeModel;
    }

    static ModeAction getThreatModeAction(AnalysisFrame owner) {
        return owner.threatModeAction;
    }

    static void reloadFrom(AnalysisFrame owner) {
        ItemTablePanel2 panel = owner.currentView();
        if (panel != null) {
            panel.reload();
        }
    }

    static void showMenuFrom(AnalysisFrame owner) {
        ItemTablePanel2 panel = owner.currentView();
        if (panel != null) {
            panel.showMenu(owner.actionButton);
        }
    }

    static void exportFrom(AnalysisFrame owner, PrintWriter writer) {
        owner.exportTo(writer);
    }

    static void applyFrom(AnalysisFrame owner, CompactDocumentWriter writer) {
        owner.applyAction(writer);
    }
}
