package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainWindow11 {

    private final boolean editable;
    private final List<Page> items;
    private final OptionsMenu optionsMenu;
    private final String title;
    private final JFrame frame;
    private final ExitListener tracker;
    private final Project context;
    private final ColumnFilter session;
    private final DocumentModel project;
    private final JTextField pathField;
    private final IntSpinner zoomSlider;
    private final ObjectFilter2 filter;
    private boolean suppressed;
    private final JButton button;
    private RowStatusModel view;
    private Link selection;
    private static final String[] STRINGS;

    public MainWindow11(Project context, DocumentModel project, ExitListener tracker, String flag, GraphicsConfiguration gc) {
        suppressed = false;
        this.project = project;
        this.tracker = tracker;
        this.context = context;
        this.editable = !Project.isReadOnly(context);
        this.title = MessageFormatter.combineMessages(flag, Messages.getMessage(STRINGS[0]));
        this.items = context.getEventBus().pagesFor(project);

        session = new ColumnFilter(context);
        session.setEnabled(true);
        session.setItems(items);
        session.apply();

        ShowWindowsAction windowsAction = new ShowWindowsAction(this);

        frame = Messages.createFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ProgressWindowCloseListener(this, null));

        Container pane = frame.getContentPane();

        NewAction newAction = new NewAction(this);
        OpenAction openAction = new OpenAction(this);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(Messages.getMessage(STRINGS[8], TextStyle.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(newAction);
        fileMenu.add(openAction);

        JMenu editMenu = new JMenu(Messages.getMessage(STRINGS[7], TextStyle.Sentence));
        menuBar.add(editMenu);

        editMenu.add(new ModeAction(this, 1));
        editMenu.add(new SaveAction(this));
        editMenu.add(new SaveAsAction(this));
        editMenu.add(new ModeAction(this, 2));
        editMenu.add(new ModeAction(this, 3));
        editMenu.add(new ModeAction(this, 4));
        editMenu.add(new CloseAction(this));

        JMenu tagMenu = new JMenu(Messages.getMessage(STRINGS[3]));
        editMenu.add(tagMenu);

        TagMenuBuilder tagMenuBuilder = new TagMenuBuilder(
            frame, project, tagMenu,
            tag -> getView().addTag(tag),
            tag -> getView().removeTag(tag)
        );
        tagMenuBuilder.rebuild();

        final Filter defaultMode = Filter.values()[context.getDocumentState().getMode()];
        final Filter mode = (defaultMode != Filter.COMPLIANCE
                || ItemStore.isAvailable(project))
                ? defaultMode : Filter.MATURITY;

        JMenu checkMenu = new JMenu(Messages.getMessage(STRINGS[2], TextStyle.Sentence));
        menuBar.add(checkMenu);

        checkMenu.add(new JLabel(Messages.getMessage(STRINGS[10])));
        ButtonGroup filterGroup = new ButtonGroup();

        for (final Filter setting : Filter.getAll()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new FilterAction(this, setting));
            filterGroup.add(item);
            checkMenu.add(item);

            if (setting == mode) {
                item.setSelected(true);
            }
        }

        checkMenu.addSeparator();
        optionsMenu = new OptionsMenu(context, project, state -> getView().setExpanded(state));
        optionsMenu.attachTo(checkMenu, true);

        JMenu reportMenu = new JMenu(Messages.getMessage(STRINGS[4], TextStyle.Sentence));
        menuBar.add(reportMenu);
        reportMenu.add(new ImportAction(this));
        reportMenu.add(new ExportAction(this));

        if (FeatureFlags.isLegacy()) {
            reportMenu.add(new DebugAction(this));
        }

        reportMenu.add(new ResetAction(this));
        reportMenu.add(new ReportModeAction(this, ReportMode.ALL));
        reportMenu.add(new ReportModeAction(this, ReportMode.BELOW_LX));
        reportMenu.add(new ReportModeAction(this, ReportMode.BELOW_TARGET));
        reportMenu.add(new WindowClearAction(this));

        if (Session.anyStartsWithPrefix()) {
            try {
                Map<String, String> roles = Messages.getRoles();

                if (roles.containsValue(project.getName())) {
                    reportMenu.add(new ShowAllAction(this));
                }
            } catch (Exception e) {
            }
        }

        JMenu helpMenu = new JMenu(Messages.getMessage(STRINGS[11], TextStyle.Sentence));
        menuBar.add(helpMenu);
        helpMenu.add(new AboutAction(this.frame));
        helpMenu.add(new HelpAction(this));

        JMenu viewMenu = new JMenu(Messages.getMessage(STRINGS[6], TextStyle.Sentence));
        menuBar.add(viewMenu);

        for (int i = 0; i < 4; i++) {
            viewMenu.add(new ColumnAction(this, i));
        }

        viewMenu.add(new SearchAction(this));
        viewMenu.add(new ViewRefreshAction(this));
        viewMenu.add(new OptionsAction(this));

        JMenu windowMenu = new JMenu(Messages.getMessage(STRINGS[1], TextStyle.Sentence));
        menuBar.add(windowMenu);
        windowMenu.add(windowsAction);

        if (FeatureFlags.isEnabled(STRINGS[12])) {
            JMenu infoMenu = new JMenu(STRINGS[5]);
            menuBar.add(infoMenu);
            infoMenu.add(new DisplayInfoAction(this.frame.getGraphicsConfiguration()));
        }

        JPanel htmlPanel = new JPanel(new GridLayout(1, 0));
        pane.add(htmlPanel, Strings.position(pane, htmlPanel, STRINGS[14]));

        selection = context.getSchemaRegistry().getLink();
        pathField = new JTextField(selection.toString(), 50);
        pathField.setEditable(false);
        pathField.setBackground(StatusUtils.highlightColor);
        pathField.setForeground(Color.WHITE);
        pathField.addMouseListener(new PathMouseListener(this, null));
        htmlPanel.add(pathField);

        view = new RowStatusModel(context, project, selection, session, this.frame, null, items);
        view.setMode(mode);

        pane.add(view, Strings.position(pane, view, STRINGS[13]));

        filter = new TargetFilter(this);
        zoomSlider = new IntSpinner(1, 1);
        zoomSlider.setMaximumSize(zoomSlider.getPreferredSize());
        zoomSlider.setChangeListener(new UpdateListener(this));
        button = new JButton(new RunAction(this));

        Component right = null;

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(zoomSlider);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(button);

        if (right != null) {
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(right);
        }

        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(context.getHistory());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new StatusAction(this));
        toolBar.add(Icons.createIndicator());

        pane.add(toolBar, Strings.position(pane, toolBar, STRINGS[9]));
        frame.addComponentListener(new WindowStateListener(this, context, project));

        Strings.applySizes(frame);
        LayoutStore.load(context, frame);
    }
    
    private ChartModel buildSearch() {
        DisplayModeDialog dialog = new DisplayModeDialog(context);
        dialog.showModeDialog(frame);
        return getView().search(title, dialog);
    }

    private void notifyStarted() {
        if (this.tracker != null) {
            this.tracker.onExit(0);
        }

        LayoutStore.save(context);
    }

    private void notifyStopped() {
        if (this.tracker != null) {
            this.tracker.onExit(1);
        }

        LayoutStore.save(context);
    }

    private void setMode(Filter mode) {
        context.getDocumentState().setMode(mode.ordinal());
        view.setMode(mode);
    }

    public RowStatusModel getView() {
        return view;
    }

    void refreshView() {
        final RowStatusModel view = getView();
        
        if (view == null) return;

        final int zoom = zoomSlider.getValue();

        // While suppressed, the zoom is applied without a filter
        if (suppressed) {
            view.applyZoom(zoom, null);
        } else {
            view.applyZoom(zoom, filter);
        }
    }

    static void notifyStopped(MainWindow11 window) {
        window.notifyStopped();
    }

    static void notifyStarted(MainWindow11 window) {
        window.notifyStarted();
    }

    static ChartModel buildSearch(MainWindow11 window) {
        return window.buildSearch();
    }

    static void setMode(MainWindow11 window, Filter mode) {
        window.setMode(mode);
    }

    static Project getContext(MainWindow11 window) {
        return window.context;
    }

    static DocumentModel getProject(MainWindow11 window) {
        return window.project;
    }

    static ColumnFilter getSession(MainWindow11 window) {
        return window.session;
    }

    static JFrame getFrame(MainWindow11 window) {
        return window.frame;
    }

    static String getTitle(MainWindow11 window) {
        return window.title;
    }

    static Link getSelection(MainWindow11 window) {
        return window.selection;
    }

    static OptionsMenu getOptionsMenu(MainWindow11 window) {
        return window.optionsMenu;
    }

    static {
        // Decodes the packed string table: chunks of the first block use key 69, of the second key 77
        String[] labels = new String[15];
        java.util.Arrays.fill(labels, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 69;
        boolean secondBlock = false;

        while (true) {
            if (packedLength == 0) break;
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 84;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            labels[count++] = new String(chars).intern();
            pos += chunkLength;

            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            if (secondBlock) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 77;
            secondBlock = true;
        }

        STRINGS = labels;
    }

}
