package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

/**
 * Asks a DragDropPolicy for the drag cursor. If the policy fails, the
 * exception is logged and a cursor showing that no drop is possible
 * is returned instead.
 */
public class SafeDragCursor {

    private final DragDropPolicy policy;

    public SafeDragCursor(DragDropPolicy policy) {
        this.policy = policy;
    }

    /**
     * Never throws; any exception from the policy yields the no-drop move cursor.
     */
    Cursor cursorFor(DragContext context, int action) {
        try {
            return policy.cursorFor(context, action);
        } catch (Exception e) {
            DebugLog.logException(e);
            return DragSource.DefaultMoveNoDrop;
        }
    }
}
