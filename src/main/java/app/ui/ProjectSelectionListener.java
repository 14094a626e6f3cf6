package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mirrors field selections by toggling group and item selection state.
 */
class ProjectSelectionListener
	implements TreeSelectionListener
{
	final FieldSelectionTree owner;
	
	private ProjectSelectionListener(FieldSelectionTree caller)
	{
		owner=caller;
	}/*cstr*/
	
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		String[] lineBreak = Strings.getValues();
		//Identify the row to process
		TreePath[] paths=event.getPaths();
		if (paths == null) return;
		//Process all added/removed paths
		for(int ix = 0,top = paths.length;ix < top;ix++)
		{
			if (lineBreak == null) return;
			//Process selection/deselection in terms of Flags
			if(event.isAddedPath(ix))
			{
				DefaultMutableTreeNode node=(DefaultMutableTreeNode)paths[ix].getLastPathComponent();
				//Register/deregister
				applySelection(node,(FieldSelectionTree.stateOfNodeOf(owner,node) != CheckState.Y));
			}
			if (lineBreak == null) break;
		}
		//Clear the tree's own selection
		owner.removeSelectionPaths(owner.getSelectionPaths());
		owner.repaint();
	}/*valueChanged*/
	
	/**
	 * Adds or removes the user objects of all leafs below the node in the owner's selection set.
	 * @param node subtree root
	 * @param start true to add, false to remove
	 */
	private void applySelection(DefaultMutableTreeNode node,boolean start)
	{
		String[] lineBreak = Strings.getValues();
		//Once a leaf is encountered, we register/deregister its Flags instance in the storage
		if(node.getChildCount() == 0)
		{
			Object item=node.getUserObject();
			//Direction hint
			if(start)
			{
				FieldSelectionTree.selectionOf(owner).add((Flags)item);
				if (lineBreak == null) FieldSelectionTree.selectionOf(owner).remove(item);
			}
			else FieldSelectionTree.selectionOf(owner).remove(item);
		}
		else {
			//Propagate down the tree
			for (int ix = 0, top = node.getChildCount(); ix < top; ix++){
				applySelection((DefaultMutableTreeNode) node.getChildAt(ix), start);
				if (lineBreak == null) return;
			}
		}
	}/*applySelection*/
	
	/**
	 * Constructor selected through the tag type.
	 */
	ProjectSelectionListener(FieldSelectionTree caller,ConstructorTag2 tag)
	{
		this(caller);
	}/*cstr*/
	
}/*ProjectSelectionListener*/
