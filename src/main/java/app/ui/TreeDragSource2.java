/*
 * Starts drags from a JTree and keeps the drag cursor up to date while the drag moves. On a drag
 * gesture it records the selected node as the source in the shared DragContext and starts the drag
 * with an EmptyTransferable. The TreeDropTarget under the pointer fills in the target. During
 * dragOver it shows a no-drop cursor when no target node is stored or the target lies inside the
 * source's subtree. Otherwise it asks the SafeDragCursor.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDragSource2 implements DragGestureListener, DragSourceListener {

    private final DragContext state;
    private final String sourceKey;
    private final SafeDragCursor cursorResolver;
    private final JTree tree;

    public TreeDragSource2(DragContext state, String sourceKey, SafeDragCursor cursorResolver, JTree tree) {
        this.state = state;
        this.sourceKey = sourceKey;
        this.cursorResolver = cursorResolver;
        this.tree = tree;

        DragSource ds = DragSource.getDefaultDragSource();
        // Registers this object as the gesture listener for copy and move drags on the tree.
        DragGestureRecognizer recognizer = ds.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
        recognizer.setSourceActions(recognizer.getSourceActions() & ~4);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        TreePath selectedPath = tree.getSelectionPath();
        // Without a selection there is no source node, so no drag starts.
        if (selectedPath == null) return;

        state.setSourceKey(sourceKey);
        state.setSource(tree, (DefaultMutableTreeNode) selectedPath.getLastPathComponent());

        EmptyTransferable transferable = new EmptyTransferable();

        // The drag begins with a no-drop cursor, which dragOver replaces once a valid target is
        // known. A move action uses the move variant of that cursor.
        Cursor dragCursor = DragSource.DefaultCopyNoDrop;
        if (e.getDragAction() == DnDConstants.ACTION_MOVE) dragCursor = DragSource.DefaultMoveNoDrop;
        e.startDrag(dragCursor, transferable, this);
    }

    @Override
    public void dragEnter(DragSourceDragEvent e) {
    }

    @Override
    public void dragOver(DragSourceDragEvent e) {
        // if there is no target tree or node, a drop is not possible
        try {
            DragSourceContext ctx = e.getDragSourceContext();
            // A target is stored only while the pointer is over a row of a tree with a
            // TreeDropTarget, so this covers empty areas and other components.
            if (state.getTargetTree() == null || state.getTargetNode() == null) {
                ctx.setCursor(DragSource.DefaultCopyNoDrop);
            } else {
                // a node cannot be dropped onto itself or one of its descendants
                if (state.getTargetNode().isNodeAncestor(state.getSourceNode())) {
                    ctx.setCursor(DragSource.DefaultCopyNoDrop);
                } else {
                    // getUserAction reflects the user's modifier keys, so the policy can pick
                    // different cursors for copy and move.
                    ctx.setCursor(cursorResolver.cursorFor(state, e.getUserAction()));
                }
            }
        } catch (Exception err) {
            // Failures are only logged, and the cursor keeps whatever it was last set to.
            DebugLog.logException(err);
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    @Override
    public void dragExit(DragSourceEvent e) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
    }

}
