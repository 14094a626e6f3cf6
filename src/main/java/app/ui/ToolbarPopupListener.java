package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Mouse listener that shows a right-click popup menu with export and print actions.
 */
class ToolbarPopupListener extends MouseAdapter {

    private final JPopupMenu popup;
    final ReportDialog owner;

    /**
     * Creates the listener.
     *
     * @param owner      the report dialog to export from
     * @param treeParent the list handed to the print action
     */
    ToolbarPopupListener(ReportDialog owner, List treeParent) {
        this.owner = owner;
        popup = new JPopupMenu();
        popup.add(new JMenuItem(new ExportRowsAction(owner)));
        popup.add(new JMenuItem(new PrintRowsAction(owner, treeParent)));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ReportDialog.setLastEventOf(owner, e);
        if (!SwingUtilities.isRightMouseButton(ReportDialog.getLastEventOf(owner)))
            return;
        popup.show(ReportDialog.getLastEventOf(owner).getComponent(), 0, 0);
    }
}
