/*
 * Tree node carrying a marked flag that can be set or toggled, with containsMarked reporting
 * whether this node or any node below it carries the mark.
 */
package app.ui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A DefaultMutableTreeNode which is used for trees that need to have marked nodes.
 *
 */
public class MarkableTreeNode extends DefaultMutableTreeNode {

    /**
     * Set to true by the only constructor; mark and toggleMark change nothing while it is false.
     */
    private final boolean enabled ;

    private boolean marked = false;

    public MarkableTreeNode(Object o) {
        super(o);
        enabled = true;
    }

    public boolean isMarked() {
        return marked;
    }

    public void mark(){
        if (enabled)
            this.marked = true;
    }

    public void toggleMark(){
        if (enabled)
            this.marked = !marked;
    }

    public boolean containsMarked (){
        String[] mode = ModeState.current();
        if (marked) {
            return true;
        }
        // The breadth-first walk starts with this node itself, then visits descendants level by
        // level, so a marked node near the top is found early.
        for (Enumeration e = this.breadthFirstEnumeration(); e.hasMoreElements();) {
            try {
                MarkableTreeNode n = (MarkableTreeNode) e.nextElement();
                if (mode == null) {
                    return n.marked;
                }
                if (n.marked){
                    return true;
                }
            } catch (Exception ex) {
                // nodes of other types are skipped
                if (mode == null) {
                    break;
                }
            }
        }

        return false;
    }
}
