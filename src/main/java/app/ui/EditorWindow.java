/*
 * Builds a Swing frame that lists the event bus's pages and queues add, remove and reorder edits
 * as PendingChange records instead of applying them at once. Toolbar actions and list listeners
 * receive this window and reach its state through the package-level static accessors, while
 * perform handles remove and close itself. When editable is false, commit replays the queued
 * changes in order against the change clock, page manager and monitor, then pushes the list's
 * final page order to the event bus. Commit and cancel both notify the exit listener with a code
 * and save the frame layout, and both do nothing while active is false.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class EditorWindow implements CommandOwner {
    /**
     * Set only through markDirty, and only when editable is false; isModified reports it.
     */
    private boolean dirty = false;

    private final Project context;

    private final JFrame frame;

    private final String title;

    /**
     * Guards commit and cancel: while false, both return without notifying the listener or saving
     * the layout. It is changed through setActive.
     */
    private boolean active = true;

    private final JList<ListItem> list;
    private final JTextArea details;
    private final AddAction addAction;
    /**
     * removeAction, moveAction and applyAction stay null unless editable is false, because only
     * that constructor branch creates them; the keyboard bindings are registered under the same
     * condition.
     */
    private RemoveAction removeAction;
    private MoveAction moveAction;
    private ApplyAction applyAction;

    /**
     * Edits in the order they were made; commit walks it front to back, so each change is applied
     * after all earlier ones. getPending hands out this same list, so callers can append to it.
     */
    private final List<PendingChange> pending = new ArrayList<PendingChange>();
    /**
     * True when the project is not read-only; it decides which toolbar actions exist and whether
     * commit replays anything.
     */
    private final boolean editable;

    /**
     * Filled by the static block below and read by fixed index in the constructor, in commit and
     * in the static key fields.
     */
    private static final String[] Strings;

    // decodes the encoded string table: two blocks of length-prefixed segments
    static {
        final String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        // Segment length for the first block; every later length is read from the character that
        // follows a segment.
        int length = 10;
        // Per-block key: character j of a segment is XORed with key ^ mask, where the mask cycles
        // through seven values by j % 7.
        int key = 25;
        int pos = 0;
        boolean secondBlock = false;
        while (true) {
            if (data.length() == 0) break;
            // pos always points at the first character of a segment when this line runs.
            final char[] cs = data.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                if (j % 7 == 0) {
                    mask = 81;
                } else if (j % 7 == 1) {
                    mask = 62;
                } else if (j % 7 == 2) {
                    mask = 6;
                } else if (j % 7 == 3) {
                    mask = 99;
                } else if (j % 7 == 4) {
                    mask = 38;
                } else if (j % 7 == 5) {
                    mask = 73;
                } else {
                    mask = 112;
                }
                cs[j] = (char) (cs[j] ^ (key ^ mask));
                j++;
            } while (j < cs.length);
            // intern returns the canonical pooled instance of the decoded text.
            decoded[count++] = new String(cs).intern();
            pos += length;
            // If characters remain, the one at pos is the next segment's length and is stepped
            // over.
            if (pos < data.length()) {
                length = data.charAt(pos);
                pos++;
                continue;
            }
            // Once the second block is used up, decoding stops; after the first, pos, length and
            // key are reset for the second block.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = 5;
            key = 86;
            pos = 0;
        }
        Strings = decoded;
    }

    /**
     * Resolved once at class load through Messages.lookup. Static initializers run in textual
     * order, so the table above is already filled here.
     */
    private static final String keyFirst = Messages
            .lookup(EditorWindow.Strings[14]);
    private static final String keySecond = Messages
            .lookup(EditorWindow.Strings[2]);

    /**
     * Shared by every window and returned by getKeys.
     */
    private static final String[] keys = new String[] {EditorWindow.keyFirst,
            EditorWindow.keySecond};

    private final DefaultListModel<ListItem> listModel;
    private final ExitListener listener;

    public EditorWindow(final Project context,
            final ExitListener listener,
            final String title,
            final GraphicsConfiguration gc) {
        this.context = context;
        this.listener = listener;

        // A read-only project gives editable false.
        this.editable = !Project.isReadOnly(context);
        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);

        // Closing is routed through WindowCloseListener rather than disposing the frame, so the
        // title-bar button and perform's CloseAction branch take the same path.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloseListener(this, null));

        final Container contentPane = this.frame.getContentPane();

        final JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        this.addAction = new AddAction(this);
        toolbar.add(this.addAction);

        // Only when editable is false does the toolbar get the commit, cancel, remove, move,
        // toggle and apply actions, and only then are the three action fields assigned.
        if (!this.editable) {
            toolbar.add(new CommitAction(this));
            toolbar.add(new CancelAction(this));
            toolbar.add(this.removeAction = new RemoveAction(this));
            toolbar.add(this.moveAction = new MoveAction(this));
            toolbar.add(new ToggleAction(this));
            toolbar.add(this.applyAction = new ApplyAction(this));
        }
        contentPane.add(toolbar, app.ui.Strings.position(contentPane, toolbar, EditorWindow.Strings[9]));

        this.listModel = new DefaultListModel<ListItem>();

        // One ListItem per page in the event bus's order; commit later sends this list's order
        // back through update.
        for(final Page page : context.getEventBus().getPages()) {
            this.listModel.addElement(new ListItem(page));
        }
        this.list = new JList<ListItem>(this.listModel);
        // Single selection lets perform act on the one index that getSelectedIndex returns.
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.list.addMouseListener(new ListClickListener(this, null));

        // Binds the apply, remove and move actions to key strokes from the string table while the
        // list has focus; this uses the same condition that created those actions, so they are
        // non-null here.
        if (!this.editable) {
            this.list.registerKeyboardAction(this.applyAction,
                    EditorWindow.Strings[12],
                    KeyStroke.getKeyStroke(EditorWindow.Strings[7]),
                    JComponent.WHEN_FOCUSED);
            this.list.registerKeyboardAction(this.removeAction,
                    EditorWindow.Strings[10],
                    KeyStroke.getKeyStroke(EditorWindow.Strings[1]),
                    JComponent.WHEN_FOCUSED);
            this.list.registerKeyboardAction(this.moveAction,
                    EditorWindow.Strings[3],
                    KeyStroke.getKeyStroke(EditorWindow.Strings[0]),
                    JComponent.WHEN_FOCUSED);
        }

        this.details = new JTextArea();
        this.details.setEditable(false);
        this.details.setBackground(Color.LIGHT_GRAY);

        // Two equal rows: the page list on top and the details area below, which is not editable.
        final JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(new JScrollPane(this.list));
        panel.add(new JScrollPane(this.details));

        contentPane.add(panel, app.ui.Strings.position(contentPane, panel, EditorWindow.Strings[8]));

        final JToolBar toolbar2 = new JToolBar();
        toolbar2.setFloatable(false);

        toolbar2.add(Box.createHorizontalGlue());
        toolbar2.add(new CloseAction(this));
        toolbar2.add(Icons.createButton(EditorWindow.Strings[13]));

        if (!this.editable) {
            toolbar2.add(new HelpAction(this));
        }
        contentPane.add(toolbar2, app.ui.Strings.position(contentPane, toolbar2, EditorWindow.Strings[4]));

        // LayoutStore.load runs after packing, so whatever it applies sits on top of the packed
        // size.
        WindowSupport.initialize(this.frame);
        WindowSupport.pack(this.frame);

        LayoutStore.load(context, this.frame);
    }

    /**
     * Names are added in list order as they appear, so duplicates are kept.
     */
    private Collection<String> collectNames() {
        final List<String> uniqueNames = new ArrayList<String>();
        for(int i = 0; i < this.listModel.size(); i++) {
            final ListItem listItem = this.listModel.elementAt(i);
            uniqueNames.add(listItem.item.getName());
        }
        return uniqueNames;
    }

    /**
     * When editable is true, it returns after notifying the listener with 0 and saving the layout,
     * without touching the pending queue.
     */
    private void commit() {
        if (!this.active) {
            return;
        }
        if (this.editable) {
            if (this.listener != null) {
                this.listener.onExit(0);
            }
            LayoutStore.save(this.context);
            return;
        }

        // tick is called on the printer before any queued change is applied.
        this.context.getPrinter().tick();
        try {
            final ChangeClock changes = this.context.getPrinter();
            final Folder pages = this.context.getPageManager();

            // Each change is logged, then applied to the change clock, the page manager and the
            // monitor in that order, with the wait cursor pushed and popped around the three
            // calls. Kinds other than 0, 1 and 2 are passed over.
            for(final PendingChange change : this.pending) {
                if (change.kind == 0) {
                    final Page added = change.first;
                    final Page before = change.second;
                    ReportLog.logWithMenuUpdate(LogLevel.INFO,
                            String.format(EditorWindow.Strings[11],
                                    added.getName(),
                                    before.getName()));
                    WaitCursor.pushWait(this.frame);
                    changes.addChange(added, before);
                    pages.dispatchChange(added, before);
                    this.context.getMonitor().onAdd(added, before);
                    WaitCursor.popWait(this.frame);
                }
                if (change.kind == 1) {
                    final Page removed = change.first;
                    ReportLog.logWithMenuUpdate(LogLevel.INFO,
                            String.format(EditorWindow.Strings[5], removed));
                    WaitCursor.pushWait(this.frame);
                    changes.removeChange(removed);
                    pages.dispatchEvent(removed);
                    this.context.getMonitor().onRemove(removed);
                    WaitCursor.popWait(this.frame);
                }
                if (change.kind == 2) {
                    final Page original = change.first;
                    final Page reordered = change.second;
                    ReportLog.logWithMenuUpdate(LogLevel.INFO,
                            String.format(EditorWindow.Strings[6],
                                    original.getName(),
                                    reordered.getName()));
                    WaitCursor.pushWait(this.frame);
                    // The reorder calls take the target page first and the moved page second, the
                    // reverse of the order in which PendingChange stores them.
                    changes.reorderChange(reordered, original);
                    pages.dispatchUpdate(reordered, original);
                    this.context.getMonitor().onReorder(reordered, original);
                    WaitCursor.popWait(this.frame);
                }
            }

            // After the queue is replayed, the list's current order is sent to the event bus in
            // one update.
            final List<Page> pagesToUpdate = new ArrayList<Page>();
            final Enumeration<ListItem> elements = this.listModel.elements();
            while (elements.hasMoreElements()) {
                final ListItem listItem = elements.nextElement();
                pagesToUpdate.add(listItem.item);
            }
            this.context.getEventBus().update(pagesToUpdate);

            this.context.markDirty();
            this.context.reset();
        } catch (final Exception e) {
            DialogReporter.reportError(this.title, e);
        }

        // Exit code 0 marks a commit; cancel passes 1.
        if (this.listener != null) {
            this.listener.onExit(0);
        }
        LayoutStore.save(this.context);
    }

    private void cancel() {
        if (!this.active) {
            return;
        }
        if (this.listener != null) {
            this.listener.onExit(1);
        }
        LayoutStore.save(this.context);
    }

    /**
     * Always false when editable is true, because markDirty never sets the flag in that case.
     */
    private boolean isModified() {
        if (this.editable) {
            return false;
        }
        return this.dirty;
    }

    private void markDirty() {
        if (this.editable) {
            return;
        }
        this.dirty = true;
    }

    @Override
    public void perform(final Action action) {
        // -1 when nothing is selected, and the index >= 0 check then makes remove do nothing.
        final int index = this.list.getSelectedIndex();
        if (action instanceof RemoveAction && index >= 0) {
            // Takes the item out of the model at once, so the list shows the edit, and queues its
            // page for removal on commit.
            this.pending.add(PendingChange.ofRemove(this.listModel.remove(index).item));
            markDirty();
        }
        if (action instanceof CloseAction) {
            // Posts WINDOW_CLOSING to the frame, so the registered window listener handles it just
            // as it handles the title-bar button.
            this.frame.dispatchEvent(new java.awt.event.WindowEvent(this.frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
        }
    }

    // static accessors used by the window's listeners and actions
    static boolean isActive(final EditorWindow window) {
        return window.active;
    }

    static JList<ListItem> getList(final EditorWindow window) {
        return window.list;
    }

    static DefaultListModel<ListItem> getListModel(final EditorWindow window) {
        return window.listModel;
    }

    /**
     * Returns the value it set, so a caller can assign and test in one expression.
     */
    static boolean setActive(final EditorWindow window, final boolean active) {
        window.active = active;
        return active;
    }

    static Project getContext(final EditorWindow window) {
        return window.context;
    }

    static Collection<String> collectNames(final EditorWindow window) {
        return window.collectNames();
    }

    static JFrame getFrame(final EditorWindow window) {
        return window.frame;
    }

    static String getTitle(final EditorWindow window) {
        return window.title;
    }

    static JTextArea getDetails(final EditorWindow window) {
        return window.details;
    }

    static void markDirty(final EditorWindow window) {
        window.markDirty();
    }

    static boolean isEditable(final EditorWindow window) {
        return window.editable;
    }

    /**
     * The live list, not a copy, so anything a caller adds is replayed by commit.
     */
    static List<PendingChange> getPending(final EditorWindow window) {
        return window.pending;
    }

    static String[] getKeys() {
        return keys;
    }

    static void commit(final EditorWindow window) {
        window.commit();
    }

    static boolean isModified(final EditorWindow window) {
        return window.isModified();
    }

    static void cancel(final EditorWindow window) {
        window.cancel();
    }

    static AddAction getAddAction(final EditorWindow window) {
        return window.addAction;
    }

}
