package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class SelectionTreePanel extends JPanel
{
  private static final String[] labels;
  private final DefaultTreeModel treeModel;
  private final TreeBuilderTree tree;
  private final Set selectedItems;

  static
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0007';
    int offset = -1;
    chunks:
    while (true)
    {
      offset++;
      if (packedLength == 0) { labels = decoded; break; }
      char[] buffer = packed.substring(offset, offset + chunkLength).toCharArray();
      int charCount = buffer.length;
      int index = 0;
      int limit = charCount;
      int key = 31;
      int state;
      if (charCount <= 1)
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          int mask = key;
          char[] target = buffer;
          int position = index;
          while (true)
          {
            char current = target[position];
            int salt;
            switch (index % 7)
            {
              case 0:
                salt = 83;
                break;
              case 1:
                salt = 92;
                break;
              case 2:
                salt = 49;
                break;
              case 3:
                salt = 34;
                break;
              case 4:
                salt = 28;
                break;
              case 5:
                salt = 31;
                break;
              default:
                salt = 62;
                break;
            }
            target[position] = (char) (current ^ (mask ^ salt));
            index++;
            if (key != 0)
            {
              break;
            }
            mask = key;
            target = buffer;
            position = key;
          }
          state = 1;
          continue;
        }
        if (limit <= index)
        {
          String value = new String(buffer).intern();
          decoded[count++] = value;
          if ((offset += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(offset);
            break;
          }
          labels = decoded;
          break chunks;
        }
        state = 0;
      }
    }
  }
  
  public SelectionTreePanel(NodeList nodes, Set selection,
                            boolean readOnly)
  {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    this.selectedItems = selection;

    String sessionTag = TargetGraph.getSessionTag();

    tree = new TreeBuilderTree(
      Messages.get(labels[1]).toUpperCase(), this.selectedItems);

    tree.addBranch(Messages.get(labels[0]), false);
    TargetGraph graph = nodes.getContext();
    Iterator nodeIt = graph.getLeafNodes().iterator();
    while (true)
    {
      if (nodeIt.hasNext())
      {
        ResourceNode node = (ResourceNode) nodeIt.next();
        tree.addLeaf(node, true);
        if (sessionTag != null)
          break;
        continue;
      }
      tree.ascend();
      break;
    }
    Iterator optIt = CategoryRegistry.getRoots().iterator();
    boolean flag;
    while (true)
    {
      if (optIt.hasNext())
      {
        OptionNode category = (OptionNode) optIt.next();
        flag = category.hasFlagA();
        if (sessionTag != null)
          break;

        if (!flag && sessionTag == null)
          continue;

        tree.addBranch(category, false);

        Iterator iter = category.getChildren().iterator();
        while (true)
        {
          if (iter.hasNext())
          {
            OptionNode child = (OptionNode) iter.next();
            tree.addLeaf(child, true);
            if (sessionTag != null)
              break;
            continue;
          }
          tree.ascend();
          break;
        }

        if (sessionTag == null)
          continue;
      }

      TreeUtils.collapseToLevel(tree, 3);
      tree.addTreeWillExpandListener(new ExpandListener());
      flag = readOnly;
      break;
    }
    if (!flag)
    {
      tree.addTreeSelectionListener(new TreeSelectionHandler2(this));
    }

    add(tree);
    treeModel = (DefaultTreeModel) tree.getModel();
    tree.setLargeModel(true);
    if (Messages.pendingCount() == 0)
    {
      TargetGraph.setSessionTag("");
    }
  }

  static TreeBuilderTree getTree(SelectionTreePanel panel)
  {
    return panel.tree;
  }

  static DefaultTreeModel getTreeModel(SelectionTreePanel panel)
  {
    return panel.treeModel;
  }
}
