/*
 * Turns mouse input on a graph panel into node selection, hover tooltips and a right-click context
 * menu whose actions call back into perform. Each press records the node under the pointer in
 * item, and the menu actions later edit that recorded node, so a press must come before any action
 * is handled. After each edit the panel is asked to lay itself out again.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

class GraphMouseHandler implements MouseListener, MouseMotionListener, CommandOwner {

    final GraphPanel2 owner;

    /**
     * Stays null when the panel is read-only, so a right-click then opens nothing.
     */
    private JPopupMenu pop;
    /**
     * Node under the last press, or null when that press hit no node; a null value makes perform
     * do nothing.
     */
    private ModelNode item;

    GraphMouseHandler(GraphPanel2 owner) {
        this.owner = owner;
        if (!GraphPanel2.isReadOnly(owner)) {
            pop = new JPopupMenu();
            // Two toggle entries are added: the first sets the node's flag to true, the second to
            // false.
            pop.add(new ToggleFlagAction(this, true));
            pop.add(new ToggleFlagAction(this, false));
            pop.add(new AddChildAction(this));
            pop.add(new RemoveAction(this));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX(), y = e.getY();
        // Overwritten on every press, including a miss, so a menu action never edits a node from
        // an earlier press.
        item = GraphPanel2.nodeAt(owner, x, y);
        if (item == null) {
            return;
        }
        // The two buttons are tested separately: the left button selects and recolors, and the
        // right button opens the menu at the press point.
        if (e.getButton() == MouseEvent.BUTTON1) {
            GraphPanel2.setSelectedNode(owner, item);
            GraphPanel2.refreshColors(owner);
        }
        if (e.getButton() == MouseEvent.BUTTON3) {
            if (pop != null) {
                pop.show(owner, x, y);
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e
    ) {
    }

    @Override
    public void mouseMoved(MouseEvent e
    ) {
        // Hover tooltips show the full label of the node under the pointer and are cleared when
        // the pointer is over no node.
        Messages[] l = GraphCanvas.getMessageCache();
        int x = e.getX(), y = e.getY();
        ModelNode node = GraphPanel2.nodeAt(owner, x, y);
        if (node == null) {
            owner.setToolTipText(null);
            if (l == null) {
                return;
            }
        }
        String s = node.getFullLabel();
        owner.setToolTipText(s);
    }

    @Override
    public void perform(javax.swing.Action action) {
        if (item == null) {
            return;
        }
        if (action instanceof ToggleFlagAction) {
            // Boolean.TRUE.equals counts a null value as false.
            item.setChecked(Boolean.TRUE.equals(((ToggleFlagAction) action).value));
        } else if (action instanceof AddChildAction) {
            item.addChild(new ModelNode(item.getScope()));
        } else if (action instanceof RemoveAction) {
            item.detach();
        }
        // Runs after any of the three edits so the new tree shape is shown.
        GraphPanel2.relayout(owner);
    }

    static ModelNode getItem(GraphMouseHandler handler) {
        return handler.item;
    }

}
