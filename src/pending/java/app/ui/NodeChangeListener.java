package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class NodeChangeListener implements TreeModelListener
{
   private final Folder workspace;
   private static final String[] lookupStrings;
   
   // Decodes the packed string table; the strings come in two blocks with different keys.
   static {
      final String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 39;
      int offset = -1;
      int key = 22;
      boolean lastBlock = false;
      while (true) {
         if (packedLength == 0) break;
         ++offset;
         decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = 40;
         offset = -1;
         key = 103;
         lastBlock = true;
      }
      lookupStrings = decoded;
   }
   
   public NodeChangeListener(final Folder workspace) {
      this.workspace = workspace;
   }
   
   @Override
   public void treeNodesChanged(final TreeModelEvent treeModelEvent) {
   }
   
   @Override
   public void treeNodesInserted(final TreeModelEvent treeModelEvent) {
      final int[] childIndices = treeModelEvent.getChildIndices();
      final Object[] children = treeModelEvent.getChildren();
      final Object userObject = ((DefaultMutableTreeNode)treeModelEvent.getPath()[treeModelEvent.getPath().length - 1]).getUserObject();
      if (userObject instanceof Folder) {
         this.insertCategories(children, childIndices);
      }
      else if (userObject instanceof Category5) {
         this.insertItems((Category5)userObject, children, childIndices);
      }
      else if (userObject instanceof ModelNode) {
         this.insertSubItems((ModelNode)userObject, children, childIndices);
      }
      else {
         DebugLog.logLabeled(NodeChangeListener.lookupStrings[4], (Object)userObject.getClass().getName());
      }
   }
   
   private void insertCategories(final Object[] array, final int[] array2) {
      for (int i = 0; i < array.length; ++i) {
         final Object userObject = ((DefaultMutableTreeNode)array[i]).getUserObject();
         if (userObject instanceof Category5) {
            this.attachCategory((Category5)userObject, array2[i]);
         }
         else {
            DebugLog.logLabeled(NodeChangeListener.lookupStrings[2], (Object)userObject.getClass().getName());
         }
      }
   }
   
   private void insertItems(final Category5 folderNode, final Object[] array, final int[] array2) {
      for (int i = 0; i < array.length; ++i) {
         final Object userObject = ((DefaultMutableTreeNode)array[i]).getUserObject();
         if (userObject instanceof ModelNode) {
            this.attachItem(folderNode, (ModelNode)userObject, array2[i]);
         }
         else {
            DebugLog.logLabeled(NodeChangeListener.lookupStrings[5], (Object)userObject.getClass().getName());
         }
      }
   }
   
   private void insertSubItems(final ModelNode modelNode, final Object[] array, final int[] array2) {
      for (int i = 0; i < array.length; ++i) {
         final Object userObject = ((DefaultMutableTreeNode)array[i]).getUserObject();
         if (userObject instanceof ModelNode) {
            this.attachSubItem(modelNode, (ModelNode)userObject, array2[i]);
         }
         else {
            DebugLog.logLabeled(NodeChangeListener.lookupStrings[3], (Object)userObject.getClass().getName());
         }
      }
   }
   
   private void attachCategory(final Category5 folderNode, final int n) {
      this.workspace.insertGroup(n, folderNode);
   }
   
   private void attachItem(final Category5 folderNode, final ModelNode modelNode, final int n) {
      folderNode.insertItem(n, modelNode);
   }
   
   private void attachSubItem(final ModelNode modelNode, final ModelNode modelNode2, final int n) {
      modelNode.insertChild(n, modelNode2);
   }
   
   @Override
   public void treeNodesRemoved(final TreeModelEvent treeModelEvent) {
      for (final Object userObject : treeModelEvent.getChildren()) {
         final Object userObject2 = ((DefaultMutableTreeNode)userObject).getUserObject();
         if (userObject2 instanceof Folder) {
            this.logWorkspaceRemoved(this.workspace);
         }
         else if (userObject2 instanceof Category5) {
            this.removeCategory((Category5)userObject2);
         }
         else if (userObject2 instanceof ModelNode) {
            this.removeItem((ModelNode)userObject2);
         }
         else {
            DebugLog.logLabeled(NodeChangeListener.lookupStrings[0], (Object)userObject2.getClass().getName());
         }
      }
   }
   
   private void logWorkspaceRemoved(final Folder layerManager) {
      DebugLog.logLine(NodeChangeListener.lookupStrings[1]);
   }
   
   private void removeCategory(final Category5 view) {
      this.workspace.removeGroup(view);
   }
   
   private void removeItem(final ModelNode modelNode) {
      modelNode.detach();
   }
   
   @Override
   public void treeStructureChanged(final TreeModelEvent treeModelEvent) {
   }
   
   private static String decode(final String chunk, final int key) {
      final char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         final int mask;
         switch (index % 7) {
            case 0:
               mask = 83;
               break;
            case 1:
               mask = 88;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 121;
               break;
            case 4:
               mask = 115;
               break;
            case 5:
               mask = 75;
               break;
            default:
               mask = 61;
               break;
         }
         chars[index] ^= (key ^ mask);
         ++index;
      } while (index < chars.length);
      return new String(chars).intern();
   }
}
