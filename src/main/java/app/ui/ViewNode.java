/*
 * Base tree node with defaults that subclasses override: no label, user object, parent or path,
 * and no children. childIterator and isLeaf both go through getChildren, so a subclass's caching
 * and reload rules apply to them too. The helpers array is static, so setHelpers affects every
 * node at once.
 */
package app.ui;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ViewNode {

  protected Icon icon;

  private static Messages[] helpers;


  ViewNode () {

    // Initialize icon
    this.icon = null;
    return;

  }


  String label () {

    return null;

  }


  public Object getUserObject () {

    return null;

  }


  public List getChildren () {

    return Collections.EMPTY_LIST;

  }


  public Iterator childIterator () {

    return this.getChildren().iterator();

  }


  public boolean isLeaf () {

    return this.getChildren().size() == 0;

  }


  public ViewNode getParent () {

    return null;

  }


  public Object[] getPath () {

    return null;

  }

public static void setHelpers(Messages[] helpers) {
    ViewNode.helpers = helpers;
}
public static Messages[] getHelpers() {
    return helpers;
}
static {

	if (ViewNode.getHelpers() != null) {
		ViewNode.setHelpers(new Messages[1]);
	}
}

}
