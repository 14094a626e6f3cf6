package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse listener that shows context-sensitive popup menus in the model tree.
 */
class TreeContextMenuListener extends MouseAdapter {

    /** Menu shown when right-clicking on a category node */
    private final JPopupMenu nodeMenu = new JPopupMenu();

    /** Full context menu shown when right-clicking on an item */
    private final JPopupMenu fullMenu;

    final MainWindow6 owner;

    /**
     * Creates the listener and builds the appropriate context menus.
     *
     * @param owner the main window
     */
    TreeContextMenuListener(MainWindow6 owner) {
        final Messages[] helpers = ViewNode.getHelpers();
        this.owner = owner;
        if (Project.isReady(MainWindow6.getContext(owner))) {
            nodeMenu.add(MainWindow6.getFileAction(owner));
            nodeMenu.add(MainWindow6.getQuitAction(owner));
            nodeMenu.add(MainWindow6.getSaveAction(owner));
            nodeMenu.add(MainWindow6.getExpandAction(owner));
            nodeMenu.add(MainWindow6.getCollapseAction(owner));
            if (FeatureFlags.isEnabled(strings[1]))
                nodeMenu.add(new TreeSearchAction(owner));
            nodeMenu.add(MainWindow6.getExportAction(owner));
            if (helpers != null)
                nodeMenu.add(MainWindow6.getQuitAction(owner));
        } else
            nodeMenu.add(MainWindow6.getQuitAction(owner));

        fullMenu = new JPopupMenu();
        if (Project.isReady(MainWindow6.getContext(owner))) {
            JMenu viewMenu = new JMenu(Messages.get(strings[5]));
            fullMenu.add(viewMenu);
            viewMenu.add(MainWindow6.getCollapseAction(owner));
            viewMenu.add(MainWindow6.getExpandAction(owner));
            viewMenu.add(MainWindow6.getSortAction(owner));
            if (MainWindow6.getHelpAction(owner) != null)
                fullMenu.add(MainWindow6.getHelpAction(owner));
            fullMenu.add(MainWindow6.getPrintAction(owner));
            fullMenu.add(MainWindow6.getExportAction(owner));
        }
        fullMenu.add(MainWindow6.getCopyAction(owner));
        if (Project.isReady(MainWindow6.getContext(owner)))
            fullMenu.add(MainWindow6.getPasteAction(owner));
        if (Project.isReady(MainWindow6.getContext(owner))) {
            fullMenu.add(MainWindow6.getDeleteAction(owner));
            if (EditionInfo.isPaidEdition())
                fullMenu.add(MainWindow6.getPropertiesAction(owner));
        }
        if (Project.isReady(MainWindow6.getContext(owner))) {
            JMenu policyMenu = new JMenu(String.format(strings[2], Messages.get(strings[3]), Messages.get(strings[0])));
            fullMenu.add(policyMenu);
            policyMenu.add(MainWindow6.getEnableAction(owner));
            policyMenu.add(MainWindow6.getDisableAction(owner));
        }
        if (Project.isReady(MainWindow6.getContext(owner))) {
            JMenu zoomMenu = new JMenu(Messages.get(strings[4]));
            fullMenu.add(zoomMenu);
            zoomMenu.add(MainWindow6.getZoomInAction(owner));
            zoomMenu.add(MainWindow6.getZoomOutAction(owner));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final Messages[] helpers = ViewNode.getHelpers();
        final int mousex = e.getX();
        final int mousey = e.getY();
        final int selRow = MainWindow6.getTree(owner).getRowForLocation(mousex, mousey);
        final TreePath path = MainWindow6.getTree(owner).getPathForRow(selRow);

        if (path == null)
            return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1 && node.isLeaf()) {
            MainWindow6.getCopyAction(owner).actionPerformed(null);
            return;
        }

        if (e.getButton() != MouseEvent.BUTTON3)
            return;
        MainWindow6.getTree(owner).setSelectionPath(path);
        final Object userObject = node.getUserObject();
        if (userObject instanceof Category5) {
            nodeMenu.show(MainWindow6.getTree(owner), mousex, mousey);
            if (helpers == null)
                return;
        }
        if (userObject instanceof ModelNode) {
            fullMenu.show(MainWindow6.getTree(owner), mousex, mousey);
        }
    }

    // --- String obfuscation ---
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = 0;
        String combined = "";
        int combinedLength = combined.length();
        int chunkLength = 5;
        int shift = 80;
        boolean lastPart = false;
        int j = -1;
        while (true) {
            if (combinedLength == 0) break;
            ++j;
            final char[] charArray = combined.substring(j, j + chunkLength).toCharArray();
            int i = 0;
            do {
                int n2;
                switch (i % 7) {
                    case 0: {
                        n2 = 6;
                        break;
                    }
                    case 1: {
                        n2 = 114;
                        break;
                    }
                    case 2: {
                        n2 = 24;
                        break;
                    }
                    case 3: {
                        n2 = 29;
                        break;
                    }
                    case 4: {
                        n2 = 68;
                        break;
                    }
                    case 5: {
                        n2 = 43;
                        break;
                    }
                    default: {
                        n2 = 100;
                        break;
                    }
                }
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
            chunkLength = 6;
            shift = 10;
            lastPart = true;
            j = -1;
        }
        strings = decoded;
    }
}
