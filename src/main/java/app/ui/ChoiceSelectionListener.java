package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Updates the selected category when the user selects a category node in the tree.
 */
class ChoiceSelectionListener
	implements TreeSelectionListener
{
	final SingleNodeTreePanel owner;
	
	private ChoiceSelectionListener(SingleNodeTreePanel caller)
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
		//Process all added paths
		for(int ix = 0,top = paths.length;ix < top;ix++)
		{
			try
			{
				if (lineBreak == null) return;
				//Process added paths only
				if(event.isAddedPath(ix))
				{
					DefaultMutableTreeNode node=(DefaultMutableTreeNode)paths[ix].getLastPathComponent();
					Object item=node.getUserObject();
					if(item instanceof Category) SingleNodeTreePanel.assignSelected(owner,(Category)item);
				}
			}
			catch (Exception e) {
				DebugLog.logException(e);
			}
			if (lineBreak == null) break;
		}
		//Clean up the selection set in the tree
		SingleNodeTreePanel.peekTree(owner).removeSelectionPaths(SingleNodeTreePanel.peekTree(owner).getSelectionPaths());
		SingleNodeTreePanel.peekTree(owner).repaint();
	}/*valueChanged*/
	
	/**
	 * Constructor selected through the tag type.
	 */
	ChoiceSelectionListener(SingleNodeTreePanel caller,ConstructorTag3 tag)
	{
		this(caller);
	}/*cstr*/
	
}/*ChoiceSelectionListener*/
