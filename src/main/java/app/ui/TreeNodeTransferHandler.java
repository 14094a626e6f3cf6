/*
 * Lets a user drag one JTree node to a new parent or position in the same tree by moving it
 * directly in the tree's DefaultTreeModel. createTransferable records the dragged node, its parent
 * and its index in instance fields, and importData reads them later, so both must run on the same
 * handler during one drag, and only one drag is tracked at a time. The transferred string is never
 * read by the drop. Drops onto the node itself, into its own subtree, or into the slot it already
 * holds are refused.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeNodeTransferHandler extends TransferHandler
{
  private DefaultMutableTreeNode draggedNode;
  private TreePath draggedPath;
  private DefaultMutableTreeNode draggedParent;
  private int draggedIndex;
  private static final String[] STRINGS;
  
  // Decodes the packed string table.
  static {
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u001a';
    int offset = -1;
    decode: while (true) {
      int key = 13;
      offset++;
      if (packedLength == 0) { STRINGS = decoded; break decode; }
      String chunk = packed.substring(offset, offset + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int keyValue = key;
        int finished;
        if (charCount <= 1) {
          finished = 0;
        } else {
          finished = 1;
        }
        while (true) {
          if (finished != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = keyValue;
            limit = limitCopy;
            if (limitCopy <= position) {
              String value = new String(buffer).intern();
              int limitAgain = limit;
              switch (currentMode) {
                case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  STRINGS = decoded;
                  break decode;
                default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue decode;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = 'S';
                  offset = -1;
                  break;
              }
              key = 67;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            finished = 0;
            continue;
          }
          int xorKey = keyValue;
          char[] target = buffer;
          int charIndex = position;
          while (true) {
            char[] output = target;
            int outputIndex = charIndex;
            int baseKey = xorKey;
            char current = target[charIndex];
            int salt;
            switch (position % 7) {
              case 0:
                salt = 21;
                break;
              case 1:
                salt = 99;
                break;
              case 2:
                salt = 99;
                break;
              case 3:
                salt = 39;
                break;
              case 4:
                salt = 87;
                break;
              case 5:
                salt = 109;
                break;
              default:
                salt = 24;
                break;
            }
            // Each char is XORed with the chunk key combined with a salt chosen by its position
            // modulo 7, so equal chars at different positions decode differently.
            output[outputIndex] = (char) (current ^ (baseKey ^ salt));
            position++;
            if (keyValue != 0) {
              finished = 1;
              break;
            }
            xorKey = keyValue;
            target = buffer;
            charIndex = keyValue;
          }
        }
      }
    }
  }
  
  public TreeNodeTransferHandler() {}
  
  public int getSourceActions(JComponent c)
  {
    // 2 is TransferHandler.MOVE, so the tree offers only moves, never copies or links.
    return 2;
  }
  

  public Transferable createTransferable(JComponent source)
  {
    JTree tree = (JTree)source;
    TreePath[] paths = tree.getSelectionPaths();
    // Empty or multi-node selections cannot be dragged, which keeps the recorded state to a single
    // node.
    if ((paths == null) || (paths.length != 1)) {
      return null;
    }
    
    draggedPath = paths[0];
    // A path of length one is the root, which has no parent to remove it from, so it cannot be
    // dragged.
    if (draggedPath.getPathCount() < 2) {
      return null;
    }
    
    draggedNode = ((DefaultMutableTreeNode)draggedPath.getLastPathComponent());
    draggedParent = ((DefaultMutableTreeNode)draggedNode.getParent());
    draggedIndex = draggedParent.getIndex(draggedNode);
    // The fixed string payload satisfies the stringFlavor check in canImport; the fields set above
    // carry the actual move.
    return new StringSelection(STRINGS[1]);
  }
  
  public boolean canImport(TransferHandler.TransferSupport support)
  {
    if ((!support.isDataFlavorSupported(DataFlavor.stringFlavor)) || (!support.isDrop())) {
      return false;
    }
    JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
    TreePath path = dropLocation.getPath();
    
    // Drops with no target path, or onto the dragged node's own path, are rejected.
    return (path != null) && (!path.equals(draggedPath));
  }
  



  public boolean importData(TransferHandler.TransferSupport support)
  {
    if (!canImport(support)) {
      return false;
    }
    try
    {
      JTree tree = (JTree)support.getComponent();
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
      TreePath path = dropLocation.getPath();
      DebugLog.logValue(path);
      if (path == null) {
        path = new TreePath(model.getRoot());
      }
      if (path.equals(draggedPath))
      {
        DebugLog.logLine(STRINGS[0]);
        return false;
      }
      

      int childIndex = dropLocation.getChildIndex();
      DebugLog.logValue(Integer.valueOf(childIndex));
      DefaultMutableTreeNode newParent = (DefaultMutableTreeNode)path.getLastPathComponent();
      
      // isNodeAncestor is also true when newParent is the dragged node itself, so this blocks
      // moving a node under itself or any of its descendants, which would form a cycle.
      if (newParent.isNodeAncestor(draggedNode))
      {
        DebugLog.logLine(STRINGS[3]);
        return false;
      }
      
      // Within the same parent, inserting at the node's own index or one past it leaves the order
      // unchanged: with draggedIndex 2, a childIndex of 2 or 3 puts it back at 2.
      if ((newParent == draggedParent) && ((childIndex == draggedIndex) || (childIndex == draggedIndex + 1)))
      {
        DebugLog.logLine(STRINGS[2]);
        return false;
      }
      

      // The child now at the drop index is kept as an anchor, because removing the dragged node
      // from the same parent shifts later indexes down by one.
      DefaultMutableTreeNode existingChild = null;
      if ((childIndex >= 0) && (childIndex < newParent.getChildCount())) {
        existingChild = (DefaultMutableTreeNode)newParent.getChildAt(childIndex);
      }
      
      model.removeNodeFromParent(draggedNode);
      if (existingChild == null) {
        // A childIndex of -1 (drop onto a node) or one past the last child has no anchor, so the
        // node is appended at the end.
        childIndex = newParent.getChildCount();
      }
      else
      {
        // Example: with children A,B,C,D, dragging A to childIndex 3 (before D) leaves D at index
        // 2 after removal, so A goes in at 2, giving B,C,A,D; reusing 3 would place A after D.
        childIndex = newParent.getIndex(existingChild);
      }
      model.insertNodeInto(draggedNode, newParent, childIndex);
      
      return true;
    }
    catch (Exception e) {
      // Failures such as a model that is not a DefaultTreeModel, or a node that is not a
      // DefaultMutableTreeNode, are logged and reported as a refused drop.
      DebugLog.logValue(e);
    }
    return false;
  }
}
