/*
 * Starts drags of model nodes out of a JTree and records the drag state in a shared DragState. The
 * constructor registers this object as the tree's gesture listener for the given actions. A
 * recognized gesture on a selected non-root node proceeds only if the node's model root is
 * editable. It then resets the visited set, marks the node, clears the target and context, and
 * starts a drag carrying the tree path. During the drag only dragOver does any work, capturing the
 * drag source context once.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDragSource implements DragSourceListener, DragGestureListener {
    private JTree tree;
    private DragSource dragSource = null;

    /**
     * Shared state: this class writes sourceNode, targetNode, dragContext and the visited set on
     * it.
     */
    private final DragState owner;

    TreeDragSource(DragState be, int actions) {
        this.owner = be;
        tree = owner.tree;
        dragSource = DragSource.getDefaultDragSource();

        DragGestureRecognizer dgr =
                dragSource.createDefaultDragGestureRecognizer(
                        tree, //Component
                        actions, //specifies valid actions
                        this //DragGestureListener
                );

        /*
         * Removes BUTTON3_MASK from the allowed source actions
         */
        dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);
    }

    /*
     * Drag Gesture Handler
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        //get the selected path and check if it's the root
        TreePath path = tree.getSelectionPath();
        if ((path == null)
                || (path.getPathCount() <= 1)) {
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // sourceNode is set before the type and editability checks, so it is updated even when no
        // drag starts.
        owner.sourceNode = node;

        // The visited set is cleared on every gesture. Once a drag starts it holds just the
        // dragged node.
        owner.clearVisited();
        Object userObject = node.getUserObject();
        if (userObject instanceof ModelNode) {
            ModelNode sourceNode = (ModelNode) userObject;
            // A node under a non-editable root cannot be dragged, and the gesture is ignored.
            if (!sourceNode.getRoot().isEditable()) {
                return;
            }
            owner.markVisited(sourceNode);
            owner.targetNode = null;
            owner.dragContext = null;

            //select cursor
            Cursor cursor = DragSource.DefaultCopyNoDrop;
            // The starting cursor is a no-drop variant: ACTION_MOVE gets the move cursor, and any
            // other action gets the copy cursor.
            int action = dge.getDragAction();
            if (action == DnDConstants.ACTION_MOVE)
                cursor = DragSource.DefaultMoveNoDrop;
            //drag out the tree object
            dragSource.startDrag(dge, cursor,
                    new TreePathTransferable(path), this);
        }
    }

    /*
     * Drag Event Handlers
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        // dragContext is cleared at gesture start and taken from the first dragOver event, then
        // kept for the rest of the drag.
        if (owner.dragContext == null) {
            owner.dragContext = dsde.getDragSourceContext();
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

}
