/*
 * Parses a comma-separated line of key:value tokens into two parallel lists, keys and values,
 * where the same index in each belongs to the same token. A token without a usable colon keeps the
 * whole token as its key, and its value is looked up from that key in resolveValue. Callers build
 * instances through create, then read size, getKeys and getValue by index.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class KeyValueList {
  /**
   * Kept parallel to values: the constructor adds to both in the same step.
   */
  private final List<String> keys;
  private final List<String> values;

  /**
   * Returns null, not an empty list, for a null or empty line, so callers must check before use.
   */
  public static KeyValueList create(String line) {
    if ((line != null) && !line.isEmpty()) {
      return new KeyValueList(line);
    }
    return null;
  }

  private KeyValueList(String line) {
    int[] iArr = ColorWriterHelper.getFlags();
    keys = new ArrayList();
    values = new ArrayList();
    if ((line != null) && (line.length() != 0)) {
      List<String> tokens = TextSplitter.splitToList(line, ',');
      for (String token : tokens) {
        int idx = token.indexOf(':');
        String key = token;
        String value = null;
        // Only a colon after the first character splits the token; no colon, or a colon at index
        // 0, leaves the whole untrimmed token as the key. Example: "a : 1" gives key "a" and value
        // "1"; "a:" gives value "", which is kept and not resolved.
        if (idx > 0) {
          key = token.substring(0, idx).trim();
          value = token.substring(idx + 1).trim();
        }
        if ((key != null) || (iArr == null)) {
          keys.add(key);
          // A token without a value still gets an entry, taken from the key's lookup.
          if (value == null) {
            value = resolveValue(key);
          }
          values.add(value);
          if (iArr == null) {
            return;
          }
        }
      }
    }
  }

  /**
   * A null stored value is resolved from the key. An index out of range fails in both lookups, and
   * the catches then fall through to the empty string.
   */
  public String getValue(int idx) {
    try {
      String value = null;
      try {
        value = values.get(idx);
      } catch (Exception e) {
      }
      if (value != null) {
        return value;
      }
      return resolveValue(keys.get(idx));
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Compares the key case-insensitively against the table entries in order and returns the message
   * of the first match, from getText for some entries and getLabel for others. If nothing matches,
   * a key whose lower-case form starts with STRINGS[0] gets the text of STRINGS[23]; otherwise the
   * empty string. A null key throws NullPointerException, which getValue catches.
   */
  private String resolveValue(String key) {
    if (key.equalsIgnoreCase("")) {
      return Messages.getText(STRINGS[28]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getText(STRINGS[4]);
    }
    if (key.equalsIgnoreCase(STRINGS[5])) {
      return Messages.getText(STRINGS[7]);
    }
    if (key.equalsIgnoreCase(STRINGS[8])) {
      return Messages.getText(STRINGS[13]);
    }
    if (key.equalsIgnoreCase(STRINGS[12])) {
      return Messages.getText(STRINGS[22]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getText(STRINGS[25]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getText(STRINGS[21]);
    }
    if (key.equalsIgnoreCase(STRINGS[24])) {
      return Messages.getText(STRINGS[2]);
    }
    if (key.equalsIgnoreCase(STRINGS[14])) {
      return Messages.getText(STRINGS[26]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getLabel(STRINGS[10]);
    }
    if (key.equalsIgnoreCase(STRINGS[15])) {
      return Messages.getLabel(STRINGS[1]);
    }
    if (key.equalsIgnoreCase(STRINGS[18])) {
      return Messages.getText(STRINGS[6]);
    }
    if (key.equalsIgnoreCase(STRINGS[20])) {
      return Messages.getLabel(STRINGS[17]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getLabel(STRINGS[19]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getText(STRINGS[16]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getLabel(STRINGS[27]);
    }
    if (key.equalsIgnoreCase("")) {
      return Messages.getLabel(STRINGS[11]);
    }
    if (key.equalsIgnoreCase(STRINGS[3])) {
      return "";
    }
    if (key.equalsIgnoreCase(STRINGS[9])) {
      return "";
    }
    if (key.toLowerCase().startsWith(STRINGS[0])) {
      return Messages.getText(STRINGS[23]);
    }
    return "";
  }

  public int size() {
    return keys.size();
  }

  /**
   * Returns the internal list itself, so a caller's changes alter this object and break its
   * pairing with values.
   */
  public List<String> getKeys() {
    return keys;
  }

  private static final String[] STRINGS;

  // decodes two blocks of length-prefixed, XOR-masked segments
  static {
    String[] decoded = new String[29];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    for (int block = 0; block < 2; block++) {
      String encoded = "";
      int key = (block == 0) ? 45 : 61;
      int segmentLength = 4;
      int pos = -1;
      while (true) {
        if (encoded.isEmpty()) break;
        pos++;
        if (encoded.isEmpty()) break;
        char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
        int k = 0;
        do {
          int mask;
          switch (k % 7) {
            case 0:
              mask = 83;
              break;
            case 1:
              mask = 86;
              break;
            case 2:
              mask = 54;
              break;
            case 3:
              mask = 76;
              break;
            case 4:
              mask = 112;
              break;
            case 5:
              mask = 18;
              break;
            default:
              mask = 62;
              break;
          }
          // Each char is XORed with the block key combined with one of seven masks picked by
          // position mod 7. The char after each segment gives the next segment's length.
          chars[k] = (char) (chars[k] ^ (key ^ mask));
          k++;
        } while (k < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += segmentLength;
        if (pos >= encoded.length()) {
          break;
        }
        segmentLength = encoded.charAt(pos);
      }
    }
    STRINGS = decoded;
  }
}
