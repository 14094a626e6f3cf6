/*
 * Pairs a tree element with the items matched from the words of a node's outer HTML, and keeps a
 * hash built by XOR over the owner and those items so instances can serve as keys. Equality
 * compares the owner and the item list in order, while the XOR hash ignores order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ClassGroup {
  public static ClassGroup create(TreeItem5 element, Node root) {
    Messages[] instrs = SeriesBase.getCache();
    List<Item2> groupClasses = new ArrayList<>();
    // Words with no matching item are skipped; if SeriesBase.getCache() returns null the loop
    // stops after the first word.
    for (String cls : TextSplitter.splitWords(root.outerHtml())) {
      Item2 c = Destinations.findItem(cls);
      if (c != null) {
        groupClasses.add(c);
      }
      if (instrs == null) {
        break;
      }
    }
    return new ClassGroup(element, groupClasses);
  }

  private ClassGroup(TreeItem5 element, List<Item2> groupClasses) {
    Messages[] instrs = SeriesBase.getCache();
    owner = element;
    classes = groupClasses;

    // hash starts at zero and XOR folds in the owner and each item, so an item listed twice
    // cancels out, e.g. items [a, a] add nothing, the same as an empty list.
    hash ^= owner.hashCode();
    for (Item2 c : classes) {
      hash ^= c.hashCode();
      if (instrs == null) {
        break;
      }
    }
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }
    if (that == null || getClass() != that.getClass()) {
      return false;
    }
    ClassGroup c = (ClassGroup) that;
    return owner.equals(c.owner) && classes.equals(c.classes);
  }

  public List<Item2> getClasses() {
    return classes;
  }

  private final TreeItem5 owner;
  private final List<Item2> classes;
  private int hash;
}
