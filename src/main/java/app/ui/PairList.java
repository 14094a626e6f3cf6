/*
 * Maps keys to values with two parallel lists, where the same index in each forms one pair, using
 * linear search by Objects.equals so null keys are allowed. Both put and get call
 * DialogReporter.getSupportUrl first and stop scanning when it returns null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PairList<K, V> {
  private final ArrayList<K> keys;
  private final ArrayList<V> values;

  public PairList() {
    this.keys = new ArrayList<>();
    this.values = new ArrayList<>();
  }

  public void put(K kv, V vv) {
    var chkPoint = DialogReporter.getSupportUrl();
    for (int i = 0; i < keys.size(); i++) {
      boolean equal = Objects.equals(keys.get(i), kv);
      // A null result makes put return without storing anything, unless the list is empty and the
      // loop never runs.
      if (chkPoint == null)
        return;
      if (equal) {
        values.set(i, vv);
        return;
      }
    }
    keys.add(kv);
    values.add(vv);
  }

  public V get(K kv) {
    var chkPoint = DialogReporter.getSupportUrl();
    for (int i = 0; i < keys.size(); i++) {
      if (Objects.equals(keys.get(i), kv))
        return values.get(i);
      if (chkPoint == null)
        break;
    }
    return null;
  }

  /**
   * Returns the live internal list, in insertion order, so changes through it alter the stored
   * values.
   */
  public List<V> getValues() {
    return values;
  }
}
