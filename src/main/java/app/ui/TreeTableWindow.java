/*
 * Shows two tree-tables for one LayerType of a Project, each on its own tab, in a frame with an
 * Options menu and a toolbar holding the history component, a close action and an icon. buildTree
 * runs once per table: pass 0 puts link-path leaves under each field node, and pass 1 puts
 * evaluation nodes there instead. In each table, the RowSelectRenderer draws model column 0 as a
 * tree, and the other columns use a date or boolean renderer. perform turns a CloseAction into a
 * WINDOW_CLOSING event, so toolbar closes and frame closes both reach TreeWindowCloseListener.
 * Static accessors expose the tables, trees, models and tabs to package helpers.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeTableWindow implements CommandOwner {
    private final Project session;
    private final ExitListener callback;
    private final boolean readOnly;
    private final LayerType data;
    private final JFrame frame;
    /**
     * Serves both as the tree holding the primary nodes and as the cell renderer for the primary
     * table's first model column.
     */
    private RowSelectRenderer tree;
    private PropertyTableModel treeModel;
    private JTable table;
    private RowSelectRenderer secondTree;
    private TreeTableModel2 secondTreeModel;
    private JTable secondTable;
    /**
     * Holds the primary table on the first tab and the secondary table on the second, each inside
     * its own scroll pane.
     */
    private final JTabbedPane tabs;

    private static final String[] strings;
    static {
        // decodes the string table: every part is XOR-masked with the pass key and a 7-step cycle
        String[] s = new String[11]; int si = 0;
        java.util.Arrays.fill(s, "");
        String line = "";
        int len = line.length();
        char c = '\004';
        int i = -1;
        int key = 58;
        boolean lastPass = false;
        while (true) {
            if (len == 0) break;
            i = i + 1;
            String part = line.substring(i, i + c);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 42; break;
                    case 1: mask = 8; break;
                    case 2: mask = 37; break;
                    case 3: mask = 100; break;
                    case 4: mask = 111; break;
                    case 5: mask = 100; break;
                    default: mask = 118; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            s[si++] = new String(chars).intern();
            if ((i += c) < len) {
                c = line.charAt(i);
                continue;
            }
            if (lastPass)
                break;
            line = "";
            len = line.length();
            c = '\022';
            i = -1;
            key = 95;
            lastPass = true;
        }
        strings = s;
    }

    public TreeTableWindow(
            Project context,
            ExitListener callback,
            LayerType data,
            final String title,
            GraphicsConfiguration gc) {

        this.session = context;
        this.callback = callback;
        this.data = data;
        this.readOnly = !Project.isEditable(context);
        // Unlike the main window, the frame is created without a title, and the title is set right
        // after.
        JFrame frame = Messages.createFrame(gc);
        this.frame = frame;
        frame.setTitle(title);
        // Default closing is disabled, so TreeWindowCloseListener alone handles the close button
        // and the WINDOW_CLOSING events that perform dispatches.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new TreeWindowCloseListener(this, null));
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu optionsMenu = new JMenu(Messages.styled(strings[10], TextStyle.Sentence));
        menuBar.add(optionsMenu);
        optionsMenu.add(new ConfigMenuItem(this));
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getHistory());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new CloseAction(this));
        toolbar.add(Icons.icon(strings[8]));
        frame.getContentPane().add(toolbar, Strings.position(frame.getContentPane(), toolbar, strings[4]));
        Container contentPane = frame.getContentPane();

        // Both tables must be built before the tab pane is filled, because the tabs wrap the table
        // and secondTable fields.
        buildPrimaryTable();
        buildSecondaryTable();
        tabs = new JTabbedPane();
        tabs.add(Messages.plain(strings[3]), new JScrollPane(table));
        tabs.add(Messages.plain(strings[0]), new JScrollPane(secondTable));
        contentPane.add(tabs, Strings.position(contentPane, tabs, strings[6]));
        Strings.prepare(frame);
        LayoutStore.restore(context, frame);
    }

    private void buildPrimaryTable() {
        // Builds the primary table's tree from pass 0, wraps it in a PropertyTableModel and sets
        // each column's width and renderer.
        int[] guard = Component2.getSharedState();

        DefaultMutableTreeNode rootNode = buildTree(session, data, 0);

        tree = new RowSelectRenderer(session, rootNode);

        // The tree and the table share one row height, so tree rows drawn in the first column line
        // up with the table's rows.
        int rowHeightA = ThemeDefaults.getScaledSizeA();
        tree.setRowHeight(rowHeightA);
        tree.setCellRenderer(new NodeRenderer(session));

        treeModel = new PropertyTableModel(tree, session);

        table = new JTable(treeModel);

        table.setRowHeight(rowHeightA);
        table.setGridColor(Color.LIGHT_GRAY);
        table.addMouseListener(new TableRowMouseListener(this, table));
        // Scale cells can only be edited when the project is editable; read-only windows get no
        // editor for that type.
        if (!readOnly)
            table.setDefaultEditor(Scale.class, Scale.createEditor(session));
        DateRenderer dateRenderer = new DateRenderer(session);

        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        // Sizes each column by its model index: model column 0 gets preferred width 1000 and the
        // tree renderer, and every other column gets 50 and the date renderer, so the tree column
        // takes most of the width.
        for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
            TableColumn column = columnModel.getColumn(columnIndex);
            int modelIndex = table.convertColumnIndexToModel(columnIndex);
            if (modelIndex == 0) {
                column.setPreferredWidth(1000);
                column.setCellRenderer(tree);

                if (guard == null) {
                    column.setPreferredWidth(50);
                    column.setCellRenderer(dateRenderer);
                }
            } else {
                column.setPreferredWidth(50);
                column.setCellRenderer(dateRenderer);
            }
            if (guard == null)
                break;
        }

    }

    private void buildSecondaryTable() {
        int[] guard = Component2.getSharedState();

        if (EditionInfo.isStandardEdition()) {
            session.getLayout();
            if (guard == null)
                session.getRenderer();
        } else {
            session.getRenderer();
        }
        // The secondary tree uses pass 1, so its field nodes carry evaluation children instead of
        // the link-path leaves of the primary tree.
        DefaultMutableTreeNode rootNode2 = buildTree(session, data, 1);
        secondTree = new RowSelectRenderer(session, rootNode2);
        int rowHeightA2 = ThemeDefaults.getScaledSizeA();

        secondTree.setRowHeight(rowHeightA2);
        secondTree.setCellRenderer(new NodeRenderer(session));

        secondTreeModel = new TreeTableModel2(secondTree, session);

        secondTable = new JTable(secondTreeModel);

        secondTable.setRowHeight(rowHeightA2);
        secondTable.setGridColor(Color.LIGHT_GRAY);
        secondTable.addMouseListener(new TableRowMouseListener(this, secondTable));
        // Unlike the primary table's date renderer, this renderer is built around the secondary
        // tree rather than the session.
        BooleanRenderer booleanRenderer = new BooleanRenderer(secondTree);

        TableColumnModel columnModel = secondTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {

            TableColumn column = columnModel.getColumn(columnIndex);
            int modelIndex2 = secondTable.convertColumnIndexToModel(columnIndex);
            if (modelIndex2 == 0) {
                column.setPreferredWidth(1000);
                column.setCellRenderer(secondTree);

                if (guard == null) {
                    column.setPreferredWidth(50);
                    column.setCellRenderer(booleanRenderer);
                }
            } else {
                column.setPreferredWidth(50);
                column.setCellRenderer(booleanRenderer);
            }
            if (guard == null)
                break;
        }
    }

    /**
     * Groups top-level entries of every item in the source group under type nodes, keyed first by
     * registry and then by root entity. Each pair gets one type node, made on first sight and
     * added to the root in that order. For example, two entries with the same registry and root
     * share one node, while a different root adds a second one.
     */
    private DefaultMutableTreeNode buildTree(Project session, LayerType source, int pass) {
        int[] guard = Component2.getSharedState();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.plain(strings[5]));
        Map<ResourceNode, Map<Component2, DefaultMutableTreeNode>> typeCache = new HashMap<>();
        for (Component2 item : session.findGroup(source).getItems()) {
            Iterator<ChainNode> nodeIt = item.getEntries().iterator();
            while (nodeIt.hasNext()) {
                ChainNode entry = nodeIt.next();

                Object parentEntry = entry.getParent();
                if (guard == null)
                    break;
                // only top-level entries: a parent without a link of its own
                if (parentEntry == null || entry.getParent().getLink() != null)
                    continue;
                ResourceNode registry = entry.getRegistry();
                Component2 root_entity = entry.getRoot();
                // Two-level cache: registry to map, then root entity to its type node; an absent
                // inner map is created on first use.
                Map<Component2, DefaultMutableTreeNode> typeMap = typeCache.get(registry);
                if (typeMap == null) {
                    typeMap = new HashMap<>();
                    typeCache.put(registry, typeMap);
                }
                DefaultMutableTreeNode typeNode = typeMap.get(root_entity);
                if (typeNode == null) {
                    typeNode = createTypeNode(entry.getRegistry(), entry.getRoot());
                    root.add(typeNode);
                    typeMap.put(root_entity, typeNode);
                }
                // Each qualifying entry adds its own field subtree under the type node, so entries
                // sharing a type node appear as siblings.
                appendChildren(typeNode, entry, pass);

                if (guard == null)
                    return root;
            }
            if (guard == null)
                return root;
        }
        return root;
    }

    /**
     * Adds a field node for edge under parent, then recurses into edge's children depth-first, so
     * the tree mirrors the ChainNode hierarchy. The pass decides what goes under each field: 0
     * adds one leaf with the link's display path, 1 adds one node per attachment.
     */
    private void appendChildren(DefaultMutableTreeNode parent, ChainNode edge, int pass) {
        int[] guard = Component2.getSharedState();

        DefaultMutableTreeNode fieldNode = createFieldNode(edge);
        parent.add(fieldNode);
        if (pass == 0)
            fieldNode.add(new DefaultMutableTreeNode(String.format(strings[7], edge.getLink().getDisplayPath())));
        if (pass == 1) {
            for (Evaluation call : edge.getAttachments()) {
                fieldNode.add(createCallNode(call));
                if (guard == null)
                    break;
            }
        }
        for (ChainNode child : edge.getChildren()) {
            appendChildren(fieldNode, child, pass);
            if (guard == null)
                break;
        }
    }

    private DefaultMutableTreeNode createTypeNode(ResourceNode node, Component2 entity) {
        // Type nodes carry no user object, only a label built from strings[2] with the registry's
        // primary name and the entity name.
        return LabeledValue.create(null, String.format(strings[2], node.getPrimaryName(), entity.getName()));
    }

    private DefaultMutableTreeNode createFieldNode(ChainNode edge) {
        // Field nodes keep the ChainNode as their user object, so later code can get the edge back
        // from a selected row.
        return LabeledValue.create(edge,
                String.format(strings[9], edge.getEdgeKey().toString(), edge.getOwner().getName()));
    }

    private DefaultMutableTreeNode createCallNode(Evaluation eval) {
        // Call nodes keep the Evaluation itself, labelled with its source path, target name and
        // argument list.
        return LabeledValue.create(eval, String.format(strings[1],
                eval.getSource().getDisplayPath(), eval.getTarget().getName(), eval.getArguments().toString()));
    }

    /**
     * Reports exit code 0 if a callback exists, then saves the layout; the session data is not
     * cleared.
     */
    private void onDismiss() {
        if (callback != null)
            callback.onExit(0);
        LayoutStore.save(session);
    }

    /**
     * Only CloseAction is handled, and other actions are ignored. Sending WINDOW_CLOSING sends a
     * toolbar close through the same listener as the frame's close button.
     */
    public void perform(javax.swing.Action action) {
        if (action instanceof CloseAction) {
            frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
        }
    }

    static void dismiss(TreeTableWindow window) {
        window.onDismiss();
    }

    static Project getSession(TreeTableWindow window) {
        return window.session;
    }

    static JFrame getFrame(TreeTableWindow window) {
        return window.frame;
    }

    static boolean isReadOnly(TreeTableWindow window) {
        return window.readOnly;
    }

    static JTable getPrimaryTable(TreeTableWindow window) {
        return window.table;
    }

    static RowSelectRenderer getTree(TreeTableWindow window) {
        return window.tree;
    }

    static PropertyTableModel getTreeModel(TreeTableWindow window) {
        return window.treeModel;
    }

    static JTabbedPane getTabs(TreeTableWindow window) {
        return window.tabs;
    }

    static TreeTableModel2 getSecondaryTreeModel(TreeTableWindow window) {
        return window.secondTreeModel;
    }

    static RowSelectRenderer getSecondaryTree(TreeTableWindow window) {
        return window.secondTree;
    }

}
