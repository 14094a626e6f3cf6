/*
 * Forwards each tree expand and collapse event to MainFrame.runDataAction for the owning frame,
 * ignoring the event details.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener {

    final MainFrame owner;

    private TreeExpansionHandler(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void treeExpanded(final TreeExpansionEvent e) {
        MainFrame.runDataAction(owner);
    }

    @Override
    public void treeCollapsed(final TreeExpansionEvent e) {
        MainFrame.runDataAction(owner);
    }

    /**
     * The PlaceholderC argument is discarded and serves only to select this constructor.
     */
    TreeExpansionHandler(MainFrame owner, PlaceholderC marker) {
        this(owner);
    }
}
