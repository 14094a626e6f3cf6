/*
 * Builds a panel that shows a project's items as a table driven by a tree. The constructor builds
 * a tree of node groups and items and wraps it in a RowSelectRenderer. It hands that tree to a
 * DataTableModel, which backs a ScrollableTable inside a scroll pane. Renderers, column widths,
 * header tooltips and key bindings are set up once in the constructor, and some columns are
 * dropped depending on the edition. Later calls such as saveTable, pasteSelection and reload go
 * through the table model, and static getters expose the panel's fields to other classes in the
 * package.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DataTablePanel extends JPanel
{
  /**
   * Filled once by the static initializer: entry 0 is passed to Messages.get for the ExpandAction
   * and entry 1 to Strings.position when the scroll pane is added.
   */
  private static final String[] labels;
  private ExpandAction actionHandler;
  private final ScrollableTable table;
  private final Project project;
  private final UndoHistory listener;
  private final DataTableModel tableModel;
  /**
   * Built in the constructor and shared with both the table model and the tree-column renderer, so
   * all three work on the same tree instance.
   */
  private final RowSelectRenderer tree;
  private final TableColumnModel columnModel;
  private final boolean readOnly;
  private long timestamp;
  /**
   * Set to true by saveTable; nothing in this class clears it again.
   */
  private boolean modified = false;

  /**
   * Runs before any instance exists, so labels is already set when the constructor reads both of
   * its entries.
   */
  static
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\t';
    int offset = -1;
    chunks:
    while (true)
    {
      if (packedLength == 0) { labels = decoded; break; }
      offset++;
      if (packedLength == 0) { labels = decoded; break; }
      char[] buffer = packed.substring(offset, offset + chunkLength).toCharArray();
      int charCount = buffer.length;
      int index = 0;
      int limit = charCount;
      int key = 87;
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
                salt = 51;
                break;
              case 1:
                salt = 64;
                break;
              case 2:
                salt = 22;
                break;
              case 3:
                salt = 13;
                break;
              case 4:
                salt = 122;
                break;
              case 5:
                salt = 118;
                break;
              default:
                salt = 82;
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

  public DataTablePanel(Project project, MainWindow3 table, UndoHistory listener,
                        LayerType category, Window owner)
  {
    super(new BorderLayout());
    int[] prevState = Component2.getSharedState();
    this.project = project;
    this.listener = listener;
    this.readOnly = !Project.isReadOnly(project);
    // The tree has to exist first because both the RowSelectRenderer and the DataTableModel take
    // it as an argument.
    DefaultMutableTreeNode root = buildTree(category, Session.getCatalogFor(category).getNodes());
    tree = new RowSelectRenderer(project, root);
    timestamp = project.getPrinter().getTimestamp();

    // The same scaled height goes to the tree rows and the table rows, so the tree painted inside
    // the table lines up with each table row.
    int cellHeight = ThemeDefaults.getScaledSizeA();
    tree.setRowHeight(cellHeight);

    tableModel = new DataTableModel(
      category, tree, project, new SelectionState(), listener);
    this.table = new ScrollableTable(tableModel);
    this.table.setRowHeightLimit(cellHeight);
    this.table.setGridColor(Color.LIGHT_GRAY);

    columnModel = this.table.getColumnModel();
    // With cell selection and a single interval, a selection is one contiguous block of rows and
    // columns, which is what copySelection and pasteSelection hand to TableClipboard.
    this.table.setCellSelectionEnabled(true);
    this.table.setSelectionMode(
      ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    this.table.addMouseListener(new DataTableMouseHandler(this));

    JTableHeader header = this.table.getTableHeader();
    header.addMouseListener(new ColumnMoveMouseListener(this, null));
    installHeaderTooltips(header);
    // Columns cannot be dragged, so view order stays as configured below.
    header.setReorderingAllowed(false);

    // Shortcuts are bound only when readOnly is false; the binding named for zoom-in runs
    // saveTable.
    if (!readOnly)
    {
      KeyboardShortcuts.bindZoomIn(this.table, event -> saveTable());
      KeyboardShortcuts.bindCopy(this.table, event -> copySelection());
      KeyboardShortcuts.bindPaste(this.table, event -> pasteSelection());
    }

    // Renderers are picked by the class each column reports; columns of class JTree are painted by
    // this renderer, which draws rows from the shared tree.
    TreeCellRenderer4 renderer = new TreeCellRenderer4(tree, this.table);
    this.table.setDefaultRenderer(CheckState.class, new CheckStateRenderer());
    this.table.setDefaultRenderer(JTree.class, renderer);
    this.table.setDefaultRenderer(ColorValue.class, new ColorCellRenderer());
    this.table.setDefaultRenderer(String.class, new IntRenderer(0));
    this.table.setDefaultRenderer(ItemRating.class, new ValueCellRenderer());
    this.table.setDefaultRenderer(SelectionState2.class, new DefaultRenderer());
    this.table.setDefaultRenderer(Rating.class, new StyledCellRenderer());
    this.table.setDefaultRenderer(Answer.class, new EnumCellRenderer());
    this.table.setDefaultRenderer(Holder2.class, new StyledCellRenderer());
    this.table.setDefaultRenderer(CellValue.class, new CellValueRenderer());
    // Counted before any column is removed, so the loop covers every column the model created.
    int colCount = columnModel.getColumnCount();

    // Walks view columns and converts each to its model index, because the model's marker, label,
    // note and rating columns are model indices. Columns from the label column onward get a
    // colored header. The marker column is fixed at 20 pixels, the label column prefers 1000 so it
    // takes spare width, and every other column prefers 50.
    int i = 0;
    int trialMode;
    while (true)
    {
      if (i < colCount)
      {
        TableColumn tableColumn = columnModel.getColumn(i);
        int modelColumn = this.table.convertColumnIndexToModel(i);
        trialMode = modelColumn;
        if (prevState == null)
          break;
        if (modelColumn >= this.tableModel.labelColumn)
        {
          tableColumn.setHeaderRenderer(new ColoredCellRenderer(this));
        }

        sizing:
        {
          if (modelColumn == this.tableModel.markerColumn)
          {
            tableColumn.setMinWidth(20);
            tableColumn.setMaxWidth(20);
            tableColumn.setPreferredWidth(20);
            if (prevState != null)
              break sizing;
          }
          if (modelColumn == this.tableModel.labelColumn)
          {
            tableColumn.setPreferredWidth(1000);
            if (prevState != null)
              break sizing;
          }
          if (this.tableModel.getUmlClassAt(modelColumn) != null)
          {
            tableColumn.setPreferredWidth(50);
            if (prevState == null)
              tableColumn.setPreferredWidth(50);
          }
          else
          {
            tableColumn.setPreferredWidth(50);
          }
        }
        i++;
        if (prevState != null)
          continue;
      }
      // When the loop runs to the end, trialMode is overwritten with 1 for the trial edition and 0
      // otherwise, replacing the model index it held during the loop.
      trialMode = EditionInfo.isTrialEdition() ? 1 : 0;
      break;
    }

    // Removal is done by model column after sizing, so it does not depend on the view positions
    // the loop used.
    if (trialMode != 0)
    {
      TableColumns.removeModelColumn(this.table, this.tableModel.noteColumn);
    }

    if (!EditionInfo.isPaidEdition())
    {
      TableColumns.removeModelColumn(this.table, this.tableModel.ratingColumn);
    }

    JScrollPane scrollPane = new JScrollPane(this.table);
    add(scrollPane, Strings.position(this, scrollPane, labels[1]));

    // The action gets the scroll pane, table, label column and tree now; performAction later fires
    // it with a null event.
    this.actionHandler = new ExpandAction(scrollPane, this.table,
      this.tableModel.labelColumn, tree, Messages.get(labels[0]), owner);
    if (Messages.flagCount() != 0)
    {
      Component2.setSharedState(new int[2]);
    }
  }
  
  /**
   * Adds one tooltip per column from the model's column info and, if present, its UML class,
   * calling addTooltip a second time for that column when both exist. A single TooltipHandler
   * collects them all and is attached to the header as a mouse-motion listener.
   */
  private void installHeaderTooltips(JTableHeader header)
  {
    int[] prevState = Component2.getSharedState();
    TooltipHandler handler = new TooltipHandler();
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      int modelColumn = table.convertColumnIndexToModel(i);
      TableColumn tableColumn =
        table.getColumnModel().getColumn(i);
      Page column = tableModel.getColumnInfo(modelColumn);
      if (prevState == null)
        return;
      if (column != null)
      {
        handler.addTooltip(tableColumn, column.toString());
      }
      Axis umlClass = tableModel.getUmlClassAt(modelColumn);
      if (umlClass != null)
      {
        handler.addTooltip(tableColumn, umlClass.toString());
      }
    }
    header.addMouseMotionListener(handler);
  }

  /**
   * Chooses which node groups appear under the root. Every catalog item for the category is
   * compared with every other distinct item by identity, and a childless group is marked when it
   * contains both items of such a pair. The cost is items squared times groups. For example, with
   * items A and B and a leaf group holding both, the pair (A, B) marks the group, while a group
   * holding only A is never marked. Marked groups are then added in page-manager order, each
   * filled from items by buildGroupNode.
   */
  private DefaultMutableTreeNode buildTree(LayerType category, List<Item2> items)
  {
    int[] prevState = Component2.getSharedState();
    List nodeGroups = project.getPageManager().getAllNodes();
    List catalogItems = project.getCatalogFor(category).getItems();
    HashSet matchingGroups = new HashSet();
    Iterator outerIter = catalogItems.iterator();
    while (outerIter.hasNext())
    {
      Component2 outerItem = (Component2) outerIter.next();
      Iterator innerIter = catalogItems.iterator();
      while (innerIter.hasNext())
      {
        Component2 innerItem = (Component2) innerIter.next();
        if (prevState == null)
        {
          // without shared state the inner pass starts over
          innerIter = catalogItems.iterator();
          continue;
        }
        if (outerItem == innerItem 
          && prevState != null)
          continue;
        Iterator groupIter = nodeGroups.iterator();
        while (groupIter.hasNext())
        {
          ModelNode group = (ModelNode) groupIter.next();
          if (group.hasChildren()
            && prevState != null)
            continue;
          if (group.containsData(outerItem)
            && group.containsData(innerItem))
          {
            matchingGroups.add(group);
          }
          if (prevState == null)
            break;
        }
      }
    }
    // The root's user object is the session's primary catalog, and each group node hangs directly
    // beneath it.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(Session.getPrimaryCatalog());
    Iterator groupIter = nodeGroups.iterator();
    while (groupIter.hasNext())
    {
      ModelNode group = (ModelNode) groupIter.next();
      if (matchingGroups.contains(group))
      {
        root.add(buildGroupNode(group, items));
      }
      if (prevState == null)
        break;
    }
    return root;
  }

  /**
   * Adds every entry of items, in list order, under the group, each as a full subtree from
   * buildNode.
   */
  private DefaultMutableTreeNode buildGroupNode(ModelNode group, List<Item2> items)
  {
    int[] prevState = Component2.getSharedState();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
    Iterator iter = items.iterator();
    while (iter.hasNext())
    {
      Item2 item = (Item2) iter.next();
      if (prevState == null)
        return node;
      node.add(buildNode(item));
    }
    return node;
  }

  /**
   * Mirrors an item and its descendants depth first; getChildren must not form a cycle, since the
   * recursion keeps no record of visited items.
   */
  private DefaultMutableTreeNode buildNode(Item2 item)
  {
    int[] prevState = Component2.getSharedState();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
    Iterator children = item.getChildren().iterator();
    while (children.hasNext())
    {
      Item2 child = (Item2) children.next();
      if (prevState == null)
        return node;
      node.add(buildNode(child));
    }
    return node;
  }

  /**
   * Selected paths are captured before the expansion change and data refresh and restored
   * afterward, so selection is matched by path rather than by row numbers that the expansion may
   * shift.
   */
  void applyRowChange(int row)
  {
    TreePath[] paths = tree.getSelectionPaths();
    tree.setExpandedRows(row, tree.getSelectionRows(), false);
    tableModel.fireTableDataChanged();
    tree.setSelectionPaths(paths);
  }

  /**
   * Clears the model's data and then notifies listeners, so the table repaints from the cleared
   * state.
   */
  public void reload()
  {
    tableModel.clearData();
    tableModel.fireTableDataChanged();
  }

  public void resetTable()
  {
    tableModel.refreshAll();
  }

  public void prepareData()
  {
    tableModel.prepare();
  }

  public void copySelection()
  {
    TableClipboard.copy(table);
  }

  /**
   * When an UndoHistory was given, newGroup is called before the paste so the edits that follow
   * start a fresh group.
   */
  public void pasteSelection()
  {
    if (listener != null)
    {
      listener.newGroup();
    }
    TableClipboard.paste(table);
  }

  /**
   * Fires the action built in the constructor; it receives a null event.
   */
  public void performAction()
  {
    actionHandler.actionPerformed(null);
  }

  /**
   * Like pasteSelection, this opens a new undo group first when a listener exists; it then writes
   * the table back through the model and marks the panel modified.
   */
  public void saveTable()
  {
    if (listener != null)
    {
      listener.newGroup();
    }
    tableModel.saveTo(table);
    modified = true;
  }

  public void writeTo(PrintWriter out)
  {
    tableModel.writeTo(out);
  }

  /**
   * This getter and those below take the panel as an argument and return its final fields
   * directly.
   */
  static ScrollableTable getTable(DataTablePanel panel)
  {
    return panel.table;
  }

  static RowSelectRenderer getTree(DataTablePanel panel)
  {
    return panel.tree;
  }

  static TableColumnModel getColumnModel(DataTablePanel panel)
  {
    return panel.columnModel;
  }

  static DataTableModel getTableModel(DataTablePanel panel)
  {
    return panel.tableModel;
  }

  static Project getProject(DataTablePanel panel)
  {
    return panel.project;
  }
}
