/*
 * Builds and runs a Swing editor window for one module entry of a project. The static factory
 * loads the model and options page and resolves two documents, and show() builds the frame, menus,
 * a two-pane tree-table view and a toolbar around them. Actions and listeners are created with
 * this instance and call back through the package-level static accessors and perform methods,
 * which reach the private state and steps. Undo and redo go through an UndoHistory created in
 * show(), so show() must run before perform, cancel or confirm use it.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public class DisplayPainter implements PanelListener, CommandOwner {

    /**
     * Read by fixed index in show(); filled once by the static initializer, which writes into
     * eight slots.
     */
    private static final String[] labels;
    private final Category3 model;
    private final DocumentModel primaryView;
    private final DocumentModel secondaryView;
    private final Page options;
    private final boolean editable;
    private final ModuleEntry descriptor;
    private final Project context;
    /**
     * These fields stay null until show() assigns them.
     */
    private TreeTablePanel4 contentView;
    private JFrame frame;
    private ExitListener callback;
    private String title;
    private UndoHistory tracker;
    private UndoButton undoButton;
    private RedoButton redoButton;
    private OptionsMenu popup;
    private IntSpinner scale;

    /**
     * Returns null instead of throwing when the loader is invalid, yields no model or options
     * page, or either page does not resolve to a document, so callers must check the result.
     */
    public static DisplayPainter create(Project context, ModuleEntry descriptor, GraphicsConfiguration configuration) {
        ModelLoader loader = new ModelLoader(context, descriptor.toString(), context.getDocumentIndex().getRootGroups(),
                context.getEventBus().lookup(-1), configuration);
        if (!loader.isValid()) return null;
        Category3 m = loader.getModel();
        Page page = loader.getOptions();
        if (m == null || page == null) return null;
        DocumentModel primary = context.resolveDocument(descriptor.getInputPage(m, configuration));
        DocumentModel secondary = context.resolveDocument(descriptor.getOutputPage(m, configuration));
        if (primary == null || secondary == null) return null;
        return new DisplayPainter(m, page, descriptor, primary, secondary);
    }

    /**
     * The project is taken from the model rather than passed in, and editability is fixed here
     * from that project's read-only state.
     */
    private DisplayPainter(Category3 model, Page options, ModuleEntry descriptor,
                          DocumentModel primaryView, DocumentModel secondaryView) {
        this.model = model;
        this.context = model.project;
        this.options = options;
        this.descriptor = descriptor;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.editable = !Project.isReadOnly(context);
    }

    public void show(ExitListener listener, GraphicsConfiguration configuration) {
        // When set, the maturity list is cut short and the following menus are skipped
        String flag = RuntimeFlag.value();
        String titleStr = descriptor.toString();
        this.title = titleStr;
        this.callback = listener;

        // The printer is reset and pending work flushed before the tracker is created, and the
        // tracker is then cleared, so the undo history starts empty for this window.
        context.getPrinter().reset();
        context.flushPending();
        tracker = context.getPrinter().createTracker();
        tracker.clear();

        List<Page> options = new ArrayList<>();
        options.add(this.options);

        frame = Messages.createFrame(titleStr, configuration);
        // Closing the window does nothing by itself; EditorWindowCloseListener decides what
        // happens on close.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new EditorWindowCloseListener(this, null));

        Container contentPane = frame.getContentPane();
        new ContentSetup(this);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu editMenu = new JMenu(Messages.text(labels[0], TextStyle.Sentence));
        menuBar.add(editMenu);
        // The integers 1 and 2 must match the values perform() checks: 1 undoes and 2 redoes.
        Action undoMenuAction = new ToggleAction(this, 1);
        editMenu.add(undoMenuAction);
        Action redoMenuAction = new ToggleAction(this, 2);
        editMenu.add(redoMenuAction);
        Action reloadMenuAction = new HelpAction(this);
        editMenu.add(reloadMenuAction);
        Action quitMenuAction = new AboutAction(frame);
        editMenu.add(quitMenuAction);

        // The starting filter is never COMPLIANCE, which matches the radio list below, where no
        // COMPLIANCE item is ever added.
        Filter maturity = context.getDocumentState().getMaturity();
        if (maturity == Filter.COMPLIANCE) maturity = Filter.MATURITY;

        JMenu viewMenu = new JMenu(Messages.text(labels[6], TextStyle.Sentence));
        menuBar.add(viewMenu);
        String opt = labels[2];
        viewMenu.add(new JLabel(Messages.label(opt)));

        // The ButtonGroup makes the maturity items mutually exclusive, and the item equal to the
        // starting filter is pre-selected.
        ButtonGroup group = new ButtonGroup();
        boolean interrupted = false;
        for (Filter f : Filter.all()) {
            if (flag != null) {
                interrupted = true;
                break;
            }
            if (f == Filter.COMPLIANCE && flag == null) continue;
            Action maturityMenuAction = new MaturityAction(this, f);
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(maturityMenuAction);
            group.add(item);
            viewMenu.add(item);
            if (f == maturity) item.setSelected(true);
        }
        // The options popup is created only in this branch, so it stays null when the loop is cut
        // short, and the shown-listener near the end is then not attached.
        if (!interrupted) {
            viewMenu.addSeparator();
            // The callback looks up the content view when it runs, not now, because contentView is
            // only assigned further down.
            popup = new OptionsMenu(context, primaryView, value -> getContentView().setHighlighting(value));
            popup.attachTo(viewMenu, true);

            JMenu selMenu = new JMenu(Messages.text(labels[4], TextStyle.Sentence));
            menuBar.add(selMenu);
            Action selMenuAction = new ResetAction(this);
            selMenu.add(selMenuAction);
        }

        // The diagnostics menu appears only when the feature flag named by labels[7] is enabled.
        if (FeatureFlags.isEnabled(labels[7])) {
            String opt2 = labels[5];
            JMenu optMenu = new JMenu(opt2);
            menuBar.add(optMenu);
            Action optMenuAction = new DiagnosticsAction(frame.getGraphicsConfiguration());
            optMenu.add(optMenuAction);
        }

        ParameterRegistry primaryReg = Session.getPrimaryCatalog();
        // Both canvases share the primary catalog and differ only in the document view they show.
        Canvas p1 = Canvas.create(model, primaryView, primaryReg);
        p1.setAllowEdit(true);
        p1.setShowAll(true);
        MethodAnalysis vw1 = new MethodAnalysis(p1, null);

        Canvas p2 = Canvas.create(model, secondaryView, primaryReg);
        p2.setAllowEdit(true);
        p2.setShowAll(true);
        MethodAnalysis vw2 = new MethodAnalysis(p2, null);

        // The options list holds the single page loaded by the factory.
        contentView = new TreeTablePanel4(model, frame, descriptor.getSource(), vw1, vw2, options);
        contentView.applyFilter(maturity);
        contentPane.add(contentView, Strings.position(contentPane, contentView, labels[1]));

        scale = new IntSpinner(1, 1);
        // Pinning the maximum size to the preferred size stops the toolbar layout from stretching
        // the spinner.
        scale.setMaximumSize(scale.getPreferredSize());
        // Spinner changes reach applyScale() through SpinChangeListener and performApplyScale.
        scale.setChangeListener(new SpinChangeListener(this));
        Component spinnerWithLabel = null;

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(scale);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(Box.createHorizontalGlue());
        if (spinnerWithLabel != null) toolbar.add(spinnerWithLabel);
        toolbar.add(Box.createHorizontalGlue());
        // Both buttons are always created and exposed through accessors, but they are only added
        // to the toolbar when editable is false.
        undoButton = new UndoButton(this);
        redoButton = new RedoButton(this);
        if (!editable) {
            toolbar.add(undoButton);
            toolbar.add(redoButton);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getHistory());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new PrintAction(this));
        toolbar.add(Icons.toolbarSeparator());
        toolbar.add(new ExportAction(this));

        contentPane.add(toolbar, Strings.position(contentPane, toolbar, labels[3]));

        if (popup != null) frame.addComponentListener(new ComponentShownListener(this));

        // Reports exit code 1 and returns before the layout is restored when either view is
        // missing.
        if (primaryView == null || secondaryView == null) {
            if (listener != null) listener.onExit(1);
            return;
        }

        Strings.applyTo(frame);
        // The saved layout is restored last, after all components are in place.
        LayoutStore.restore(context, frame);
    }

    TreeTablePanel4 getContentView() {
        return contentView;
    }

    /**
     * Clears the history, releases resources, reports exit code 0 and then saves the layout;
     * unlike confirm(), it commits nothing to the printer.
     */
    private void cancel() {
        tracker.clear();
        context.releaseResources();
        if (callback != null) callback.onExit(0);
        LayoutStore.save(context);
    }

    /**
     * Commits the printer's pending work before resetting resources and reports exit code 1, then
     * saves the layout.
     */
    private void confirm() {
        tracker.clear();
        context.getPrinter().commit();
        context.resetResources();
        if (callback != null) callback.onExit(1);
        LayoutStore.save(context);
    }

    /**
     * Returns false whenever editable is set; otherwise it reports whether the content view has
     * changes, so show() must already have built that view.
     */
    private boolean isValid() {
        if (editable) return false;
        return contentView.hasChanges();
    }

    private void setMaturity(Filter maturity) {
        contentView.applyFilter(maturity);
    }

    /**
     * Returns quietly when show() has not built the view yet; otherwise it applies the spinner's
     * current value to the rows.
     */
    private void applyScale() {
        TreeTablePanel4 view = getContentView();
        if (view == null) return;
        int value = scale.getValue();
        view.applyToRows(value, null);
    }

    @Override
    public void onPanelChanged(JPanel activeComponent) {
        
    }

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void perform(Action action) {
        // A non-OwnerCommand action throws ClassCastException; a value other than 1 or 2,
        // including null, is ignored because equals is called on the Integer.
        Object value = ((OwnerCommand) action).value;
        if (Integer.valueOf(1).equals(value)) {
            tracker.undo();
        } else if (Integer.valueOf(2).equals(value)) {
            tracker.redo();
        }
    }

    /**
     * These static accessors let package helpers created with this instance read its private
     * fields and run its private steps.
     */
    static OptionsMenu popupOf(DisplayPainter painter) {
        return painter.popup;
    }

    static Project contextOf(DisplayPainter painter) {
        return painter.context;
    }

    static DocumentModel primaryViewOf(DisplayPainter painter) {
        return painter.primaryView;
    }

    static JFrame frameOf(DisplayPainter painter) {
        return painter.frame;
    }

    static String titleOf(DisplayPainter painter) {
        return painter.title;
    }

    static void performCancel(DisplayPainter painter) {
        painter.cancel();
    }

    static boolean checkValid(DisplayPainter painter) {
        return painter.isValid();
    }

    static void performConfirm(DisplayPainter painter) {
        painter.confirm();
    }

    static void performApplyScale(DisplayPainter painter) {
        painter.applyScale();
    }

    static UndoButton undoButtonOf(DisplayPainter painter) {
        return painter.undoButton;
    }

    static RedoButton redoButtonOf(DisplayPainter painter) {
        return painter.redoButton;
    }

    static UndoHistory trackerOf(DisplayPainter painter) {
        return painter.tracker;
    }

    static void performSetMaturity(DisplayPainter painter, Filter maturity) {
        painter.setMaturity(maturity);
    }

    // Decodes the packed label strings
    static {
        // Each slot starts at the fill value, and any slot the loop does not reach keeps it.
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 6;
        // pos starts at -1 so the increment at the top of each pass lands on the chunk start;
        // after a chunk, that same increment skips the character that held the next chunk's
        // length.
        int pos = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // The loop stops on the first pass whose current packed text has zero length.
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int d;
                // Each character is XORed with key ^ d, where d cycles through seven constants by
                // position in the chunk; for n = 8, n % 7 is 1, so d is 97 and, with key 2, the
                // mask is 99.
                switch (n % 7) {
                    case 0:
                        d = 16;
                        break;
                    case 1:
                        d = 97;
                        break;
                    case 2:
                        d = 59;
                        break;
                    case 3:
                        d = 37;
                        break;
                    case 4:
                        d = 116;
                        break;
                    case 5:
                        d = 103;
                        break;
                    default:
                        d = 85;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ d));
                n++;
            } while (n < chars.length);
            // Each decoded chunk is interned and stored in the next slot in order.
            decoded[count++] = new String(chars).intern();
            // When characters remain, the character right after the chunk gives the length of the
            // next chunk.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the first block runs out, one second block is read with key 102 and a first
            // chunk length of 4; lastBlock makes the loop end when that block runs out.
            if (lastBlock) break;
            packed = "";
            packedLength = "".length();
            chunkLength = 4;
            pos = -1;
            key = 102;
            lastBlock = true;
        }
        labels = decoded;
    }

}
