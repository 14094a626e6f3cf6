package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Popup context menu for tree-node actions.
 * Uses: {@link JTree}, {@link ExpandItem}, {@link CollapseItem}
 */
class TreeContextMenu extends MouseAdapter implements CommandOwner
{
	final JTree tree;

	/** shared popup menu container for handlers. */
	private final JPopupMenu popupMenu = new JPopupMenu();
	/** selected module scope. */
	private Category5 selectedModule;
	/** selected class scope. */
	private ModelNode selectedClass;
	private TreePath clickedPath;

	TreeContextMenu(JTree tree)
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
		this.clickedPath = path;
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

	@Override
	public void perform(Action action)
	{
		if (this.clickedPath == null)
			return;
		if (action instanceof ExpandItem)
			this.tree.expandPath(this.clickedPath);
		else if (action instanceof CollapseItem)
			this.tree.collapsePath(this.clickedPath);
	}
}
