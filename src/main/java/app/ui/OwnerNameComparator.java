/*
 * Orders chain nodes alphabetically by the title of their registry node.
 */
package app.ui;

import java.util.Comparator;

class OwnerNameComparator implements Comparator<ChainNode> {
  final ItemTableModel owner;

  OwnerNameComparator(ItemTableModel owner) {
    this.owner = owner;
  }

  @Override
  public int compare(ChainNode a, ChainNode b) {
    ResourceNode ownerA = a.getRegistry();
    String nameA = ownerA.getTitle();
    ownerA = b.getRegistry();
    String nameB = ownerA.getTitle();
    int ret = nameA.compareTo(nameB);
    // When titles are equal, root component names break the tie, so nodes under one owner sort by
    // item name.
    if(ret == 0) {
      Component2 itemA = a.getRoot(), itemB = b.getRoot();
      nameA = itemA.getName();
      nameB = itemB.getName();
      ret = nameA.compareTo(nameB);
    }
    return ret;
  }
}
