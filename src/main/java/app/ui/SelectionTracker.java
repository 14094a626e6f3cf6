/*
 * Computes the set of item indexes that are neither used by any given document model nor an
 * ancestor of a used item. update clears the previous result and then makes three passes. First,
 * the models mark used indexes. Second, every used item and its ancestor chain is marked in a
 * covered set. Third, every item outside that covered set is recorded. The control flow also
 * checks the shared SeriesBase cache; the description here covers the case where that cache is
 * non-null.
 */
package app.ui;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectionTracker {
  /**
   * Holds the result of the last update and is cleared at the start of every call.
   */
  private final BitSet selected = new BitSet();
  private final Map<Category3, BitSet> forwardMap = new HashMap<>();
  private final Map<Category3, BitSet> reverseMap = new HashMap<>();

  public void update(Collection<DocumentModel> collection) {
    Messages[] cache = SeriesBase.getCache();
    this.selected.clear();
    Messages[] cache2 = cache;
    // An empty collection leaves the result empty and skips the item passes.
    if (collection.isEmpty()) {
      return;
    }
    BitSet bitSet = new BitSet();
    Iterator<DocumentModel> it = collection.iterator();
    while (it.hasNext()) {
      it.next().markUsed(bitSet);
      if (cache2 == null) {
        break;
      }
    }
    BitSet bitSet2 = new BitSet();
    Iterator<Item2> it2 = Session.getAllItems().iterator();
    boolean z = false;
    boolean z2 = false;
    while (true) {
      // For each item whose index the models marked, the item and its ancestors are added to
      // bitSet2. For example, with parent A and child B, a used B marks both B and A.
      if (it2.hasNext()) {
        Item2 next = it2.next();
        z2 = bitSet.get(next.getIndex());
        if (cache2 == null) {
          z = true;
          break;
        }
        if (z2) {
          markAncestors(bitSet2, next);
        }
        if (cache2 != null) {
          continue;
        }
      }
      it2 = Session.getAllItems().iterator();
      z = false;
      break;
    }
    // Walks all items again and records each one that bitSet2 does not cover. In the example
    // above, an unrelated item C is recorded and A and B are not.
    while (true) {
      if (z) {
        if (z2) {
          int index = it2.next().getIndex();
          if (!bitSet2.get(index)) {
            this.selected.set(index);
          }
          if (cache2 != null) {
            z = false;
          } else {
            return;
          }
        } else {
          return;
        }
      } else {
        z2 = it2.hasNext();
        z = true;
      }
    }
  }

  private void markAncestors(BitSet bitSet, Item2 item2) {
    Messages[] cache = SeriesBase.getCache();
    bitSet.set(item2.getIndex());
    Messages[] cache2 = cache;
    Item2 parent = item2.getParent();
    // The walk stops at the first ancestor already marked, so a chain shared by several used items
    // is walked only once.
    while (parent != null && !bitSet.get(parent.getIndex())) {
      bitSet.set(parent.getIndex());
      parent = parent.getParent();
      if (cache2 == null) {
        return;
      }
    }
  }

  /**
   * Returns the live BitSet, not a copy, so the next update changes what callers hold.
   */
  public BitSet getSelected() {
    return this.selected;
  }
}
