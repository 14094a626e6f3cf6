/*
 * Turns a mouse press on the owner's tree into a command. The press location is mapped to a row
 * and its path, and that path is selected. The node's MenuItem user object then runs its action,
 * receiving an ActionEvent with id 1 and the item's text.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class RowClickListener extends MouseAdapter {
	final MenuTreeBuilder owner;

	RowClickListener(final MenuTreeBuilder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		final int x = e.getX();
		final int y = e.getY();
		final int row = owner.getTree().getRowForLocation(x, y);
		final TreePath path = owner.getTree().getPathForRow(row);
		try {
			// getPathForRow gives null when the press falls outside every row, so there is nothing
			// to select or run.
			if (path == null) {
				return;
			}
		} catch (Exception e1) {
			throw e1;
		}
		try {
			final Object theUserObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			owner.getTree().setSelectionPath(path);
			MenuItem tmp= (MenuItem) theUserObject;
			MenuItem.getAction(tmp).actionPerformed(new ActionEvent(tmp, 1, tmp.toString()));

		} catch (Exception e2) {
		}
	}
}
