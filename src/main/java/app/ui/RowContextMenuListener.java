/*
 * Handles right-button presses on an ObjectTablePanel's table. It selects the cell under the
 * pointer and reads the object behind that row. When that object is a tree node of kind AZ, it
 * formats what the renderer returns for the node's getAssetThreat binding and shows it in a
 * dialog. The row and model column of the last right-click stay in fields between events.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RowContextMenuListener extends MouseAdapter {
    private int selectedRow;
    private int selectedColumn;
    final ObjectTablePanel owner;
    private static final String resourceKey = decode("", 66);

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 3;
            case 1:
                return 58;
            case 2:
                return 90;
            case 3:
                return 91;
            case 4:
                return 56;
            case 5:
                return 100;
            default:
                return 69;
        }
    }

    RowContextMenuListener(ObjectTablePanel objectTablePanel) {
        this.owner = objectTablePanel;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        Point point = me.getPoint();
        if (!SwingUtilities.isRightMouseButton(me)) {
            return;
        }
        // rowAtPoint gives -1 when the press falls below the last row, so the early return leaves
        // the selection untouched.
        this.selectedRow = ObjectTablePanel.getTable(this.owner).rowAtPoint(point);
        if (this.selectedRow < 0) {
            return;
        }
        int viewColumn = ObjectTablePanel.getTable(this.owner).columnAtPoint(point);
        // The view index is converted because columns can be reordered; the model index is stored,
        // while changeSelection below needs the view index.
        this.selectedColumn = ObjectTablePanel.getTable(this.owner).convertColumnIndexToModel(viewColumn);
        // With both flags false, the previous selection is cleared and only the clicked cell is
        // selected.
        ObjectTablePanel.getTable(this.owner).changeSelection(this.selectedRow, viewColumn, false, false);
        Object object = ObjectTablePanel.getModel2(this.owner).getValue(this.selectedRow);
        try {
            // A row value of another type throws ClassCastException here and ends up in the catch
            // below.
            TreeNodeData treeItem2 = (TreeNodeData)object;
            if (treeItem2.type != NodeKind.AZ) {
                return;
            }
            RowBinding binding = treeItem2.getAssetThreat();
            Project mainContext = ObjectTablePanel.getContext(this.owner).getModel();
            String text = ReportWriter.format(mainContext.getRenderer().describe(binding), ObjectTablePanel.getSettings(this.owner));
            DialogReporter.showErrorOn(LayoutStore.getOwner(mainContext), Messages.get(resourceKey), text);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
