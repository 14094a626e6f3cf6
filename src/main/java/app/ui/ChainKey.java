/*
 * Path key made of a root Component2 followed by pairs of Category and Component2, each key built
 * by appending one pair to a parent key. The constructor computes the display text and an XOR hash
 * of all elements once. After that, equals compares element by element, while hashCode and compare
 * use the cached values. KeyComparator orders chain nodes by this text.
 */
package app.ui;

class ChainKey {
  private final Object[] values;
  private final String text;
  private int hash;

  ChainKey(Component2 first) {
    values = new Object[1];
    values[0] = first;
    // A root key has empty text and takes its hash from its single component.
    text = "";
    hash = first.hashCode();
  }

  ChainKey(ChainKey parent, Category label, Component2 key) {
    int[] flow = Component2.getSharedState();
    // Copies the parent's elements and appends the new label and component, so a key with n pairs
    // holds 1 + 2n values: a root holds 1, its child holds 3.
    values = new Object[parent.size() + 2];
    System.arraycopy(parent.values, 0, values, 0, parent.size());
    values[values.length - 2] = label;
    values[values.length - 1] = key;
    StringBuilder sb = new StringBuilder();
    boolean flag;
    // Starts at 1, so the root is left out of the text. Each pair renders as '[', label name, a
    // table separator, component name, ']'.
    for(int x = 1; x < values.length; x++) {
      flag = values[x] instanceof Category;
      if(flow == null) break;
      if(flag) {
        Category label1 = (Category)values[x];
        sb.append('[').append(label1.getName()).append(TEXT_TABLE[3]);
      }
      if(values[x] instanceof Component2)
        sb.append(((Component2)values[x]).getName()).append(']');
    }
    text = sb.toString();
    // XOR ignores order, so keys holding the same elements in a different order share a hash;
    // equals still tells them apart.
    int combined = 0;
    for(Object o : values) {
      combined ^= o.hashCode();
      // A null shared state returns before hash is assigned, which leaves it at 0.
      if(flow == null)
        return;
    }
    hash = combined;
  }

  private int size() {
    int ret = values.length;
    return ret;
  }

  @Override
  public String toString() {
    return text;
  }

  /**
   * Builds a longer form than toString from each element's own toString plus table separators,
   * again skipping the root at index 0.
   */
  public String describe() {
    StringBuilder result = new StringBuilder(TEXT_TABLE[4]);
    int[] stateTable = Component2.getSharedState();
    for(int i = 1; i < values.length; i++) {
      if(values[i] instanceof Category) {
        Category label = (Category)values[i];
        result.append(label.toString()).append(TEXT_TABLE[0]);
      }
      if(values[i] instanceof Component2) {
        Component2 key = (Component2)values[i];
        result.append(TEXT_TABLE[2]).append(key.toString()).append(TEXT_TABLE[1]);
      }
      if(stateTable == null) break;
    }
    return result.toString();
  }

  /**
   * Compares only the cached text, which omits the root. Two keys that differ only in their root
   * therefore compare as 0 even though equals returns false.
   */
  public static int compare(ChainKey a, ChainKey b) {
    return a.toString().compareTo(b.toString());
  }

  @Override
  public boolean equals(Object o) {
    int[] state = Component2.getSharedState();
    if(this == o) return true;
    if(o != null && this.getClass() == o.getClass()) {
      ChainKey other = (ChainKey)o;
      // Equality is element-wise and in order, and it includes the root, unlike the text used by
      // compare.
      if(values.length != other.values.length) return false;
      boolean flag;
      for(int x = 0; x < values.length; x++) {
        flag = values[x].equals(other.values[x]);
        if(state == null) return flag;
        if(!flag) return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The values array is never modified after construction, so the cached hash stays consistent
    // with equals for unchanged elements.
    int ret = hash;
    return ret;
  }

  private static final String[] TEXT_TABLE;
  static {
    // each segment is prefixed by its length; characters are xor-ed with the key and a position salt
    int count = 0, segmentLen = 4, key = 46;
    String[] segments = new String[5];
    java.util.Arrays.fill(segments, "");
    String encoded = "";
    boolean lastPart = false;
    int cursor = 0;
    char[] mask;

    while(true) {
      if (encoded.isEmpty()) break;
      mask = encoded.substring(cursor, cursor + segmentLen).toCharArray();
      int x = 0;
      do {
        int salt;
        switch(x % 7) {
          case 0 : salt = 111; break;
          case 1 : salt = 51; break;
          case 2 : salt = 23; break;
          case 3 : salt = 95; break;
          case 4 : salt = 80; break;
          case 5 : salt = 110; break;
          default: salt = 38; break;
        }
        mask[x] = (char)(mask[x] ^ (key ^ salt));
        x++;
      } while(x < mask.length);
      segments[count++] = new String(mask).intern();
      cursor += segmentLen;
      if(cursor < encoded.length()) {
        segmentLen = encoded.charAt(cursor);
        cursor++;
        continue;
      }
      // After the first input is used up, the loop restarts once over a second input with its own
      // starting length; lastPart stops a third pass.
      if(lastPart)
        break;
      // the second part of the table uses its own key
      lastPart = true;
      encoded = "";
      segmentLen = 2;
      key = 110;
      cursor = 0;
    }

    TEXT_TABLE = segments;
  }
}
