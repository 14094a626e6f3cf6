/*
 * Builds a single-selection tree of Comment items for a project, optionally narrowed by a
 * LayerName filter, and remembers which items should appear collapsed. init seeds the collapsed
 * set from the initial selection, reads a feature flag into expandable and gives visibleItems to
 * the page manager's models. It then builds the nodes under one root and collapses the remembered
 * items. buildRootNodes and buildLevelNodes replace the model root and fill it through
 * addLevelItems and addUnassignedItems. Both of these descend through addChildNodes, which carries
 * a chain of ancestors to stop cycles. Static helpers let other package classes reach the
 * collapsed set and rebuild or collapse the tree again.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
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

public class FilteredTree extends JTree {



   /**
    * Set from node.canModify or Project.isEditable; when true, no mouse handler is installed.
    */
   private boolean readOnly;

   private boolean expandable; // if false, optional items are left out


   private final Project source;

   private LayerName filter;

   /**
    * May be null, in which case the collapsed set starts empty.
    */
   private final Collection<Comment> initialSelection;

   /**
    * Items whose nodes collapseSelected closes; getCollapsed hands out this same set, not a copy.
    */
   private Set<Comment> collapsedItems;

   /**
    * Passed to the page models in init and read by addChildNodes and addUnassignedItems to decide
    * which non-top-level items appear.
    */
   private Set<Comment> visibleItems;

   /**
    * Takes the project and the filter from the node; the other constructor leaves the filter null.
    */
   public FilteredTree(ModelNode node, LayerName suffix, Collection<Comment> initialSelection) {

      readOnly = !node.canModify();
      source = node.context;
      filter = suffix;
      this.initialSelection = initialSelection;
      init();
   }

   public FilteredTree(Project context, Collection<Comment> initialSelection) {

      readOnly = !Project.isEditable(context);
      source = context;
      filter = null;
      this.initialSelection = initialSelection;
      init();
   }
   /**
    * Four labels built once at class load; slots start as empty strings, so a slot that is never
    * filled still yields a non-null value.
    */
   private static final String[] labels;
   static {
   	
   	String[] arr = new String[4];
   	java.util.Arrays.fill(arr, "");
   	int i = 0;
   	String[] sources = {"", ""};
   	int[] ranges = {27, 101};
   	for (int n = 0; n < sources.length; n++) {
   		String names = sources[n];
   		// the first part is 13 chars long, each later part starts with its length
   		for (int j = 0, l = 13; ; j++) {
   			if (names.length() == 0) break;
   			arr[i++] = decode(names.substring(j, j + l), ranges[n]);
   			j += l;
   			if (j >= names.length())
   				break;
   			// The character at a part boundary gives the next part's length; the loop's j++ then
   			// steps past it so the next substring starts just after it.
   			l = names.charAt(j);
   		}
   	}
   	labels = arr;
   }
   /**
    * XORs each char with range and with a seven-entry key picked by position modulo 7, then
    * interns the result so equal labels share one instance.
    */
   private static String decode(String cname, int range) {
   	int[] keys = {8, 23, 72, 36, 104, 87, 124};
   	char[] chars = cname.toCharArray();

   	for (int i = 0, len = chars.length; i < len; i++)
   		chars[i] = (char) (chars[i] ^ range ^ keys[i % 7]);
   	return new String(chars).intern();
   }
   private void init()
   {
      String[] guard = ExpandableTree.getStringTable();
      collapsedItems = new HashSet<Comment>();
      if (initialSelection != null)
         collapsedItems.addAll(initialSelection);
      addTreeWillExpandListener(new ExpandListener());
   	// labels[3] names the feature flag that lets optional items into the tree.
   	expandable = FeatureFlags.isEnabled(labels[3]);
      setCellRenderer(new NodeCellRenderer2(this));
      if (!readOnly) {
         addMouseListener(new MouseHandler3(this, null));
      }
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      visibleItems = new HashSet<Comment>();
      Iterator it = source.getPageManager().getModels().iterator();
      while (it.hasNext())
      {
         ModelNode model = (ModelNode) it.next();
         model.setComments(visibleItems);
         if (guard == null)
            return;
      }
      // Runs after the models receive visibleItems, because building reads that set;
      // collapseSelected must follow the build, since it walks the new nodes.
      buildRootNodes();
      collapseSelected();
   }

   /**
    * Rebuild the tree with all matching items under a single root
    */
   private void buildRootNodes()
   {
      DefaultTreeModel sourceModel = (DefaultTreeModel) getModel();
      DefaultMutableTreeNode dummyRoot = new DefaultMutableTreeNode(Messages.getString(labels[0]));
      sourceModel.setRoot(dummyRoot);
      // A level index of -1 disables the level filter.
      addLevelItems(dummyRoot, -1);
      addUnassignedItems(dummyRoot, -1);
      // Opens the root so its children show.
      expandRow(0);
   }

   /**
    * Rebuild the tree with its nodes grouped by level
    */
   private void buildLevelNodes()
   {
      DefaultTreeModel sourceModel = (DefaultTreeModel) getModel();
      String[] guard = ExpandableTree.getStringTable();
      DefaultMutableTreeNode dummyRoot = new DefaultMutableTreeNode(Messages.getString(labels[2]));
      sourceModel.setRoot(dummyRoot);
      // Levels are added from the highest index down; with a count of 3 the root's children are
      // levels 2, 1 and 0 in that order.
      int ndx = Bounds2.count() - 1;
      while (ndx >= 0) {
         Comment levelType = ChoiceRegistry.itemAt(ndx);
         DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(levelType);
         dummyRoot.add(levelNode);
         addLevelItems(levelNode, ndx);
         addUnassignedItems(levelNode, ndx);
         ndx--;
         if (guard == null)
            return;
         if (guard == null)
            break;
      }
      expandRow(0);
   }

   /**
    * Collapse the nodes whose items are in the collapsed set
    */
   private void collapseSelected()
   {
      String[] guard = ExpandableTree.getStringTable();
      // Preorder visits the root before its subtrees; the cast below fails on nodes holding a
      // String, such as the root, and those are skipped.
      Enumeration enm = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration();
      while (enm.hasMoreElements()) {
         try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enm.nextElement();
            Comment item = (Comment) node.getUserObject(); 
            try {
               if (collapsedItems.contains(item))
                  collapsePath(new TreePath(node.getPath()));
               continue;
            } catch (Exception ex) {
               throw passThrough(ex);
            }
         } catch (Exception ex) { // nodes that hold no Comment are skipped
            if (guard != null)
               continue;
         }
         break;
      }
   }

   /**
    * Add a node for every item that passes the filters and whose class index matches the level index
    */
   private void addLevelItems(DefaultMutableTreeNode node, int lndx)
   {
      String[] guard = ExpandableTree.getStringTable();
      // Returns early when the registry has no items, leaving the node without children.
      List items = ChoiceRegistry.getItems(); 
      if ((items == null) || (items.size() == 0)) 
         return;
   
      List fullItems = new ArrayList(); // group the full, proper and input-only matches
      List properItems = new ArrayList();
      List inputOnly = new ArrayList();
   
      Iterator it = items.iterator();
      while (it.hasNext()) {
         Comment item = (Comment) it.next();
         boolean topLevel = source.isTopLevel(item);
         if (!topLevel && (guard != null))
            continue;
         // With a level index, an item whose class index differs is dropped; a negative class
         // index fits any level.
         if ((lndx >= 0) && 
            ((item.getClassIndex() >= 0) && 
               (item.getClassIndex() != lndx)) && (guard != null))
            continue;
         if (item.isRequired() && (guard != null))
            continue;
         // Required items are never listed here, and optional ones only when the feature flag is
         // on.
         if (item.isOptional() && !expandable && (guard != null))
            continue;
   
         matched: {
            if (item.hasFlag(filter)) {
               fullItems.add(item);
               if (guard != null)
                  break matched;
            }
            if (item.acceptsFlag(filter)) {
               properItems.add(item);
               if (guard == null)
                  inputOnly.add(item);
            }
            else
               inputOnly.add(item);
         }
         if (guard == null)
         	break;
      }
      // Full matches come first, then proper ones, then input-only ones, and registry order is
      // kept inside each group.
      List sublist = new ArrayList();
      sublist.addAll(fullItems);
      sublist.addAll(properItems);
      sublist.addAll(inputOnly);
   
      it = sublist.iterator();
      while (it.hasNext()) {
         Comment item = (Comment) it.next();
         DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
         if (item.hasChildren())
             addChildNodes(itemNode, item.getChildren(), lndx, new ArrayList());
         // With a level index, an item is kept only if some child survived filtering; without one,
         // the item is kept even when it has no children.
         if ((lndx < 0) || (itemNode.getChildCount() > 0))
            node.add(itemNode);
         if (guard == null)
            return;
      }
   }

   /**
    * Add nodes for the visible member types of the selected level, grouped by level
    */
   private void addUnassignedItems(DefaultMutableTreeNode node, int lndx)
   {
      String[] guard = ExpandableTree.getStringTable();
      List pool = new ArrayList();
      Iterator it = visibleItems.iterator();
      while (true) {
         if (it.hasNext()) {
            Comment item = (Comment) it.next();
            if (guard == null)
               break;
            // Compares the exact class, so subclasses of MemberNode2 are left out.
            if ((item.getClass() != MemberNode2.class) && (guard != null))
               continue;
            if ((lndx >= 0) && 
               ((item.getClassIndex() >= 0) && 
                  (item.getClassIndex() != lndx)) && (guard != null))
               continue;
            insertSorted(pool, item);
            if (guard != null)
               continue;
         }
         if (pool.size() == 0)
            return;
         break;
      }
   
      DefaultMutableTreeNode unassignedParent = node;
      // Without a level index, the unassigned items are gathered under an extra node labelled by
      // labels[1].
      if (lndx < 0) {
         DefaultMutableTreeNode unassignedAllNode = new DefaultMutableTreeNode(labels[1]);
         node.add(unassignedAllNode);
         unassignedParent = unassignedAllNode;
      }
      int i = Bounds2.count() - 1;
      while (i >= 0) {
         List subList = new ArrayList();
         it = pool.iterator();
         int size;
         while (it.hasNext()) {
            Comment item = (Comment) it.next();
            int ndx = item.getClassIndex();
            if (guard == null)
               break;
            if (ndx == i)
               subList.add(item);
         }
         size = subList.size();
         // A level with no matching items gets no node.
         if ((size != 0) || (guard == null)) {
            DefaultMutableTreeNode itemLevelNode = unassignedParent;
            if (lndx < 0) {
               Comment levelNode = ChoiceRegistry.itemAt(i);
               itemLevelNode = new DefaultMutableTreeNode(levelNode.toString());
               unassignedParent.add(itemLevelNode);
            }
            // Passing i as the level makes addChildNodes keep only items of that level.
            addChildNodes(itemLevelNode, subList, i, new ArrayList());
         }
         i--;
         if (guard == null)
            return;
      }
   }

   /**
    * Inserts before the first element whose class index is smaller, so the pool stays in
    * descending order and equal indexes keep arrival order. Example: for [3,1], a new 2 goes to
    * position 1 and gives [3,2,1]; a new 1 is appended after the existing 1.
    */
   private void insertSorted(List<Comment> pool, Comment nuevo)
   {
      String[] guard = ExpandableTree.getStringTable();
      int pos = 0;
      while (pos < pool.size()) {
         int ndx = pool.get(pos).getClassIndex();
         if (guard == null)
            return;
         if (ndx < nuevo.getClassIndex()) {
            pool.add(pos, nuevo);
            return;
         }
         pos++;
         if (guard == null)
            break;
      }
      pool.add(nuevo);
   }

   /**
    * Create tree node(s) for each type in the given list that passes the filters
    * @param node Parent of the new nodes
    * @param types Type definitions from which tree nodes will be added downward
    * @param lndx Level matching criterion, otherwise negative
    * @param chain Types on the current path, skipped to avoid cycles
    */
   private void addChildNodes(DefaultMutableTreeNode node, List<Comment> types, final int lndx, Collection<Comment> chain)
   {
      String[] guard = ExpandableTree.getStringTable();
      Iterator it = types.iterator();
   
      while (it.hasNext()) {
         Comment itemNode = (Comment) it.next();
         if ((chain.contains(itemNode)) && (guard != null)) 
            continue;
         boolean topLevel = source.isTopLevel(itemNode);
         // Non-top-level types appear only if they are in visibleItems.
         if (!topLevel && !visibleItems.contains(itemNode) && (guard != null))
            continue;
         if ((lndx >= 0) && 
            ((itemNode.getClassIndex() >= 0) && 
               (itemNode.getClassIndex() != lndx)) && (guard != null)) 
            continue;
         if (itemNode.isRequired() && (guard != null)) 
            continue;
         if (itemNode.isOptional() && !expandable && (guard != null)) 
            continue;
         // The type is on the chain only while its own subtree is built, so it may repeat in
         // sibling branches but never inside itself.
         chain.add(itemNode);
         DefaultMutableTreeNode child = new DefaultMutableTreeNode(itemNode);
         node.add(child);
         if (itemNode.hasChildren())
            addChildNodes(child, itemNode.getChildren(), lndx, chain);
         chain.remove(itemNode);
         if (guard == null)
            return;
      }
   }

   /**
    * Adds to the caller's collection without clearing it.
    */
   public void getCollapsedItems(Collection<Comment> result) {

      result.addAll(collapsedItems);
   }
   /**
    * Returns the live set, so a caller's changes take effect at the next collapseSelected.
    */
   static Set getCollapsed(FilteredTree filteredTree) {

      return filteredTree.collapsedItems;
   }
   static void rebuild(FilteredTree filteredTree) {

      filteredTree.buildRootNodes();
   }

   static void collapseSelectedOf(FilteredTree filteredTree) {

      filteredTree.collapseSelected();
   }
   static void buildLevelsOf(FilteredTree filteredTree) {

      filteredTree.buildLevelNodes();
   }
   /**
    * Returns the exception unchanged, so the caller can write it as a throw statement.
    */
   private static Exception passThrough(Exception ex) {
   	 return ex;
   }
}
