/*
 * Orders chain nodes by their ChainKey text, which is the path without its root; owner is only
 * stored.
 */
package app.ui;

import java.util.Comparator;

class KeyComparator implements Comparator<ChainNode> {
  final ItemTableModel owner;

  KeyComparator(ItemTableModel owner) {
    this.owner = owner;
  }

  @Override
  public int compare(ChainNode a, ChainNode b) {
    ChainKey keyA = a.getStatsHolder();
    ChainKey keyB = b.getStatsHolder();
    int ret = ChainKey.compare(keyA, keyB);
    return ret;
  }
}
