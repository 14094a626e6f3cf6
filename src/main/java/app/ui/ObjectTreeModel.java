/*
 * Serves a tree of ViewNode objects to Swing, rooted at a RootNode built from the given Project.
 * Child lookups and counts delegate to each node's getChildren list, and a node is a leaf exactly
 * when that list is empty. refresh records a new time stamp and tells every registered listener
 * that the whole structure changed from the root. Several package-private maps link model objects
 * such as Category5, ModelNode and Annotation to view nodes, and a path cache maps user objects to
 * TreePaths.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectTreeModel implements TreeModel
{
   /**
    * Keyed by a node's user object, not by the node itself, and filled lazily by getPath.
    */
   final Map<Object, TreePath> pathCache;
   private final ViewNode rootNode;
   private final NodeFilter options;
   /**
    * Time of construction or of the last refresh, read through getStamp.
    */
   private long lastRefresh;
   final Map<Category5, ClassNode> categoryViews;
   final Map<Category5, List<MemberNode>> categoryChildren;
   final Map<ModelNode, MemberNode> itemViews;
   final Map<ModelNode, List<ViewNode>> itemChildren;
   final Map<ModelNode, List<ItemNode>> itemActions;
   final Map<Annotation, ItemNode> commandActions;
   final Map<Annotation, ItemNode> keyActions;
   private List<TreeModelListener> listeners;
   private static final String[] strings;
   
   // Decodes the packed string table.
   static {
      final String[] decoded = new String[2];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      final String packed = "";
      final int packedLength = packed.length();
      int chunkLength = 24;
      int offset = -1;
      // Each chunk's length after the first comes from the char following the previous chunk; this
      // single block ends the walk once the offset reaches the packed length.
      while (true) {
         if (packedLength == 0) break;
         ++offset;
         decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      strings = decoded;
   }
   
   public ObjectTreeModel(final Project configuration, final NodeFilter options) {
      this.pathCache = new HashMap<>();
      this.categoryViews = new HashMap<>();
      this.categoryChildren = new HashMap<>();
      this.itemViews = new HashMap<>();
      this.itemChildren = new HashMap<>();
      this.itemActions = new HashMap<>();
      this.commandActions = new HashMap<>();
      this.keyActions = new HashMap<>();
      this.listeners = new ArrayList<>();
      // A null filter is replaced by a default NodeFilter, so getOptions never returns null.
      this.options = ((options == null) ? new NodeFilter() : options);
      // The maps and listener list are created before the root, which receives this model while
      // construction is still running.
      this.rootNode = new RootNode(this, configuration);
      this.lastRefresh = Clock.now();
   }
   
   public void refresh() {
      // The stamp is updated before listeners are notified, so any listener that calls getStamp
      // during the event sees the new value.
      this.lastRefresh = Clock.now();
      this.fireStructureChanged(this.rootNode);
   }
   
   protected long getStamp() {
      return this.lastRefresh;
   }
   
   @Override
   public Object getChild(final Object o, final int n) {
      // Every node passed in by the tree must be a ViewNode; any other object fails the cast.
      return ((ViewNode)o).getChildren().get(n);
   }
   
   @Override
   public int getChildCount(final Object o) {
      return ((ViewNode)o).getChildren().size();
   }
   
   @Override
   public int getIndexOfChild(final Object o, final Object o2) {
      return -1;
   }
   
   @Override
   public Object getRoot() {
      return this.rootNode;
   }
   
   @Override
   public boolean isLeaf(final Object o) {
      return this.getChildCount(o) == 0;
   }
   
   @Override
   public void valueForPathChanged(final TreePath treePath, final Object o) {
      ReportLog.logWithMenuUpdate(LogLevel.INFO, ObjectTreeModel.strings[1]);
   }
   
   public TreePath getPath(final Object o) {
      // The cache is filled only while empty, starting from the root; a lookup for an object that
      // is not cached returns null.
      if (this.pathCache.isEmpty()) {
         this.cachePath(this.rootNode);
      }
      return this.pathCache.get(o);
   }
   
   public TreePath toTreePath(final Object o) {
      return this.getPath(o);
   }
   
   private void cachePath(final Object o) {
      if (o instanceof ViewNode) {
         final ViewNode viewNode = (ViewNode)o;
         final Object userObject = viewNode.getUserObject();
         final Object[] path = viewNode.getPath();
         // A node without a path is skipped, leaving the cache empty so the next getPath tries
         // again.
         if (path == null || path.length == 0) {
            return;
         }
         this.pathCache.put(userObject, new TreePath(path));
      }
      else {
         DebugLog.logLabeled(ObjectTreeModel.strings[0], o.getClass());
      }
   }
   
   @Override
   public void addTreeModelListener(final TreeModelListener treeModelListener) {
      this.listeners.add(treeModelListener);
   }
   
   @Override
   public void removeTreeModelListener(final TreeModelListener treeModelListener) {
      this.listeners.remove(treeModelListener);
   }
   
   private void fireStructureChanged(final Object o) {
      // The event path holds only the given node, which for refresh is the root, so listeners
      // rebuild the entire tree.
      final TreeModelEvent treeModelEvent = new TreeModelEvent(this, new Object[] { o });
      final Iterator<TreeModelListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
         iterator.next().treeStructureChanged(treeModelEvent);
      }
   }
   
   NodeFilter getOptions() {
        return this.options;
    }
   
   /**
    * Same positional XOR as in the listener's table, but with a fixed key of 74 and its own seven
    * masks.
    */
   private static String decode(final String chunk) {
      final char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         final int mask;
         switch (index % 7) {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 39;
               break;
            case 2:
               mask = 25;
               break;
            case 3:
               mask = 17;
               break;
            case 4:
               mask = 16;
               break;
            case 5:
               mask = 3;
               break;
            default:
               mask = 120;
               break;
         }
         chars[index] ^= (74 ^ mask);
         ++index;
      } while (index < chars.length);
      return new String(chars).intern();
   }
}
