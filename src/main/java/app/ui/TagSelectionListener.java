package app.ui;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles tag selection when the user selects a tag node or a text node.
 */
class TagSelectionListener
	implements TreeSelectionListener
{
	final ItemSetTreePanel owner;
	
	private TagSelectionListener(ItemSetTreePanel caller)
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
					//Remember the tag, then toggle it
					if(item instanceof LayerName)
					{
						ItemSetTreePanel.assignInitial(owner,(LayerName)item);
						if(ItemSetTreePanel.peekSelection(owner).contains(ItemSetTreePanel.peekInitial(owner))) ItemSetTreePanel.peekSelection(owner).remove(ItemSetTreePanel.peekInitial(owner));
						else ItemSetTreePanel.peekSelection(owner).add(ItemSetTreePanel.peekInitial(owner));
					}
					else
					{
						//Text nodes toggle all visible items
						if(item instanceof String)
						{
							List<LayerName> subset=ItemSetTreePanel.peekSource(owner).getVisibleItems();
							if(ItemSetTreePanel.peekSelection(owner).containsAll(subset)) ItemSetTreePanel.peekSelection(owner).removeAll(subset);
							else ItemSetTreePanel.peekSelection(owner).addAll(subset);
						}
					}
				}
			}
			catch (Exception e) {
				DebugLog.logException(e);
			}
			if (lineBreak == null) break;
		}
		//Clean up the selection set in the tree
		ItemSetTreePanel.peekTree(owner).removeSelectionPaths(ItemSetTreePanel.peekTree(owner).getSelectionPaths());
		ItemSetTreePanel.peekTree(owner).repaint();
	}/*valueChanged*/
	
	/**
	 * Constructor selected through the tag type.
	 */
	TagSelectionListener(ItemSetTreePanel caller,ConstructorTag4 tag)
	{
		this(caller);
	}/*cstr*/
	
}/*TagSelectionListener*/
