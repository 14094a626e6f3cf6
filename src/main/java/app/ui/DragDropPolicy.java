package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Rules for drag and drop behaviour
 */
public interface DragDropPolicy {

    /**
     * Returns the cursor to show while dragging over a target for the given drop action.
     */
    Cursor cursorFor(DragContext context, int action);

    void handleDrop(DragContext context, DropTargetDropEvent e);
}
