/*
 * Opens a frame that shows the project's document index as a Swing tree, one NodeLabel-wrapped
 * Category3 per node, with toolbars and keystrokes whose actions call back into perform(). On
 * opening, the constructor snapshots the index so cancel can restore it and records every loaded
 * item so save can drop items the project no longer registers. perform() dispatches on the
 * action's class. Save, undo, close and refresh are always handled; edit and move are handled only
 * when editable is false. Any structural change rebuilds the whole model root from rootNode.
 * Static accessors expose private state to the action, renderer and listener classes.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Action;
import java.awt.event.WindowEvent;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeFrame implements CommandOwner {

    private static final String[] labelKeys;

    /**
     * Translated text from slot 11, exposed as element 0 of keyTable.
     */
    private static final String titleKey;

    /**
     * Translated text from slot 9, exposed as element 1 of keyTable.
     */
    private static final String labelKey;

    private static final String[] keyTable;

    /**
     * The inverse of Project.isReadOnly for the session. It decides whether shortcuts,
     * drag-and-drop, the extra action, edit and move are set up or handled.
     */
    private final boolean editable;

    private final Project session;

    private final NodeTree rootNode;
    private final String title;
    private final JFrame frame;
    private final ExpandableTree tree;
    private final DefaultTreeModel treeModel;
    private boolean modified = false;
    private final ExitListener listener;
    private final NewAction2 newAction;
    /**
     * Every node present when the frame opened. save() compares these against the project's
     * registrations.
     */
    private final Set<Category3> loadedItems;

    static {
        // Decodes the string table: two length-prefixed blobs whose characters are XOR-ed with a key.
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first blob starts with a six-character segment. After the switch, the second blob
        // starts with a ten-character segment under key 28.
        int segmentLength = 6;
        int position = -1;
        int key = 109;
        boolean secondBlob = false;
        while (true) {
            if (blobLength == 0) break;
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                // The XOR mask is the blob key combined with one of seven values cycling with
                // index % 7. Index 3, for example, uses 52.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = 10;
            position = -1;
            key = 28;
        }
        labelKeys = decoded;
        // The translations are computed once, after decoding, because they read from the finished
        // table.
        String titleSource = labelKeys[11];
        titleKey = Messages.translate(titleSource);
        String labelSource = labelKeys[9];
        labelKey = Messages.translate(labelSource);
        keyTable = new String[]{titleKey, labelKey};
    }

    public TreeFrame(Project session, ExitListener listener, String title, GraphicsConfiguration configuration) {
        String[] flags = Strings.table();
        this.listener = listener;
        this.session = session;
        this.editable = !Project.isReadOnly(session);

        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        // The frame does not close itself; a window close goes to the WindowCloser listener added
        // next.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloser(this, null));

        Container contentPane = this.frame.getContentPane();

        this.newAction = new NewAction2(this);
        OpenAction2 openAction = new OpenAction2(this);
        SaveAction4 saveAction = new SaveAction4(this);
        CloseAction2 closeAction = new CloseAction2(this);
        RefreshAction3 refreshAction = new RefreshAction3(this);
        UndoAction3 undoAction = new UndoAction3(this);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(this.newAction);
        toolBar.add(new SeparatorAction(this));
        toolBar.add(openAction);
        toolBar.add(saveAction);
        toolBar.add(closeAction);
        toolBar.add(refreshAction);
        toolBar.add(undoAction);
        String toolBarConstraint = labelKeys[6];
        contentPane.add(toolBar, Strings.position(contentPane, toolBar, toolBarConstraint));

        this.rootNode = session.getDocumentIndex();
        // The loaded set is copied before any edit, so items removed later are still known at save
        // time.
        this.loadedItems = new HashSet<>(rootNode.getAllNodes());
        // The snapshot is taken before finishAll. cancel() restores this opening state, not the
        // state at the last save.
        this.rootNode.takeSnapshot();
        this.rootNode.finishAll();

        this.tree = new ExpandableTree(buildTree(this.rootNode));
        int node = this.rootNode.countNodes();
        // Small indexes open fully expanded: 25 nodes pass 1000 to setExpandedRows, while 26 pass
        // 1.
        if (node <= 25) {
            this.tree.setExpandedRows(1000, null, true);
        } else {
            this.tree.setExpandedRows(1, null, true);
            // Only reached when the string table is missing
            if (flags == null) {
                tree.setExpandedRows(1000, null, true);
            }
        }

        this.tree.addMouseListener(new MouseHandler2(this, null));
        this.tree.addTreeWillExpandListener(new ExpandListener());
        // Cast is valid because JTree builds a DefaultTreeModel when given a root TreeNode.
        this.treeModel = (DefaultTreeModel) this.tree.getModel();
        this.treeModel.addTreeModelListener(new ModelListener(this.rootNode));
        this.tree.setCellRenderer(new IconTreeCellRenderer2(this));
        // Keystrokes, named commands and drag-and-drop are set up only when editable is false.
        // Each binding fires only while the tree has focus.
        if (!editable) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(labelKeys[2]);
            this.tree.registerKeyboardAction(undoAction, labelKeys[0], keyStroke, JComponent.WHEN_FOCUSED);
            
            KeyStroke keyStroke2 = KeyStroke.getKeyStroke(labelKeys[5]);
            this.tree.registerKeyboardAction(openAction, labelKeys[3], keyStroke2, JComponent.WHEN_FOCUSED);
            KeyStroke keyStroke3 = KeyStroke.getKeyStroke(labelKeys[12]);
            
            this.tree.registerKeyboardAction(saveAction, labelKeys[7], keyStroke3, JComponent.WHEN_FOCUSED);

            KeyStroke keyStroke4 = KeyStroke.getKeyStroke(labelKeys[14]);
            this.tree.registerKeyboardAction(closeAction, labelKeys[13], keyStroke4, JComponent.WHEN_FOCUSED);

            KeyStroke keyStroke5 = KeyStroke.getKeyStroke(labelKeys[15]);
            this.tree.registerKeyboardAction(refreshAction, labelKeys[1], keyStroke5, JComponent.WHEN_FOCUSED);

            TreeNodeTransferHandler nodeHandler = new TreeNodeTransferHandler();

            this.tree.setTransferHandler(nodeHandler);
            this.tree.setDragEnabled(true);
            // ON_OR_INSERT lets a drop land on a node or between nodes.
            this.tree.setDropMode(DropMode.ON_OR_INSERT);
        }

        JScrollPane scrollPane = new JScrollPane(this.tree);
        String scrollPaneConstraint = labelKeys[4];
        contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, scrollPaneConstraint));

        JToolBar toolBar1 = new JToolBar();
        toolBar1.setFloatable(false);
        toolBar1.add(new MoveUpAction(this));
        toolBar1.add(Box.createHorizontalGlue());
        toolBar1.add(new MoveDownAction(this));
        toolBar1.add(Icons.load(labelKeys[10]));
        if (!editable) {
            ExtraAction action = new ExtraAction(this);
            toolBar1.add(action);
        }
        String bottomBarConstraint = labelKeys[8];
        contentPane.add(toolBar1, Strings.position(contentPane, toolBar1, bottomBarConstraint));

        Strings.apply(this.frame);
        Strings.refresh(this.frame);
        // Saved layout is restored last, after every component is added and the Strings helpers
        // have run, so it applies to the finished frame.
        LayoutStore.restore(session, this.frame);
    }

    private DefaultMutableTreeNode buildTree(NodeTree nodeTree) {
        String[] flags = Strings.table();
        // The root's user object is the NodeTree itself, not a NodeLabel, so itemOf returns null
        // for the root row.
        DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(nodeTree);
        for (Object node : nodeTree.getNodes()) {
            Category3 securityGroup = (Category3) node;
            if (flags == null) {
                return mutableTreeNode;
            }
            mutableTreeNode.add(buildNode(securityGroup));
            if (flags == null) {
                break;
            }
        }
        return mutableTreeNode;
    }

    /**
     * Recurses depth-first, so the Swing subtree mirrors the Category3 hierarchy, with recursion
     * depth equal to its depth.
     */
    private DefaultMutableTreeNode buildNode(Category3 securityGroup) {
        String[] flags = Strings.table();
        DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(new NodeLabel(securityGroup));
        for (Category3 child : securityGroup.getChildren()) {
            if (flags == null) {
                return mutableTreeNode;
            }
            mutableTreeNode.add(buildNode(child));
            if (flags == null) {
                break;
            }
        }
        return mutableTreeNode;
    }

    private List<DefaultMutableTreeNode> selectedNodes() {
        String[] flags = Strings.table();
        ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        int[] selectionRows = this.tree.getSelectionRows();
        // Nothing selected gives an empty list; getSelectionRows may return null in that case.
        if (selectionRows == null || selectionRows.length == 0) return nodes;
        // Sorting by row makes the list follow top-to-bottom display order, so callers using
        // element 0 get the highest selected row.
        Arrays.sort(selectionRows);
        for (int row : selectionRows) {
            TreePath treePath = this.tree.getPathForRow(row);
            if (flags == null) {
                return nodes;
            }
            nodes.add((DefaultMutableTreeNode) treePath.getLastPathComponent());
            if (flags == null) {
                break;
            }
        }
        return nodes;
    }

    private void save() {
        String[] flags = Strings.table();
        // Items loaded at open but no longer registered with the session are dropped from both
        // GroupStore and GroupCache.
        for (Category3 loadedItem : loadedItems) {
            boolean registered = this.session.isRegistered(loadedItem);
            if (flags == null) {
                return;
            }
            if (!registered) {
                GroupStore.discard(loadedItem);
                GroupCache.discard(loadedItem);
            }
            if (flags == null) {
                break;
            }
        }
        // A refresh failure is logged and does not stop the rest of the save, which still finishes
        // nodes, notifies the listener and saves the layout.
        try {
            this.session.refreshAll();
        } catch (Exception ex) {
            ReportLog.logError(ex);
        }
        this.rootNode.finishAll();
        if (this.listener != null) {
            // Exit code 0 signals save; cancel() reports 1.
            this.listener.onExit(0);
        }
        LayoutStore.save(this.session);
    }

    private void cancel() {
        // Rolls the index back to the snapshot taken in the constructor.
        this.rootNode.restoreSnapshot();
        this.rootNode.finishAll();
        if (this.listener != null) {
            this.listener.onExit(1);
        }
        LayoutStore.save(this.session);
    }

    private boolean isDirty() {
        // When editable is true this always reports false; otherwise it reports the modified flag.
        if (this.editable) return false;
        return this.modified;
    }

    private void markModified() {
        if (this.editable) {
            return;
        }
        this.modified = true;
    }

    private Category3 itemOf(DefaultMutableTreeNode mutableTreeNode) {
        // Any failure yields null, whether a ClassCastException from the root's NodeTree user
        // object or a null node.
        try {
            NodeLabel object = (NodeLabel) mutableTreeNode.getUserObject();
            return object.getItem();
        } catch (Exception ex) {
            return null;
        }
    }

    static ExpandableTree getTree(TreeFrame treeFrame) {
        return treeFrame.tree;
    }

    static Category3 itemOf(TreeFrame treeFrame, DefaultMutableTreeNode mutableTreeNode) {
        return treeFrame.itemOf(mutableTreeNode);
    }

    static Project getSession(TreeFrame treeFrame) {
        return treeFrame.session;
    }

    static JFrame getFrame(TreeFrame treeFrame) {
        return treeFrame.frame;
    }

    static String getTitle(TreeFrame treeFrame) {
        return treeFrame.title;
    }

    static DefaultTreeModel getTreeModel(TreeFrame treeFrame) {
        return treeFrame.treeModel;
    }

    static void markModified(TreeFrame treeFrame) {
        treeFrame.markModified();
    }

    static boolean isEditable(TreeFrame treeFrame) {
        return treeFrame.editable;
    }

    static List getSelectedNodes(TreeFrame treeFrame) {
        return treeFrame.selectedNodes();
    }

    static NodeTree getRoot(TreeFrame treeFrame) {
        return treeFrame.rootNode;
    }

    static String[] getKeyTable() {
        return keyTable;
    }

    static void save(TreeFrame treeFrame) {
        treeFrame.save();
    }

    static boolean isDirty(TreeFrame treeFrame) {
        return treeFrame.isDirty();
    }

    static void discard(TreeFrame treeFrame) {
        treeFrame.cancel();
    }

    static NewAction2 getNewAction(TreeFrame treeFrame) {
        return treeFrame.newAction;
    }

    @Override
    public void perform(Action action) {
        // Save, undo, close and refresh come before the editable check, so they run in either
        // mode.
        if (action instanceof SaveAction4) {
            save();
        } else if (action instanceof UndoAction3) {
            cancel();
        } else if (action instanceof CloseAction2) {
            // Closing sends WINDOW_CLOSING instead of disposing directly, so the same WindowCloser
            // path runs as for the window's close button.
            this.frame.dispatchEvent(new WindowEvent(this.frame, WindowEvent.WINDOW_CLOSING));
        } else if (action instanceof RefreshAction3) {
            this.treeModel.setRoot(buildTree(this.rootNode));
        } else if (this.editable) {
            return;
        } else if (action instanceof OpenAction2) {
            List<DefaultMutableTreeNode> nodes = selectedNodes();
            Category3 group = nodes.isEmpty() ? null : itemOf(nodes.get(0));
            if (group != null) {
                // The edit dialog reports back through this callback. Only code 0 rebuilds the
                // tree and marks the frame modified.
                new EditDialog2(this.session, group, true, code -> {
                    if (code == 0) {
                        this.treeModel.setRoot(buildTree(this.rootNode));
                        markModified();
                    }
                }, this.frame, this.title, this.frame.getGraphicsConfiguration());
            }
        } else if (action instanceof MoveUpAction || action instanceof MoveDownAction) {
            List<DefaultMutableTreeNode> nodes = selectedNodes();
            Category3 group = nodes.isEmpty() ? null : itemOf(nodes.get(0));
            if (group == null) {
                return;
            }
            // Top-level items have no parent, so their siblings are the root's node list.
            List<Category3> siblings = group.getParent() == null ? this.rootNode.getNodes() : group.getParent().getChildren();
            // Moving up from index 0 gives -1 and moving down from the last index gives size. The
            // range check below drops both cases.
            int target = siblings.indexOf(group) + (action instanceof MoveUpAction ? -1 : 1);
            if (target < 0 || target >= siblings.size()) {
                return;
            }
            // The model changes before the view, then the whole tree is rebuilt so the Swing nodes
            // match the new order.
            this.rootNode.moveNodeAt(target, group.getParent(), group);
            this.treeModel.setRoot(buildTree(this.rootNode));
            markModified();
        }
    }
}
