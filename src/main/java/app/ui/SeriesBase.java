/*
 * Defines the base contract for a series drawn over a tree of items: its layer, styling, layout,
 * drawing, event and lifecycle hooks. It also decides once, at construction, whether the series is
 * terminal, based on whether the project's document state is empty. classify dispatches on element
 * versus group. The classify and weigh defaults give NONE and 0.0, and subclasses override them. A
 * static Messages array is shared by all series and is created on class load if not already set.
 */
package app.ui;

public abstract class SeriesBase {
  protected final Project model;
  protected final boolean terminal;
  private static Messages[] cache;

  protected SeriesBase(Project mainContext) {
    this.model = mainContext;
    // Fixed at construction: a project whose document state counts zero makes the series terminal.
    // PlotSeries.classifyMode reads this value.
    this.terminal = mainContext.getDocumentState().count() == 0;
  }

  public abstract Project getModel();

  public final boolean isTerminal() {
    return this.terminal;
  }

  public abstract Category3 getLayer();

  public abstract void refresh();

  public abstract ItemRating createStyle(TreeItem4 treeItem4);

  public abstract CardSet getLabel(TreeItem4 treeItem4);

  public abstract PlotSeries asSeries();

  public abstract PolicyEvaluator getDataSource();

  public abstract Canvas getCanvas();

  public abstract void select(TreeItem4 treeItem4);

  /**
   * Items that are neither Item2 nor TreeNode3 get NONE without calling either overridable method.
   */
  public final SelectionState2 classify(TreeItem4 treeItem4) {
    if (treeItem4 instanceof Item2) {
      return classifyElement((Item2) treeItem4);
    }
    return treeItem4 instanceof TreeNode3 ? classifyGroup((TreeNode3) treeItem4) : SelectionState2.NONE;
  }

  public SelectionState2 classifyElement(Item2 item2) {
    return SelectionState2.NONE;
  }

  public SelectionState2 classifyGroup(TreeNode3 treeNode3) {
    return SelectionState2.NONE;
  }

  public double weighElement(Item2 item2, Page column2, Page column22) {
    return 0.0d;
  }

  public double weighGroup(TreeNode3 treeNode3, Page column2, Page column22) {
    return 0.0d;
  }

  public abstract boolean accepts(TreeItem4 treeItem4);

  public abstract void drawWithFlag(CheckedStateTracker checkedStateTracker, TreeItem4 treeItem4, boolean z);

  public abstract void drawItem(CheckedStateTracker checkedStateTracker, TreeItem4 treeItem4);

  public abstract void updateElement(Item2 item2, Page column2);

  public abstract Measure computeLayout(Measure measure, TreeItem4 treeItem4, Page column2, Filter filter);

  public abstract void begin();

  public abstract void end();

  public abstract void onEvent(Node2 node2);

  public abstract void dispose();

  static {
    // Creates a one-slot array only when none was set, so a value already set through setCache is
    // kept.
    if (getCache() == null) {
      setCache(new Messages[1]);
    }
  }

  /**
   * Replaces the shared array for every series and for SelectionTracker, which reads it on each
   * update.
   */
  public static void setCache(Messages[] messagesArr) {
    cache = messagesArr;
  }

  public static Messages[] getCache() {
    return cache;
  }
}
