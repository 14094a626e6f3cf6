/*
 * Turns left-button presses on an ObjectTablePanel table into selection changes. A press in column
 * 0 toggles the row's tree node in the panel's root-node collection. A press in column 0 with
 * Shift held copies the anchor row's state over a range of rows. A press in column 1 is handed to
 * the panel's tree, and the panel refreshes only if the tree reports it handled the press. The
 * last event, pressed row and anchor row are kept between presses.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeRowMouseHandler extends MouseAdapter {

    /**
     * Holds the latest left press so that collectSelected can read the Shift modifier and
     * showPopup can pass the event on.
     */
    private MouseEvent event;

    private int pressedRow;

    /**
     * Row of the last plain column-0 toggle. It stays -1 until the first such press.
     */
    private int anchorRow = -1;

    final ObjectTablePanel owner;

    private TreeRowMouseHandler(ObjectTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            handlePress(event);
        }
    }

    private void handlePress(MouseEvent event) {
        this.event = event;
        Point point = event.getPoint();
        // A negative row means the press hit no row. The event and row are still stored, but
        // nothing else happens. Presses in columns other than 0 and 1 are also ignored.
        this.pressedRow = ObjectTablePanel.getTable(this.owner).rowAtPoint(point);
        if (this.pressedRow < 0) {
            return;
        }
        int column = ObjectTablePanel.getTable(this.owner).columnAtPoint(point);
        if (column == 0) {
            collectSelected();
        }
        if (column == 1) {
            showPopup();
        }
    }

    private void collectSelected() {
        boolean multiple = Flags3.isMultiple();
        // shift held: rows between the anchor and the pressed row take the anchor's state
        if ((this.event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            DefaultMutableTreeNode anchorNode = ObjectTablePanel.getModel2(this.owner).getNodeAt(this.anchorRow);
            boolean anchorSelected = ObjectTablePanel.getRootNodes(this.owner).contains(anchorNode);
            // The range runs from the pressed row toward the anchor and leaves the anchor row out.
            // With anchor 2 and pressed 5, rows 5, 4 and 3 take the anchor's state. With pressed 1
            // and anchor 4, rows 1, 2 and 3 do.
            range:
            {
                if (this.pressedRow < this.anchorRow) {
                    int row = this.pressedRow;
                    do {
                        if (row >= this.anchorRow) {
                            break;
                        }
                        selectNode(anchorSelected, ObjectTablePanel.getModel2(this.owner).getNodeAt(row));
                        row++;
                        if (!multiple) {
                            break range;
                        }
                    } while (multiple);
                }
                if (this.anchorRow < this.pressedRow) {
                    int row = this.pressedRow;
                    do {
                        if (row <= this.anchorRow) {
                            break;
                        }
                        selectNode(anchorSelected, ObjectTablePanel.getModel2(this.owner).getNodeAt(row));
                        row--;
                        if (!multiple) {
                            return;
                        }
                    } while (multiple);
                }
            }
            // A Shift range ends here without moving the anchor, so the next Shift press still
            // measures from the same row.
            if (multiple) {
                ObjectTablePanel.getContext(this.owner).refresh();
                return;
            }
        }
        DefaultMutableTreeNode treeNode = ObjectTablePanel.getModel2(this.owner).getNodeAt(this.pressedRow);
        if (ObjectTablePanel.getRootNodes(this.owner).contains(treeNode)) {
            ObjectTablePanel.getRootNodes(this.owner).remove(treeNode);
            if (!multiple) {
                ObjectTablePanel.getRootNodes(this.owner).add(treeNode);
            }
        } else {
            ObjectTablePanel.getRootNodes(this.owner).add(treeNode);
        }
        // The anchor moves only on a non-range toggle.
        this.anchorRow = this.pressedRow;
        ObjectTablePanel.getContext(this.owner).refresh();
    }

    private void selectNode(boolean selected, DefaultMutableTreeNode node) {
        boolean multiple = Flags3.isMultiple();
        // When selected is true and several selections are allowed, the node is added. When
        // selected is false, the node is removed.
        if (selected) {
            ObjectTablePanel.getRootNodes(this.owner).add(node);
            if (multiple) {
                return;
            }
        }
        ObjectTablePanel.getRootNodes(this.owner).remove(node);
    }

    private void showPopup() {
        if (ObjectTablePanel.getContext(this.owner).getTree().handleClick(this.event, ObjectTablePanel.getTable(this.owner), this.pressedRow)) {
            ObjectTablePanel.getContext(this.owner).refresh();
        }
    }

    /**
     * Package-visible constructor that forwards to the private one. The marker argument is not
     * used.
     */
    TreeRowMouseHandler(ObjectTablePanel owner, ConstructorMarker unused) {
        this(owner);
    }
}
