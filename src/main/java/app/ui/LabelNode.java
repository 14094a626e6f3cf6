/*
 * Leaf tree node that shows its text field as label and string form, offers its RowBinding as user
 * object and never has children.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public class LabelNode extends ViewNode {

  private String text;
  private RowBinding binding;
  private ViewNode parent;


  String label () {

    return this.text;

  }


  public String toString () {

    return this.text;

  }


  public Object getUserObject () {

    return this.binding;

  }


  public List getChildren () {

    return Collections.EMPTY_LIST;

  }


  public ViewNode getParent () {

    return this.parent;

  }


  public Object[] getPath () {

    return super.getPath();

  }

}
