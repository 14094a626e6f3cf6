package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

class TreePopupHandler extends MouseAdapter {
    final TreeTablePanel2 table;
    private ModelNode selectedDocument;
    private final JPopupMenu popupMenu;
    private Project selectedNode;
    private int selectedRow;
    private int selectedColumn;
    private static final String[] labels;

    // Decodes the XOR-masked label strings.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            if (packedLength == 0) { labels = decoded; break; }
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 106;
            int mode;
            if (charCount <= 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    int keyCopy = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] dest = target;
                        int destPos = targetPos;
                        int keyValue = keyCopy;
                        char current = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 7;
                                break;
                            case 1:
                                mask = 93;
                                break;
                            case 2:
                                mask = 106;
                                break;
                            case 3:
                                mask = 47;
                                break;
                            case 4:
                                mask = 38;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 94;
                                break;
                        }
                        dest[destPos] = (char) (current ^ (keyValue ^ mask));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        target = buffer;
                        targetPos = key;
                    }
                    mode = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= pos) {
                    String value = new String(buffer).intern();
                    int limitValue = limit;
                    decoded[index++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                mode = 0;
            }
        }
    }

    private TreePopupHandler(TreeTablePanel2 panel, Project context) {
        this.table = panel;
        ChartRenderer renderer = new ChartRenderer(context);
        ChartBuilder builder = new ChartBuilder(context);
        popupMenu = new JPopupMenu(labels[0]);
        JMenuItem item = new JMenuItem(Messages.get(labels[1]));
        item.addActionListener(event -> {
            if (selectedNode != null) {
                renderer.render(table.getGraphicsConfiguration());
            }
            if (selectedDocument != null) {
                builder.render(selectedDocument, table.getGraphicsConfiguration());
            }
            selectedNode = null;
            selectedDocument = null;
        });
        this.popupMenu.add(item);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        boolean useContextSwitch = Flags4.isPopupAllowed();
        Point point = event.getPoint();
        selectedRow = TreeTablePanel2.tableOf(table).rowAtPoint(point);
        if (selectedRow < 0) {
            return;
        }
        int columnAtPoint = TreeTablePanel2.tableOf(table).columnAtPoint(point);
        selectedColumn = TreeTablePanel2.tableOf(table).convertColumnIndexToModel(columnAtPoint);
        if (SwingUtilities.isLeftMouseButton(event)) {
            onLeftPress(event);
            if (!useContextSwitch) {
                return;
            }
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            showPopup(event);
        }
    }

    private void onLeftPress(MouseEvent event) {
        handleTableEvent(event);
    }

    private void handleTableEvent(MouseEvent event) {
        if (TreeTablePanel2.treeOf(table).handleClick(event, TreeTablePanel2.tableOf(table), selectedRow)) {
            TreeTablePanel2.tableModelOf(table).fireTableDataChanged();
        }
    }

    private void showPopup(MouseEvent event) {
        boolean popupEnabled = Flags4.isMenuAllowed();
        if (selectedColumn != 0) {
            return;
        }
        TreeTablePanel2.treeOf(table).selectRow(TreeTablePanel2.tableOf(table), selectedRow);
        Object lastPathComponent = TreeTablePanel2.treeOf(table).getPathForRow(selectedRow).getLastPathComponent();
        if (!(lastPathComponent instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object userObject = ((DefaultMutableTreeNode) lastPathComponent).getUserObject();
        if (userObject instanceof Project) {
            this.selectedNode = (Project) userObject;
            if (popupEnabled) {
                popupMenu.show(TreeTablePanel2.tableOf(table), event.getX(), event.getY());
                return;
            }
        }
        if (!(userObject instanceof ModelNode)) {
            return;
        }
        this.selectedDocument = (ModelNode) userObject;
        if (!popupEnabled) {
            return;
        }
        popupMenu.show(TreeTablePanel2.tableOf(table), event.getX(), event.getY());
    }

    /* synthetic */ TreePopupHandler(TreeTablePanel2 panel,
                                  Project context, Placeholder7 marker) {
        this(panel, context);
    }

}
