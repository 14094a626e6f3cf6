/*
 * Builds and runs a Swing editing window over the items of one LayerType group in a Project, with
 * a toolbar and an item table. The constructor first snapshots node state with refreshEntries and
 * then builds the frame, menu, toolbar and table, loading the stored layout last. Two exit paths
 * follow. saveChanges caches node styles, detaches the model's views and reports code 0 to the
 * ExitListener. applyChanges restores every node's saved state and reports code 1. Both then save
 * the layout. Package-private static accessors give the action and listener classes this window's
 * private state, and setDirty is how they mark it changed.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MainWindow4 {
    private final Project model;
    private final ExitListener listener;
    private final LayerType group;
    private final JFrame frame;
    private final String title;
    /**
     * Only setDirty writes this, and only to true, so once set it stays set; canSave reads it
     * together with readOnly.
     */
    private boolean dirty;
    /**
     * Created with the window, so it exists even when read-only. The table model always reports to
     * it, but undo and redo actions are attached only in writable mode.
     */
    private final UndoHistory actionRegistry = new UndoHistory();
    private final ItemTableModel tableModel;
    private final JTable table;
    /**
     * Computed once from Project.isWritable in the constructor; later changes to the project's
     * writability are not seen by this window.
     */
    private final boolean readOnly;
    /**
     * Filled by the static block and indexed 0 to 3 in the constructor for the menu title, icon
     * and layout positions.
     */
    private static final String[] labels;

    // Decodes the label table; the encoded text holds length-prefixed chunks in two parts with different keys
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int key = 15;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            if (encoded.isEmpty()) break;
            // Each chunk is the substring from offset to offset + chunkLength, so chunkLength must
            // never run past the end of the current part.
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with the character's position modulo 7 and is XORed with the
                // current part's key, so the same position decodes differently in the two parts.
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                // The character right after a chunk is not data; its code gives the length of the
                // next chunk.
                chunkLength = encoded.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 7;
                key = 81;
                // Reset to -1 because the loop increments offset before reading, so the second
                // part starts at index 0.
                offset = -1;
                lastPart = true;
            }
        }
        labels = decoded;
    }

    public MainWindow4(Project model, ExitListener listener,
                        LayerType group, String title,
                        GraphicsConfiguration config) {
        this.model = model;
        this.listener = listener;
        this.group = group;
        this.readOnly = !Project.isWritable(model);

        // Runs before any component exists, so the snapshot is taken before the table can change
        // anything.
        refreshEntries();

        // Create frame
        frame = Messages.createFrame(config);
        this.title = title;
        frame.setTitle(title);
        // The frame does not close itself; WindowCloser decides what a close request does.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloser(this));

        // Menu bar
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu editMenu = new JMenu(Messages.getText(labels[3], TextStyle.Sentence));
        menuBar.add(editMenu);

        // Toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Undo and redo exist only in writable mode; setActions links them to the registry before
        // they are placed on the toolbar.
        if (!readOnly) {
            toolbar.add(Box.createHorizontalGlue());
            UndoAction undo = new UndoAction(this);
            RedoAction redo = new RedoAction(this);
            actionRegistry.setActions(undo, redo);
            toolbar.add(undo);
            toolbar.add(redo);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(model.getHistory());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new SaveAction(this));
        toolbar.add(Icons.getIcon(labels[2]));
        toolbar.add(new ApplyAction(this));
        frame.getContentPane().add(toolbar, Strings.position(frame.getContentPane(), toolbar, labels[0]));

        // Content
        Container content = frame.getContentPane();
        tableModel = new ItemTableModel(model, group);
        tableModel.setListener(actionRegistry);
        table = new ItemTable(this, tableModel);
        table.setRowHeight(ThemeDefaults.getScaledSizeA());
        table.setGridColor(Color.LIGHT_GRAY);
        table.addMouseListener(new RowEditMouseListener(this));

        // Model columns 0 and 1 share one IntRenderer; every other column gets the status
        // renderer.
        IntRenderer intRenderer = new IntRenderer(2);
        StatusCellRenderer statusRenderer = new StatusCellRenderer();
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0, n = columnModel.getColumnCount(); i < n; ++i) {
            TableColumn col = columnModel.getColumn(i);
            // Renderers are chosen by model index, not view position, so the mapping holds
            // whatever order the view uses.
            switch (table.convertColumnIndexToModel(i)) {
                case 0:
                case 1:
                    col.setCellRenderer(intRenderer);
                    break;
                default:
                    col.setCellRenderer(statusRenderer);
            }
        }
        JTableHeader header = table.getTableHeader();
        // With reordering off, users cannot rearrange the columns set up above.
        header.setReorderingAllowed(false);
        header.addMouseListener(new HeaderClickListener3(this));

        content.add(new JScrollPane(table), Strings.position(content, labels[1]));

        Strings.configure(frame);
        // Loaded last so the stored layout is applied to a fully built frame.
        LayoutStore.load(model, frame);
    }

    /**
     * Saves state only on the direct children of each binding's entry, not on deeper descendants.
     */
    private void refreshEntries() {
        for (EdgeBinding binding : model.getRenderer().bindingsFor(group))
            for (ChainNode node : binding.getEntry().getChildren())
                node.saveState();
    }

    private void visitAllEntries() {
        for (EdgeBinding binding : model.getRenderer().bindingsFor(group))
            for (ChainNode node : binding.getEntry().getChildren())
                visitEntry(node);
    }

    /**
     * Restores the node and then recurses depth-first through its whole subtree, so recursion
     * depth grows with tree depth.
     */
    private void visitEntry(ChainNode node) {
        node.restoreState();
        for (ChainNode child : node.getChildren())
            visitEntry(child);
    }

    public boolean canSave() {
        // For example, with readOnly false and setDirty already called, this returns true; a
        // read-only window never can save.
        return !readOnly && dirty;
    }

    /**
     * Styles are cached before detachViews and before the listener is told, so code 0 is reported
     * only after caching and detaching are done.
     */
    private void saveChanges() {
        Flags3 renderer = model.getRenderer();
        StyleCache styleManager = model.stateFor(group).getStyleCache();
        for (ChainNode node : renderer.nodesFor(group))
            styleManager.cacheStyles(node);
        model.detachViews();

        if (listener != null)
            listener.onExit(0);
        LayoutStore.save(model);
    }

    private void applyChanges() {
        // Restores state across every subtree before reporting code 1, then saves the layout just
        // as saveChanges does.
        visitAllEntries();
        if (listener != null)
            listener.onExit(1);
        LayoutStore.save(model);
    }

    /**
     * These static accessors are package-private and give other classes in app.ui each window's
     * private fields and actions.
     */
    static ItemTableModel getTableModel(MainWindow4 window) {
        return window.tableModel;
    }

    static void triggerSave(MainWindow4 window) {
        window.saveChanges();
    }

    static JFrame getFrame(MainWindow4 window) {
        return window.frame;
    }

    static String getTitle(MainWindow4 window) {
        return window.title;
    }

    static void triggerApply(MainWindow4 window) {
        window.applyChanges();
    }

    static JTable getTable(MainWindow4 window) {
        return window.table;
    }

    static Project getModel(MainWindow4 window) {
        return window.model;
    }

    static UndoHistory getActionRegistry(MainWindow4 window) {
        return window.actionRegistry;
    }

    static void setDirty(MainWindow4 window) {
        window.dirty = true;
    }


}
