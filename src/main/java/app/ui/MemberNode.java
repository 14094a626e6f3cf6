/*
 * Tree node for one ModelNode. Its children are MemberNodes for its unchecked child nodes,
 * followed, when the model's options filter allows, by ItemNodes for its links to the project's
 * unchecked page nodes. itemViews holds one instance per model node, and the child list is cached
 * in itemChildren under the same stamp rule as ClassNode. The constructor loads children and
 * builds each child MemberNode through create, so making one member node builds its whole member
 * subtree at once, while the ItemNodes below it stay lazy.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class MemberNode extends ViewNode {

  private final ObjectTreeModel model;
  private ModelNode member;
  private final ViewNode parent;
  private final TreePath path;
  private long cacheTime;

  /**
   * Returns the node already made for this model node, so the path and parent from the first call
   * stick.
   */
  static MemberNode create (ObjectTreeModel model, TreePath path, ModelNode value, ViewNode parent) {

    MemberNode instance = model.itemViews.get(value);

    if (instance == null) {
      instance = new MemberNode(model, path, value, parent);
      model.itemViews.put(value, instance);
    }

    return instance;

  }


  private MemberNode (ObjectTreeModel model, TreePath path, ModelNode value, ViewNode parent) {

    // Initialize view node
    this.cacheTime = Long.MIN_VALUE;
    this.model = model;
    this.member = value;
    this.parent = parent;
    this.icon = value.getIcon(false);
    this.path = path.pathByAddingChild(this);
    // Records the path in pathCache under the model node.
    model.pathCache.put(value, this.path);

    // Fetch child nodes
    this.loadChildren(null);
    return;

  }


  /**
   * The tree label uses the display path, while toString uses the model node's own text.
   */
  String label () {

    return this.member.getDisplayPath();

  }


  public String toString () {

    return this.member.toString();

  }


  public Object getUserObject () {

    return this.member;

  }


  public List getChildren () {

    List nodes = model.itemChildren.get(this.member);

    if (nodes == null || cacheTime < model.getStamp()) {
    	// Reload children cache
    	nodes = loadChildren(nodes);
    }

    return nodes;

  }


  public ViewNode getParent () {

    return this.parent;

  }


  public Object[] getPath () {

    return path.getPath();

  }

  private List loadChildren(List nodes) {
	// Fetch member fields
	Messages[] helpers = ViewNode.getHelpers();
	Project context = this.member.context;

	// Find child nodes
	List actions = null;
	boolean flag;
	checks: {
		if (this.member.hasChildren()) {
			Iterator scan = this.member.getChildren().iterator();

			while (scan.hasNext()) {
				ModelNode node = (ModelNode) scan.next();
				flag = node.isChecked();
				if (helpers != null) break checks;
				if (flag) continue;
				if (actions == null) actions = new ArrayList();
				actions.add(MemberNode.create(model, path, node, this));
			}
		}
		// The options filter is asked with a null annotation. Its answer decides whether any
		// command link nodes are added: true for AcceptAllFilter, false for the base NodeFilter.
		flag = this.model.getOptions().accepts(null);
	}

	// Find command nodes
	boolean unchanged;
	compare: {
		if (flag) {
			Iterator scan = context.getPageManager().getNodes().iterator();

			while (scan.hasNext()) {
				ModelNode node = (ModelNode) scan.next();
				unchanged = node.isChecked();
				if (helpers != null) break compare;
				if (unchanged) continue;
				Annotation action = this.member.getLinkBetween(node);

				if (action != null) {
					if (actions == null) actions = new ArrayList();
					actions.add(ItemNode.create(model, action, this));
				}
			}
		}

		// Empty results are not cached
		if (actions == null) {
			nodes = Collections.EMPTY_LIST;
			if (helpers == null) return nodes;
		}
		if (nodes == null) {
			nodes = actions;
			model.itemChildren.put(this.member, actions);
			cacheTime = Clock.now();
			return nodes;
		}
		// The same model nodes give the same instances, so the lists are equal when nothing moved;
		// then the old list stays and cacheTime is not advanced.
		unchanged = nodes.equals(actions);
	}

	if (unchanged) return nodes;

	// Replace existing children
	nodes = actions;
	model.itemChildren.put(this.member, actions);
	cacheTime = Clock.now();
	return nodes;
  }


  public void collectInto (Map<Object, ViewNode> collector) {

    // Insert node in collection
    Messages[] helpers = ViewNode.getHelpers();
    // Keys are model nodes; ItemNode children are skipped, so only member nodes reach the map.
    collector.put(this.getUserObject(), this);
    Iterator scan = this.getChildren().iterator();

    while (scan.hasNext()) {
      Object item = scan.next();
      if (item instanceof MemberNode) {
        ((MemberNode)item).collectInto(collector);
      }
      if (helpers != null) break;
    }

    return;

  }

}
