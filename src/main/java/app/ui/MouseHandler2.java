package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Drags the cells of a layout view, or offers the new action on a tree frame. */
class MouseHandler2 extends MouseAdapter {

    /**
     * Exactly one of view and frame is set; a set frame means popup mode, a set view means
     * dragging.
     */
    private final LayoutView view;
    private final TreeFrame frame;
    private GraphNode3 dragged;
    private int startX;
    private int startY;

    MouseHandler2(LayoutView view, ConstructorMarker marker) {
        this.view = view;
        this.frame = null;
    }

    MouseHandler2(TreeFrame frame, ConstructorMarker marker) {
        this.view = null;
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Press and release both check for a popup, since platforms raise the trigger on one or
        // the other.
        if (frame != null) {
            showPopup(e);
            return;
        }
        // Records the cell under the cursor, or null, and where the drag starts.
        dragged = LayoutView.findCell(view, e.getX(), e.getY());
        startX = e.getX();
        startY = e.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragged == null) {
            return;
        }
        DrawingWindow window = LayoutView.frameOf(view);
        // Mouse offsets are screen pixels; dividing by the scale gives model units, e.g. 40 px at
        // scale 2 is 20.
        double s = window.getScale();
        dragged.drawDragGhost(window.getComponent().getGraphics(),
                (int) ((e.getX() - startX) / s), (int) ((e.getY() - startY) / s));
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (frame != null) {
            showPopup(e);
            return;
        }
        // A click without movement moves nothing; the drag ends either way.
        if (dragged != null && (e.getX() != startX || e.getY() != startY)) {
            double s = LayoutView.frameOf(view).getScale();
            dragged.moveBy((int) ((e.getX() - startX) / s), (int) ((e.getY() - startY) / s));
            view.refresh();
        }
        dragged = null;
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && TreeFrame.isEditable(frame)) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(TreeFrame.getNewAction(frame));
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
