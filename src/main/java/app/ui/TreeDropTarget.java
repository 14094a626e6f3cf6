/*
 * Receives drops on a JTree and decides whether they may go ahead. While a drag moves over the
 * tree, it stores the node under the pointer in the shared DragContext, or clears the target. On
 * drop it checks again that the stored target tree is this one, that the point hits a node and
 * that the node is not within the source subtree. It then passes the drop to the DragDropPolicy or
 * rejects it.
 */
package app.ui;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

//This class is the drop target handler
public class TreeDropTarget implements DropTargetListener {

    private final DragContext state;
    private final DragDropPolicy handler;
    private final JTree tree;

    public TreeDropTarget(DragContext state, DragDropPolicy handler, JTree tree) {
        this.state = state;
        this.handler = handler;
        this.tree = tree;
        // Creating the DropTarget attaches this listener to the tree, so the instance does not
        // need to be kept.
        new DropTarget(tree, this);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        Point dragPos = e.getLocation();
        String[] guard = ExpandableTree.styles();
        TreePath targetPath = tree.getPathForLocation(dragPos.x, dragPos.y);
        if (targetPath == null) {
            state.setTarget(null, null);
            if (guard != null) return;
        }
        // getPathForLocation returns null when the point is not on any row, so only positions on a
        // row set a target.
        state.setTarget(tree, (DefaultMutableTreeNode) targetPath.getLastPathComponent());
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    @Override
    public void dragExit(DropTargetEvent dropTargetEvent) {
    }

    @Override
    public void drop(final DropTargetDropEvent e) {
        boolean accept = true;

        //deny if the current target is not this tree
        if (state.getTargetTree() != tree) accept = false;

        Point dropPos = e.getLocation();
        if (accept) {
            //deny if drop isn't on a node of the tree
            TreePath pad = tree.getPathForLocation(dropPos.x, dropPos.y);
            // The node is looked up again at the exact drop point rather than relying on the last
            // dragOver position.
            if (pad == null) accept = false;
            else state.setTarget(tree, (DefaultMutableTreeNode) pad.getLastPathComponent());
        }

        if (accept) {
            //deny if dropping onto the source node or one of its descendants
            if (state.getTargetNode() == null) accept = false;
            else if (state.getTargetNode().isNodeAncestor(state.getSourceNode())) accept = false;
        }

        if (accept) {
            // Accepting the drop and completing it are left to the policy; only rejection happens
            // in this class.
            this.handler.handleDrop(state, e);

        } else {
            e.rejectDrop();
        }
    }
}
