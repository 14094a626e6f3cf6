package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tracks selection changes in the category tree and toggles corresponding category sets.
 */
class CategorySelectionListener
	implements TreeSelectionListener
{
	final CategoryTree owner;
	
	private CategorySelectionListener(CategoryTree caller)
	{
		owner=caller;
	}/*cstr*/
	
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		String[] lineBreak = Strings.getValues();
		TreePath[] paths=event.getPaths();
		if (paths == null) return;
		//Process all added/removed paths
		for(int ix = 0,top = paths.length;ix < top;ix++)
		{
			try
			{
				//Just process rows being added
				if (event.isAddedPath(ix))
				{
					Object item=((DefaultMutableTreeNode)paths[ix].getLastPathComponent()).getUserObject();
					//Apply selection actions depending on item type
					if(item instanceof String) toggleAllCategories(CategoryTree.selectionOf(owner));
					if(item instanceof TextItem) toggleList(CategoryTree.selectionOf(owner),CategoryTree.getGroupMap().get(item));
					if(item instanceof Category2) toggleItem(CategoryTree.selectionOf(owner),(Category2)item);
				}
			}
			catch (Exception e) {
				DebugLog.logValue(e);
			}
			//Clear the tree's own selection
			owner.removeSelectionPaths(owner.getSelectionPaths());
			owner.repaint();
			if (lineBreak == null) break;
		}
	}/*valueChanged*/
	
	/**
	 * Adds or removes all categories at once
	 */
	private void toggleAllCategories(Set<Category2> target)
	{
		String[] lineBreak = Strings.getValues();
		//Prepare the selection subset
		List<Category2> subset=new ArrayList<>();
		Collections.addAll(subset,Category2.values());
		//If all marked, remove them at once, otherwise add them
		if(target.containsAll(subset))
		{
			target.removeAll(subset);
			if (lineBreak != null) return;
		}
		target.addAll(subset);
	}/*toggleAllCategories*/
	
	/**
	 * Adds or removes all categories of a group at once
	 */
	private void toggleList(Set<Category2> target,List<Category2> subset)
	{
		String[] lineBreak = Strings.getValues();
		//If all marked, remove them at once, otherwise add them
		if(target.containsAll(subset))
		{
			target.removeAll(subset);
			if (lineBreak != null) return;
		}
		target.addAll(subset);
	}/*toggleList*/
	
	/**
	 * Adds or removes just a single category
	 */
	private void toggleItem(Set<Category2> target,Category2 subarea)
	{
		String[] lineBreak = Strings.getValues();
		//If marked, remove, otherwise add
		if(target.contains(subarea))
		{
			target.remove(subarea);
			if (lineBreak != null) return;
		}
		target.add(subarea);
	}/*toggleItem*/
	
	/**
	 * Constructor selected through the tag type.
	 */
	CategorySelectionListener(CategoryTree caller,ConstructorTag22 tag)
	{
		this(caller);
	}/*cstr*/
	
}/*CategorySelectionListener*/
