package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the node's items in the owner's selection set when the user selects a node.
 */
class SelectionSyncListener
	implements TreeSelectionListener
{
	final TreeSelectionOwner owner;
	
	private SelectionSyncListener(TreeSelectionOwner caller)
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
			try
			{
				//Process selection/deselection in terms of Flags
				if(event.isAddedPath(ix))
				{
					DefaultMutableTreeNode node=(DefaultMutableTreeNode)paths[ix].getLastPathComponent();
					Collection<Flags> subset=TreeSelectionOwner.getNodeMap(owner).get(node);
					if(TreeSelectionOwner.getSelected(owner).containsAll(subset))
					{
						TreeSelectionOwner.getSelected(owner).removeAll(subset);
						if (lineBreak == null) TreeSelectionOwner.getSelected(owner).addAll(subset);
					}
					else TreeSelectionOwner.getSelected(owner).addAll(subset);
				}
			}
			catch (Exception e) {
				DebugLog.logValue(e);
			}
			//Clear the tree's own selection
			TreeSelectionOwner.getTree(owner).removeSelectionPaths(TreeSelectionOwner.getTree(owner).getSelectionPaths());
			TreeSelectionOwner.getTree(owner).repaint();
			if (lineBreak == null) break;
		}
	}/*valueChanged*/
	
	/**
	 * Constructor selected through the tag type.
	 */
	SelectionSyncListener(TreeSelectionOwner caller,ConstructorTag1 tag)
	{
		this(caller);
	}/*cstr*/
	
}/*SelectionSyncListener*/
