/*
 * Acts as drop target for the tree in a shared DragState: while the pointer moves it stores the
 * nearest node as targetNode, checks the dragged and target pair and sets the drag cursor; on drop
 * it moves the dragged node through the DefaultTreeModel and dismisses the owner. isDropAllowed is
 * the one rule set both paths use, and nothing passes unless sourceNode was set on the DragState.
 */
package app.ui;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeDropListener implements DropTargetListener {
    private final Project context;
    private final DragState dragState;

    TreeDropListener(Project context, DragState dragState) {
        this.context = context;
        this.dragState = dragState;
        // Creating the DropTarget registers this listener on the tree; no reference to it is kept.
        new DropTarget(dragState.tree, this);
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        Messages[] messages = ViewNode.getHelpers();
        Point point = event.getLocation();
        JTree tree = (JTree) event.getDropTargetContext().getComponent();
        // The closest row is taken even when the pointer is below the last row, so the target is
        // the nearest row, not only a row under the pointer.
        TreePath path = tree.getClosestPathForLocation(point.x, point.y);
        dragState.targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        boolean ok = isDropAllowed(dragState);
        DragSourceContext ctx = dragState.dragContext;
        // Without a drag source context the cursor is left as is; with one, copy or move follows
        // the drop action and drop or no-drop follows isDropAllowed.
        if (ctx != null) {
            if (ok) {
                if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                    ctx.setCursor(DragSource.DefaultCopyDrop);
                    if (messages == null) return;
                }
                ctx.setCursor(DragSource.DefaultMoveDrop);
                if (messages == null) return;
            }
            if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                ctx.setCursor(DragSource.DefaultCopyNoDrop);
                if (messages == null) return;
            }
            ctx.setCursor(DragSource.DefaultMoveNoDrop);
            if (messages == null) return;
        }
        event.acceptDrag(event.getDropAction());
    }

    /**
     * Refuses a missing or identical pair, an uneditable Category5 target, and a ModelNode target
     * whose root is uneditable. Then a Category5 may land on a Folder or another Category5, a
     * ModelNode on a Category5 or on a ModelNode that markVisited has not recorded; any other
     * pairing is refused.
     */
    private boolean isDropAllowed(DragState state) {
        DefaultMutableTreeNode source = state.sourceNode;
        DefaultMutableTreeNode target = state.targetNode;
        if (source == null || target == null) {
            return false;
        } else if (source == target) {
            return false;
        }

        Object srcObj = source.getUserObject();
        Object tgtObj = target.getUserObject();

        if (tgtObj instanceof Category5 && !((Category5) tgtObj).isEditable()) {
            return false;
        }

        if (tgtObj instanceof ModelNode && !((ModelNode) tgtObj).getRoot().isEditable()) {
            return false;
        }

        if (srcObj instanceof Category5) {
            if (tgtObj instanceof Folder) {
                return true;
            } else return tgtObj instanceof Category5;
        } else if (srcObj instanceof ModelNode) {
            if (tgtObj instanceof Category5) {
                return true;
            } else if (tgtObj instanceof ModelNode) {
                return state.notVisited((ModelNode) tgtObj);
            }
        }

        return false;
    }

    @Override
    public void dragExit(DropTargetEvent event) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        Messages[] messages = ViewNode.getHelpers();
        DefaultMutableTreeNode source = dragState.sourceNode;
        DefaultMutableTreeNode target = dragState.targetNode;
        // The pair is checked again here, so a refused drop is rejected before the model is
        // touched.
        if (!isDropAllowed(dragState)) {
            event.rejectDrop();
            return;
        }

        ExpandableTree tree = dragState.tree;
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

        if (source.getUserObject() instanceof Category5) {
            if (target.getUserObject() instanceof Folder) {
                model.removeNodeFromParent(source);
                model.insertNodeInto(source, target, target.getChildCount());
                finishDrop(event);
            } else if (target.getUserObject() instanceof Category5) {
                model.removeNodeFromParent(source);
                DefaultMutableTreeNode rootNode = tree.findNode(context.getPageManager());
                int index = rootNode.getIndex(target);
                model.insertNodeInto(source, rootNode, index);
                finishDrop(event);
            } else {
                event.rejectDrop();
            }
        } else if (source.getUserObject() instanceof ModelNode) {
            if (target.getUserObject() instanceof Category5) {
                model.removeNodeFromParent(source);
                model.insertNodeInto(source, target, target.getChildCount());
                finishDrop(event);
            } else if (target.getUserObject() instanceof ModelNode) {
                // A target with children receives the source as its last child; a leaf target gets
                // the source as a sibling inserted just before it under the node found for
                // getParentOrOwner().
                ModelNode node = (ModelNode) target.getUserObject();

                if (node.hasChildren()) {
                    model.removeNodeFromParent(source);
                    model.insertNodeInto(source, target, target.getChildCount());
                    if (messages != null) {
                        model.removeNodeFromParent(source);
                        DefaultMutableTreeNode parent = tree.findNode(node.getParentOrOwner());
                        int index = parent.getIndex(target);
                        model.insertNodeInto(source, parent, index);
                    }
                } else {
                    model.removeNodeFromParent(source);
                    DefaultMutableTreeNode parent = tree.findNode(node.getParentOrOwner());
                    int index = parent.getIndex(target);
                    model.insertNodeInto(source, parent, index);
                }

                finishDrop(event);
            } else {
                event.rejectDrop();
            }
        } else {
            event.rejectDrop();
        }
    }

    /**
     * Reports success to the drag source, then dismisses the owner held in DragState.
     */
    private void finishDrop(DropTargetDropEvent event) {
        event.dropComplete(true);
        dragState.owner.dismiss();
    }
}
