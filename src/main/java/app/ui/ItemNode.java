/*
 * Tree node for one link Annotation. Its children are further ItemNodes for the links between its
 * command (the annotation's second node) and the project's unchecked page nodes. commandActions
 * holds one instance per annotation. The label is fixed at construction, while children are found
 * only when getChildren or isLeaf asks, and the resulting list is shared through itemActions,
 * keyed by the command.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ItemNode extends ViewNode {

  private final ObjectTreeModel model;
  private final Annotation item;
  private final ViewNode parent;
  private String label;
  private long cacheTime;

  /**
   * Reuses the node already made for this annotation, so the parent passed on later calls is
   * ignored.
   */
  static ItemNode create (ObjectTreeModel model, Annotation item, ViewNode parent) {

    ItemNode instance = model.commandActions.get(item);

    if (instance == null) {
      instance = new ItemNode(model, item, parent);
      model.commandActions.put(item, instance);
    }

    return instance;

  }


  private ItemNode (ObjectTreeModel model, Annotation item, ViewNode parent) {

    // Initialize view node
    super();
    Messages[] helpers = ViewNode.getHelpers();
    this.cacheTime = Long.MIN_VALUE;
    this.model = model;
    this.item = item;
    this.parent = parent;

    //  Fetch command arguments
    ModelNode command = item.getSecond();
    this.icon = IconLibrary.getLinkIcon();
    String link = item.describe();

    // With an empty description the label is only the command text; otherwise labelFormat combines
    // the description and the command text.
    if (link.length() == 0) {
      this.label = command.toString();
      if (helpers == null) return;
    }
    this.label = String.format(labelFormat, link, command.toString());
    return;

  }


  String label () {

    return this.label;

  }


  public String toString () {

    return this.label;

  }


  public Object getUserObject () {

    return this.item;

  }


  public List getChildren () {

    // Fetch existing children
    Messages[] helpers = ViewNode.getHelpers();
    ModelNode command = this.item.getSecond();
    // The cache is keyed by command, so item nodes with the same command share one list but each
    // keeps its own cacheTime.
    List nodes = this.model.itemActions.get(command);

    if ((nodes != null) && (this.cacheTime >= this.model.getStamp())) return nodes;

    // Find available actions
    Project context = command.context;
    Iterator scan = context.getPageManager().getNodes().iterator();
    List actions = null;
    boolean unchanged;

    compare: {
      while (scan.hasNext()) {
        ModelNode node = (ModelNode)scan.next();
        unchanged = node.isChecked();
        if (helpers != null) break compare;
        if (unchanged) continue;
        // A non-null annotation means the command links to this page node, and ItemNode.create
        // turns it into a child.
        Annotation action = command.getLinkBetween(node);

        if (action != null) {
          if (actions == null) actions = new ArrayList();
          actions.add(ItemNode.create(this.model, action, this));
        }
      }

      // Unlike ClassNode and MemberNode, an empty result is stored here as an empty list, so it is
      // cached too.
      if (actions == null) actions = Collections.emptyList();
      unchanged = (nodes != null) && nodes.equals(actions);
    }

    // Equal lists keep the old one and leave cacheTime unchanged, so a newer stamp makes the next
    // call scan again.
    if (unchanged) return nodes;

    // Replace existing nodes
    nodes = actions;
    this.model.itemActions.put(command, actions);
    this.cacheTime = Clock.now();
    return nodes;

  }


  /**
   * Goes through getChildren, so asking for leaf status can run the full scan of page nodes.
   */
  public boolean isLeaf () {

    return this.getChildren().size() == 0;

  }


  public ViewNode getParent () {

    return this.parent;

  }


  public Object[] getPath () {

    return super.getPath();

  }

private static final String labelFormat;
	static {
		char[] formatText = "".toCharArray();
		int i = 0;
		if (formatText.length > 0)
		do {
			if (formatText.length == 0) break;
			switch (i % 7) {
			case 0:
				formatText[i] ^= 100 ^ 16;
				break;
			case 1:
				formatText[i] ^= 100 ^ 89;
				break;
			case 2:
				formatText[i] ^= 100 ^ 44;
				break;
			case 3:
				formatText[i] ^= 100 ^ 54;
				break;
			case 4:
				formatText[i] ^= 100 ^ 91;
				break;
			case 5:
				formatText[i] ^= 100 ^ 99;
				break;
			default:
				formatText[i] ^= 100 ^ 116;
				break;
			}
			i++;
		} while (i < formatText.length);
		labelFormat = new String(formatText).intern();
	}

}
