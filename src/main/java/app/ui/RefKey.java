package app.ui;

import java.util.Objects;

public class RefKey {
  private Category3 target;
  private Page kind;
  private int hash;
  private static final String[] STRINGS;

  // Decodes the packed string table.
  static {
    String[] strings = new String[3];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int length = '\u0007';
    int pos = 0;
    while (true) {
      if (packed.length() == 0) break;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] = (char) (chars[index] ^ (58 ^ mask(index)));
      }
      strings[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        break;
      }
      length = packed.charAt(pos++);
    }
    STRINGS = strings;
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 32;
      case 1:
        return 95;
      case 2:
        return 42;
      case 3:
        return 5;
      case 4:
        return 106;
      case 5:
        return 44;
      default:
        return 21;
    }
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    if (target != null) {
      b.append(STRINGS[2]).append(target.getName()).append(STRINGS[1]);
    }
    if (kind != null) {
      b.append(STRINGS[0]).append(kind.getName());
    }
    return b.toString();
  }

  public RefKey() {
  }

  RefKey(Category3 t, Page k) {
    set(t, k);
  }

  RefKey set(Category3 t, Page k) {
    target = t;
    kind = k;
    hash = 0;
    return this;
  }

  @Override
  public boolean equals(Object p) {
    if (this == p) {
      return true;
    }
    if (p == null || getClass() != p.getClass()) {
      return false;
    }
    RefKey k = (RefKey) p;
    if (!Objects.equals(kind, k.kind)) {
      return false;
    }
    if (!Objects.equals(target, k.target)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (hash == 0) {
      int r = 0;
      r = 31 * r + (target != null ? target.hashCode() : 0);
      r = 31 * r + (kind != null ? kind.hashCode() : 0);
      hash = r;
    }
    return hash;
  }

  public Category3 getTarget() {
    return target;
  }

  public Page getKind() {
    return kind;
  }

  public Category3 getGroup() {
    return target;
  }

  public Page getPage() {
    return kind;
  }
}
