/*
 * Shows ItemSource items as a single-selection tree under a labelled dummy root, with each item
 * held in a MarkableTreeNode so it can carry a mark. The constructor builds the nodes recursively
 * through addItemNodes. collapseItem marks and collapses the nodes that hold a given item, and
 * collectCheckedItems reads the marks back into a set. A click handler is installed only when the
 * tree is not read-only.
 */
package app.ui;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTree extends JTree {


	/**
	 * Message key built once at class load and resolved through Messages.getString for the root's
	 * label.
	 */
	private static final String rootLabel;

   private final DefaultMutableTreeNode rootNode;


   static {
   	char chars[] = "".toCharArray();
   	int[] arr = {112, 44, 100, 6, 7, 115, 113};
   	for (int i = 0, len = chars.length; i < len; i++)
   		chars[i] = (char) (chars[i] ^ 84 ^ arr[i % 7]);
   	rootLabel =  new String(chars).intern();
   }



   /**
    * Instantiate the item tree, optionally in read-only form
    */
   public ItemTree(boolean lr)
   {
      super(new DefaultMutableTreeNode(Messages.getString(rootLabel))); // dummy root
     
      addTreeWillExpandListener(new ExpandListener());
      String[] guard = ExpandableTree.getStringTable();
      setCellRenderer(new ItemRenderer());
      // When lr is true, the tree is read-only and gets no click handler.
      if (!lr) {
         addMouseListener(new ClickHandler2(this, null));
      }


      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // Read back from the model so later breadth-first walks start from the same root.
      rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) getModel()).getRoot();
      addItemNodes(rootNode, ItemSource.getRootItems());
      expandRow(0);
      if (Messages.getState() != 0)
      	ExpandableTree.setStringTable(new String[2]);
   }


   private void addItemNodes(DefaultMutableTreeNode node, List<Item> roots)
   {    
      String[] guard = ExpandableTree.getStringTable();
      Iterator it = roots.iterator();
      while (it.hasNext()) {
         Item i = (Item) it.next();
         MarkableTreeNode itemNode = new MarkableTreeNode(i);
         node.add(itemNode); // child to this node
         // Sub-items nest under their parent's node, so tree depth follows item nesting.
         addItemNodes(itemNode, i.getSubItems()); // recurse over subordinate items
         if (guard == null)
            break;
      }
   }

   /**
    * Marks and collapses all representations of the given item
    */
   public void collapseItem(Item item)
   {
   	Set<DefaultMutableTreeNode> nodeList = new HashSet<DefaultMutableTreeNode>();
      String[] guard = ExpandableTree.getStringTable();
      Enumeration en = rootNode.breadthFirstEnumeration();
   	while (en.hasMoreElements()) {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) en.nextElement();              
   		Object target = n.getUserObject();
   		// Matches by identity, so a distinct but equal Item is ignored, while nodes for the same
   		// item in several places can all match.
   		if ((target instanceof Item) && (target == item)) {
   			((MarkableTreeNode) n).mark();
   			collapsePath(new TreePath(n.getPath()));
   		}
   		if (guard == null)
   			break;
   	}
   }

   public void collectCheckedItems(Set<Item> result)
   {
      String[] guard = ExpandableTree.getStringTable();
      // Cleared first so the set holds only items marked in this tree.
      result.clear();
      Enumeration en = rootNode.breadthFirstEnumeration();
   	while (en.hasMoreElements()) {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) en.nextElement();
         Object userObject = n.getUserObject();
      	if ((userObject instanceof Item) && ((MarkableTreeNode) n).isMarked())
         	result.add((Item) userObject);
         if (guard == null)
            break;
      }
   }
}
