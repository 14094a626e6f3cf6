/*
 * Builds two popups for an ExpandingTree in the constructor: nodePopup for member nodes, which
 * callers can extend through addAction, and tablePopup for item nodes, which holds PT toggle
 * submenus, per-visible-item toggles, a ToggleAction and a percent dialog. mousePressed records
 * the event, row and selected node objects. The menu actions read them back through the static
 * accessors and call back through perform, which handles only PTToggleAction by setting every
 * value of the selected Annotation and repainting the tree.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Mouse listener that displays context-sensitive popup menus in the expanding tree.
 */
class TreeMenuListener extends MouseAdapter implements CommandOwner {

    private final Project context;
    private final ExpandingTree tree;
    private final JPopupMenu nodePopup;
    private final JPopupMenu tablePopup;
    /**
     * Set only through setLabel; used as the percent dialog's title and null until set.
     */
    private String label;
    private int row;
    private ToggleAction toggleAction;
    /**
     * User object of the last right-clicked MemberNode, cleared on any press that hits a row.
     */
    private ModelNode selectedLeaf;
    /**
     * Annotation of the last right-clicked ItemNode, cleared like selectedLeaf.
     */
    private Annotation selectedItem;
    /**
     * Copied from the selected Annotation and not cleared on later presses, so these keep the last
     * item node's pair.
     */
    private ModelNode firstItem;
    private ModelNode secondItem;
    private MouseEvent lastEvent;
    /**
     * Edition check done once, when the listener is built.
     */
    private final boolean sortable = EditionInfo.isUnlicensed();

    /**
     * Creates the listener and builds the popup menus.
     *
     * @param context the main context
     * @param tree    the expanding tree to attach to
     */
    TreeMenuListener(Project context, ExpandingTree tree) {
        final Messages[] helpers = ViewNode.getHelpers();
        this.context = context;
        this.tree = tree;
        this.nodePopup = new JPopupMenu();
        nodePopup.add(new OptionToggleAction(this));

        this.tablePopup = new JPopupMenu();
        JMenu ptMenu = new JMenu(Messages.get(strings[2]));
        // Each PT entry carries the value that perform passes to setAll; for example, the entry
        // built with 50 calls setAll(50) on the selected Annotation.
        ptMenu.add(new PTToggleAction(this, 0));
        ptMenu.add(new PTToggleAction(this, 1));
        ptMenu.add(new PTToggleAction(this, 10));
        ptMenu.add(new PTToggleAction(this, 50));
        ptMenu.add(new PTToggleAction(this, 90));
        ptMenu.add(new PTToggleAction(this, 100));
        tablePopup.add(ptMenu);

        JMenu pMenu = new JMenu(Messages.get(strings[1]));
        // With helpers null, every visible item gets an entry, and the submenu is added once the
        // iterator runs out; an empty list still adds an empty submenu. With helpers non-null, the
        // break exits after the first item, before the add and before pMenu is replaced.
        Iterator iterator = context.getVisibleItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                LayerName appPolicy = (LayerName) iterator.next();
                pMenu.add(new APToggleAction(this, appPolicy));
                if (helpers != null)
                    break;
                if (helpers == null)
                    continue;
            }
            tablePopup.add(pMenu);
            pMenu = new JMenu(Messages.get(strings[3]));
            break;
        }

        iterator = context.getVisibleItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                LayerName appPolicy = (LayerName) iterator.next();
                pMenu.add(new ATToggleAction(this, appPolicy));
                if (helpers != null)
                    break;
                if (helpers == null)
                    continue;
            }
            tablePopup.add(pMenu);
            pMenu = new JMenu(Messages.get(strings[0]));
            break;
        }

        // With helpers non-null, the constructor returns here after one entry, so the lines below
        // are not reached.
        for (LayerName appPolicy : context.getVisibleItems()) {
            pMenu.add(new AOToggleAction(this, appPolicy));
            if (helpers != null)
                return;
            if (helpers != null)
                break;
        }
        tablePopup.add(pMenu);

        // Kept in a field and added to the item popup after the three per-item submenus.
        this.toggleAction = new ToggleAction(this);
        tablePopup.add(toggleAction);
        tablePopup.add(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // selectedItem and label are read when the action fires, so the dialog shows the
                // item from the last right click on an item node.
                JOptionPane.showMessageDialog(tree, new PercentPanel(context, selectedItem), label, JOptionPane.PLAIN_MESSAGE);
            }
        });
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastEvent = e;
        final int mousex = e.getX();
        final Messages[] helpers = ViewNode.getHelpers();
        final int mousey = e.getY();
        // Stored even when it is -1, in which case the path is null and nothing else changes.
        this.row = tree.getRowForLocation(mousex, mousey);
        final TreePath path = tree.getPathForRow(row);

        if (path == null)
            return;

        final Object node = path.getLastPathComponent();

        // Cleared before the button check, so a left press on a row also drops the previous
        // selection.
        selectedLeaf = null;
        selectedItem = null;
        ViewNode viewNode = (ViewNode)node;
        // Only right presses go on to select the node and show a popup.
        if (e.getButton() != MouseEvent.BUTTON3)
            return;
        if (node instanceof ViewNode) {
            tree.setSelectionPath(path);

            // With helpers non-null, the ItemNode check still runs after the node popup is shown.
            if (viewNode instanceof MemberNode) {
                selectedLeaf = (ModelNode)viewNode.getUserObject();
                nodePopup.show(tree, mousex, mousey);
                if (helpers == null)
                    return;
            }
            if (viewNode instanceof ItemNode) {
                selectedItem = (Annotation)viewNode.getUserObject();
                firstItem = selectedItem.getFirst();
                secondItem = selectedItem.getSecond();
                tablePopup.show(tree, mousex, mousey);
            }
        }
    }

    /**
     * Adds an action to the node popup menu.
     *
     * @param action the action to add
     */
    public void addAction(Action action) {
        // Added after the entries already in the node popup, so actions appear in the order they
        // are added.
        nodePopup.add(action);
    }

    @Override
    public void perform(Action action) {
        // Other action types are ignored, and PT actions do nothing unless an item node was the
        // last thing right-clicked.
        if (action instanceof PTToggleAction && selectedItem != null) {
            selectedItem.setAll((Integer) ((PTToggleAction) action).value);
            tree.repaint();
        }
    }

    /**
     * Static accessors like these let the action classes read the state left by the last press.
     */
    static ModelNode getSelectedLeaf(TreeMenuListener listener) {
        return listener.selectedLeaf;
    }

    static String getLabel(TreeMenuListener listener) {
        return listener.label;
    }

    static ExpandingTree getTree(TreeMenuListener listener) {
        return listener.tree;
    }

    static ModelNode getFirstItem(TreeMenuListener listener) {
        return listener.firstItem;
    }

    static ModelNode getSecondItem(TreeMenuListener listener) {
        return listener.secondItem;
    }

    static int getRow(TreeMenuListener listener) {
        return listener.row;
    }

    static Annotation getSelectedItem(TreeMenuListener listener) {
        return listener.selectedItem;
    }

    static Project getContext(TreeMenuListener listener) {
        return listener.context;
    }

    /**
     * Returns the label it stores, so a caller can assign and use it in one expression.
     */
    static String setLabel(TreeMenuListener listener, String label) {
        listener.label = label;
        return label;
    }

    static boolean isSortable(TreeMenuListener listener) {
        return listener.sortable;
    }

    static MouseEvent getLastEvent(TreeMenuListener listener) {
        return listener.lastEvent;
    }

    private static final String[] strings;

    static {
        // Four slots, filled with empty strings first so that unreached entries are not null.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = 0;
        String combined = "";
        int combinedLength = combined.length();
        int chunkLength = 16;
        int shift = 97;
        boolean lastPart = false;
        int j = -1;
        // Each pass reads one chunk, then takes the next chunk length from the character after it;
        // after the first block, the second is read with its own chunk length and shift, and
        // lastPart ends the loop.
        while (true) {
            if (combinedLength == 0) break;
            ++j;
            if (combinedLength == 0) break;
            final char[] charArray = combined.substring(j, j + chunkLength).toCharArray();
            int i = 0;
            do {
                int n2;
                switch (i % 7) {
                    case 0: {
                        n2 = 42;
                        break;
                    }
                    case 1: {
                        n2 = 46;
                        break;
                    }
                    case 2: {
                        n2 = 2;
                        break;
                    }
                    case 3: {
                        n2 = 46;
                        break;
                    }
                    case 4: {
                        n2 = 118;
                        break;
                    }
                    case 5: {
                        n2 = 31;
                        break;
                    }
                    default: {
                        n2 = 103;
                        break;
                    }
                }
                // Each character is XORed with shift combined with a value that cycles with period
                // 7 over its position.
                charArray[i] = (char) (charArray[i] ^ (shift ^ n2));
                ++i;
            } while (i < charArray.length);
            decoded[decodedIndex++] = new String(charArray).intern();
            j += chunkLength;
            if (j < combinedLength) {
                chunkLength = combined.charAt(j);
                continue;
            }
            if (lastPart)
                break;
            // second encoded block, decoded with its own key
            combined = "";
            combinedLength = combined.length();
            chunkLength = 18;
            shift = 40;
            lastPart = true;
            j = -1;
        }
        strings = decoded;
    }
}
