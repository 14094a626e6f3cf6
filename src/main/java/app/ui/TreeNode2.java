/*
 * Wraps TreeItem5 items in a tree that keeps only control children, building the whole visible
 * subtree eagerly when a node is constructed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TreeNode2 {

	private final TreeItem5 item;
	private final List<TreeNode2> children;

	TreeNode2(TreeItem5 item)
	{
		children = new ArrayList<>();
		this.item = item;
		
		if (item != null)
			for (TreeNode3 child : item.getVisibleChildren())
				addChild(child);
	}

	public void addChild(TreeNode3 child)
	{
		// A non-control child is dropped together with its whole subtree; a control child is cast
		// to TreeItem5 and expanded recursively.
		if (child.isControl() == false)
			return;
	
		children.add(new TreeNode2((TreeItem5)child));
	}

	public TreeItem5 getItem()
	{
		return item;
	}

	public List<TreeNode2> getChildren()
	{
		return children;
	}

	private static final String nullLabel;

	static
	{
		char[] chars = "".toCharArray();
		int[] mask = {28, 19, 102, 73, 122, 126, 52};

		// XOR-decodes the label returned for a node without item
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ (101 ^ mask[i % 7]));

		nullLabel = new String(chars).intern();
	}
	
	@Override
	public String toString() 
	{
		if (item == null)
			return nullLabel;
			
		return item.toString();
	}
}
