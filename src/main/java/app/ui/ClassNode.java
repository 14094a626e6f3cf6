/*
 * Tree node for one Category5, whose children are the MemberNodes of the category's unchecked
 * model nodes. The model's categoryViews map holds one instance per category. The child list is
 * cached in categoryChildren and reloaded once the model stamp passes the node's cacheTime.
 * Construction records the node's TreePath in pathCache and loads children at once, and
 * collectInto passes each member subtree into a shared map.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class ClassNode extends ViewNode {

  private final ObjectTreeModel model;
  private final Category5 type;
  private final ViewNode parent;
  private final TreePath path;
  private long cacheTime;

  /**
   * Returns the node already made for this category if there is one, so path and parent only
   * matter on the first call for a given type.
   */
  static ClassNode create (ObjectTreeModel model, TreePath path, Category5 type, ViewNode parent) {

    ClassNode instance = model.categoryViews.get(type);

    if (instance == null) {
      instance = new ClassNode(model, path, type, parent);
      model.categoryViews.put(type, instance);
    }

    return instance;

  }


  private ClassNode (ObjectTreeModel model, TreePath path, Category5 type, ViewNode parent) {

    // Initialize node
    this.cacheTime = Long.MIN_VALUE;
    this.model = model;
    this.type = type;
    this.parent = parent;
    this.icon = IconLibrary.getCategoryIcon();
    this.path = path.pathByAddingChild(this);
    model.pathCache.put(type, this.path);

    // Fetch member nodes
    this.loadChildren(null);
    return;

  }


  String label () {

    return this.type.toString();

  }


  public String toString () {

    return this.type.toString();

  }


  public Object getUserObject () {

    return this.type;

  }


  public List getChildren () {

    List nodes = model.categoryChildren.get(this.type);

    if (nodes == null || cacheTime < model.getStamp()) {
    	// Reload children cache
    	nodes = loadChildren(nodes);
    }

    return nodes;

  }

  private List loadChildren(List nodes) {
	// Fetch current nodes
	Messages[] helpers = ViewNode.getHelpers();
	List actions = null;

	// Insert member nodes
	Iterator scan = this.type.getNodes().iterator();
	boolean unchanged;

	compare: {
		while (scan.hasNext()) {
			ModelNode node = (ModelNode) scan.next();
			unchanged = node.isChecked();
			if (helpers != null) break compare;
			// Checked nodes are left out of the child list.
			if (unchanged) continue;
			if (actions == null) actions = new ArrayList();
			actions.add(MemberNode.create(model, path, node, this));
		}

		// Empty results are not cached
		if (actions == null) {
			nodes = Collections.EMPTY_LIST;
			if (helpers == null) return nodes;
		}
		// On the first load with results, the list is stored and stamped without any comparison.
		if (nodes == null) {
			nodes = actions;
			model.categoryChildren.put(this.type, actions);
			cacheTime = Clock.now();
			return nodes;
		}
		// MemberNode.create returns one instance per model node, so the same members in the same
		// order give equal lists. In that case the old list is kept and cacheTime is not advanced,
		// so the next getChildren compares again.
		unchanged = nodes.equals(actions);
	}

	if (unchanged) return nodes;

	// Replace contents of node
	nodes = actions;
	model.categoryChildren.put(this.type, actions);
	cacheTime = Clock.now();
	return nodes;
  }


  public ViewNode getParent () {

    return this.parent;

  }


  public Object[] getPath () {

    return this.path.getPath();

  }


  public void collectInto (Map<Object, ViewNode> collector) {

    // Insert node in collector
    Messages[] helpers = ViewNode.getHelpers();
    Iterator scan = this.getChildren().iterator();

    while (scan.hasNext()) {
      ((MemberNode)scan.next()).collectInto(collector);
      if (helpers != null) break;
    }

    return;

  }

}
