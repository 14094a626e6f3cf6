/*
 * Root of the object tree for one Project. Its children are ClassNodes for each category the
 * project's page manager reports. Its path starts a new TreePath, recorded in pathCache under the
 * project, and its label is a localized title in upper case. getIndex lazily builds a map from
 * user objects to view nodes by having each category collect its member subtrees. Every reload of
 * the categories drops that map, so it is rebuilt on next use.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class RootNode extends ViewNode {

  private static final String title;

  static {

    char[] titleText = "".toCharArray();
    int i = 0;
    if (titleText.length > 0)
    do {
      switch (i % 7) {
      case 0:
        titleText[i] ^= 71 ^ 126;
        break;
      case 1:
        titleText[i] ^= 71 ^ 10;
        break;
      case 2:
        titleText[i] ^= 71 ^ 43;
        break;
      case 3:
        titleText[i] ^= 71 ^ 52;
        break;
      case 4:
        titleText[i] ^= 71 ^ 61;
        break;
      case 5:
        titleText[i] ^= 71 ^ 54;
        break;
      default:
        titleText[i] ^= 71 ^ 59;
        break;
      }
      i++;
    } while (i < titleText.length);
    // The title is looked up through Messages and upper-cased once, at class load, and all roots
    // share it.
    title = Messages.getString(new String(titleText).intern()).toUpperCase();

  }

  private final Project context;
  private final ObjectTreeModel model;
  private final TreePath path;

  private List<ClassNode> categories;
  private Map<Object, ViewNode> index;

  private long cacheTime;


  RootNode (ObjectTreeModel model, Project context) {

    // Initialize view
    this.categories = new ArrayList<>();
    this.cacheTime = Long.MIN_VALUE;
    this.model = model;
    this.context = context;
    this.icon = IconLibrary.getRootIcon();
    this.path = new TreePath(this);
    model.pathCache.put(context, this.path);

    // Fetch nodes
    this.loadChildren();
    return;

  }


  Map<Object, ViewNode> getIndex () {

    // Build index of nodes by user object
    Messages[] helpers = ViewNode.getHelpers();
    // Built at most once between reloads, since loadChildren sets index back to null.
    if (this.index == null) {
      this.index = new HashMap<>();
      Iterator nodes = this.categories.iterator();

      while (nodes.hasNext()) {
        Object node = nodes.next();
        ((ClassNode)node).collectInto(this.index);
        if (helpers == null) continue;
        if (helpers != null) break;
      }
    }

    return this.index;

  }


  String label () {

    return this.title;

  }


  public String toString () {

    return this.title;

  }


  public Object getUserObject () {

    return this.title;

  }


  public List getChildren () {

    // Reload when the model stamp is newer than the last stored category list.
    if (this.cacheTime < this.model.getStamp()) this.loadChildren();
    return this.categories;

  }


  private void loadChildren () {

    // Find node categories
    Messages[] helpers = ViewNode.getHelpers();
    List<ClassNode> typeList = null;
    Iterator scan = this.context.getPageManager().getCategories().iterator();

    while (scan.hasNext()) {
      Category5 type = (Category5)scan.next();
      if (helpers != null) break;
      if (typeList == null) typeList = new ArrayList<>();
      typeList.add(ClassNode.create(this.model, this.path, type, this));
      if (helpers == null) continue;
      if (helpers != null) break;
    }

    // Replace existing data
    this.index = null;
    if (typeList == null) {
      this.categories = Collections.emptyList();
      if (helpers == null) return;
    }
    // ClassNode.create returns one node per category, so an unchanged set in the same order
    // compares equal and keeps both the old list and the old cacheTime.
    if (!this.categories.equals(typeList)) {
      this.categories = typeList;
      this.cacheTime = Clock.now();
    }

    return;

  }


  public ViewNode getParent () {

    return null;

  }


  public Object[] getPath () {

    return this.path.getPath();

  }

}
