/*
 * Builds the main editing window for a Project: a JFrame with Options, Help and About menus, plus
 * a Debug menu when a feature flag is on. It adds a toolbar holding an integer spinner, undo and
 * redo actions when the project is editable, the project's history component, search, an icon and
 * exit, and places a DataTablePanel below it. One UndoHistory is shared by the undo/redo actions
 * and the content panel. The frame ignores the close button by default, so a WindowCloseListener
 * decides the outcome. onClose and onCancel report to the optional ExitListener and save the
 * layout. Package-level static accessors let helper listeners and actions reach the window's
 * private state.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class MainWindow3 {
    private final Project session;
    private final ExitListener callback;
    private final boolean readOnly;
    private final String title;
    private final JFrame frame;
    private final DataTablePanel contentPanel;
    /**
     * Shared undo history: handed to the DataTablePanel always, and linked to the undo/redo
     * actions only when the project is editable.
     */
    private final UndoHistory selection = new UndoHistory();
    /**
     * Stays null for read-only projects, because it is created only inside the editable branch of
     * the constructor; getFirstToggle then returns null.
     */
    private UndoAction undoAction;
    private RedoAction redoAction;
    private boolean flag;

    /**
     * Lookup table of UI strings, filled once by the static block below. Entries are used as menu
     * labels, the debug feature-flag key, toolbar and panel positions and an icon name.
     */
    private static final String[] strings;
    static {
        // decodes the string table: every part is XOR-masked with the pass key and a 7-step cycle
        String[] s = new String[8]; java.util.Arrays.fill(s, ""); int si = 0;
        java.util.Arrays.fill(s, "");
        // Each part is stored with its length in front of it: c holds the length of the next part,
        // and the character right after a part gives the length of the following one.
        String line = "";
        int len = line.length();
        char c = '\n';
        // Starts at -1 so the pre-increment lands on index 0 for the first part; on later rounds
        // the same increment steps past the length character.
        int i = -1;
        int key = 2;
        boolean lastPass = false;
        // Runs at most two passes, each with its own line, first length and key; si keeps counting
        // across both passes, so all parts together must fit the 8 slots.
        while (true) {
            if (len == 0) break;
            i = i + 1;
            // Takes c characters from i; with the first length '\n' (10), the first part spans
            // indices 0 to 9.
            String part = line.substring(i, i + c);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 8; break;
                    case 1: mask = 100; break;
                    case 2: mask = 37; break;
                    case 3: mask = 46; break;
                    case 4: mask = 8; break;
                    case 5: mask = 13; break;
                    default: mask = 20; break;
                }
                // The key is combined with a mask that cycles every 7 characters, so on the first
                // pass character 0 is XORed with 2 ^ 8 = 10 and character 7 reuses that same
                // value.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            s[si++] = new String(chars).intern();
            // Moves i past the part; if i is still inside the line, the character there is the
            // next part's length, and the loop repeats.
            if ((i += c) < len) {
                c = line.charAt(i);
                continue;
            }
            // After the second pass finishes, the table is complete; otherwise the state is reset
            // for the second line with length 6 and key 41.
            if (lastPass)
                break;
            line = "";
            len = line.length();
            c = '\006';
            i = -1;
            key = 41;
            lastPass = true;
        }
        strings = s;
    }

    public MainWindow3(
            Project context,
            ExitListener callback,
            LayerType group,
            final String title,
            GraphicsConfiguration gc) {

        this.session = context;
        this.callback = callback;
        // Read-only is fixed at construction; it decides whether undo/redo exist, so it cannot be
        // switched later without rebuilding the window.
        this.readOnly = !Project.isEditable(context);
        String template = title;
        this.title = template;
        JFrame frame = Messages.createFrame(this.title, gc);
        this.frame = frame;
        // Closing the frame does nothing on its own; the WindowCloseListener added next is the
        // only path from the close button to onClose or onCancel.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));
        Container contentPane = frame.getContentPane();
        // The instance is not kept here, so anything it does has to come from its constructor's
        // handling of this window.
        new StatusUpdater(this);
        OptionsAction optionsAction = new OptionsAction(this);
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        TextStyle optionsTextStyle = TextStyle.Sentence;
        JMenu optionsMenu = new JMenu(Messages.styled(strings[4], optionsTextStyle));
        menuBar.add(optionsMenu);
        optionsMenu.add(optionsAction);
        JMenu helpMenu = new JMenu(Messages.styled(strings[5], TextStyle.Sentence));
        menuBar.add(helpMenu);
        helpMenu.add(new HelpAction(this));
        JMenu aboutMenu = new JMenu(Messages.styled(strings[1], TextStyle.Sentence));
        menuBar.add(aboutMenu);
        // The debug menu appears only when the feature flag named by strings[0] is enabled, and
        // its action uses the frame's actual GraphicsConfiguration rather than the gc passed in.
        if (FeatureFlags.isEnabled(strings[0])) {
            JMenu debugMenu = new JMenu(strings[3]);
            menuBar.add(debugMenu);
            debugMenu.add(new DisplayInfoAction(frame.getGraphicsConfiguration()));
        }
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Capping the maximum size at the preferred size keeps the toolbar layout from stretching
        // the spinner across free space.
        IntSpinner slider = new IntSpinner(1, 1);
        slider.setMaximumSize(slider.getPreferredSize());
        // Every spinner change is forwarded through SliderListener to the content panel.
        slider.setChangeListener(new SliderListener(this, slider));
        toolbar.add(slider);
        if (!readOnly) {

            // With this glue and the one after the if block, editable windows split the spare
            // toolbar width between two gaps, so undo/redo sit between the spinner and the
            // right-hand items.
            toolbar.add(Box.createHorizontalGlue());
            undoAction = new UndoAction(this);
            redoAction = new RedoAction(this);

            // Gives the shared history both actions; this must come after both are created.
            selection.setActions(undoAction, redoAction);

            toolbar.add(undoAction);
            toolbar.add(redoAction);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getHistory());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new SearchAction(this));

        toolbar.add(Icons.icon(strings[7]));
        toolbar.add(new ExitAction(this));

        // The toolbar's layout position is computed from strings[2] against the content pane; the
        // table panel below uses strings[6].
        contentPane.add(toolbar, Strings.position(contentPane, toolbar, strings[2]));
        // The panel receives the same history object as the undo/redo actions, so edits recorded
        // there reach those actions.
        contentPanel = new DataTablePanel(context, this, selection, group, frame);
        contentPane.add(contentPanel, Strings.position(contentPane, contentPanel, strings[6]));
        Strings.prepare(frame);
        // The saved layout is restored last, once every component is in the frame.
        LayoutStore.restore(context, frame);
    }

    private boolean isFlagSet() {
        return flag;
    }

    /**
     * Reports exit code 0 if a callback exists, clears the session data, then saves the layout.
     */
    private void onClose() {
        if (callback != null)
            callback.onExit(0);
        session.clearSessionData();
        LayoutStore.save(session);
    }

    /**
     * Reports exit code 1 and saves the layout, but unlike onClose leaves the session data in
     * place.
     */
    private void onCancel() {
        if (callback != null)
            callback.onExit(1);
        LayoutStore.save(session);
    }

    /**
     * Static accessors give package helpers such as listeners and actions access to private
     * members without instance getters.
     */
    static boolean isReadOnly(MainWindow3 window) {
        return window.readOnly;
    }

    static DataTablePanel getContentPanel(MainWindow3 window) {
        return window.contentPanel;
    }

    static void triggerClose(MainWindow3 window) {
        window.onClose();
    }

    static boolean checkFlag(MainWindow3 window) {
        return window.isFlagSet();
    }

    static JFrame getFrame(MainWindow3 window) {
        return window.frame;
    }

    static String getTitle(MainWindow3 window) {
        return window.title;
    }

    static void triggerCancel(MainWindow3 window) {
        window.onCancel();
    }

    static Project getSession(MainWindow3 window) {
        return window.session;
    }

    /**
     * Returns null for read-only windows, because the action is created only when the project is
     * editable.
     */
    static UndoAction getFirstToggle(MainWindow3 window) {
        return window.undoAction;
    }

    static RedoAction getSecondToggle(MainWindow3 window) {
        return window.redoAction;
    }

    static UndoHistory getSelection(MainWindow3 window) {
        return window.selection;
    }

}
