/*
 * A press selects the node under the pointer, or clears the selection on empty space, and then
 * recolours the graph. Moving the mouse sets the tooltip to the title of the node under the
 * pointer, or removes it when there is none.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Selects the node clicked in the layered graph and names the node under the mouse. */
class LayeredGraphMouseHandler extends MouseAdapter {
    final LayeredGraphPanel owner;

    LayeredGraphMouseHandler(LayeredGraphPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        NodeView view = LayeredGraphPanel.hitNode(owner, e.getX(), e.getY());
        LayeredGraphPanel.setSelected(owner, view == null ? null : view.getNode());
        LayeredGraphPanel.refreshColors(owner);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        NodeView view = LayeredGraphPanel.hitNode(owner, e.getX(), e.getY());
        owner.setToolTipText(view == null ? null : view.title());
    }
}
