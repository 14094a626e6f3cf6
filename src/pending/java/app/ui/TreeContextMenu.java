package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Popup context menu for tree-node actions.
 * Uses: {@link TreePane}, {@link ExpandItem}, {@link CollapseItem}
 */
class TreeContextMenu extends MouseAdapter
{
	final TreePane tree;

	/** shared popup menu container for handlers. */
	private final JPopupMenu popupMenu = new JPopupMenu();
	/** selected module scope. */
	private Category5 selectedModule;
	/** selected class scope. */
	private ModelNode selectedClass;

	TreeContextMenu(TreePane tree)
	{
		this.tree = tree;
		this.popupMenu.add(new ExpandItem(this));
		if (EditionInfo.isPaidEdition())
			this.popupMenu.add(new CollapseItem(this));
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		int mx = e.getX();
		int my = e.getY();
		int row = this.tree.getRowForLocation(mx, my);
		TreePath path = this.tree.getPathForRow(row);
		if (path == null)
		{
			return; // Return if no node is at the click location.
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		if (e.getButton() != MouseEvent.BUTTON3)
			return;
		// This tree node is right-clicked.
		Object userObj = node.getUserObject();
		if (userObj instanceof Category5)
		{
			this.selectedModule = (Category5)userObj;
		}
		if (userObj instanceof ModelNode)
		{
			this.selectedClass = (ModelNode)userObj;
		}
		this.popupMenu.show(this.tree, mx, my);
	}

	/** returns selected module for module-scoped actions. */
	static Category5 getSelectedModule(TreeContextMenu menu)
	{
		return menu.selectedModule;
	}

	/** returns selected class for class-scoped actions. */
	static ModelNode getSelectedClass(TreeContextMenu menu)
	{
		return menu.selectedClass;
	}
}
