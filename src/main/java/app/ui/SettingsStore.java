/*
 * Holds the viewer's editable state as two maps keyed by setting key, an on/off flag and a text
 * value, and one key may have both. setFromText parses the stored text form into these maps, and
 * getDisplayValue turns them back into text, prefixing the value when the flag is on. keys() is
 * the union of both maps' keys, so saving covers keys that have only a flag or only a value.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SettingsStore {
  Map<String, Boolean> flags = new HashMap<>();
  Map<String, String> values = new HashMap<>();

  /**
   * Null or empty input is ignored. A lowercased value starting with the prefix turns the flag on
   * and stores the rest after the first five characters; a value equal to checkedType1, ignoring
   * case, sets only the flag; one equal to checkedType2 stores nothing; anything else is stored as
   * a plain value.
   */
  void setFromText(String key, String value) {
    if (value != null && !value.isEmpty()) {
      String prefix = strings[3];
      String checkedType1 = strings[2];
      String checkedType2 = strings[4];
      if (value.toLowerCase().startsWith(prefix)) {
        this.flags.put(key, true);
        value = value.substring(5);
        this.values.put(key, value);
      } else if (value.equalsIgnoreCase(checkedType1)) {
        this.flags.put(key, true);
      } else if (value.equalsIgnoreCase(checkedType2)) {
        return;
      } else {
        this.values.put(key, value);
      }

    }
  }

  void setFlag(String key, boolean value) {
    this.flags.put(key, value);
  }

  void setValue(String key, String value) {
    this.values.put(key, value);
  }

  /**
   * Keys never set read as false.
   */
  boolean isFlag(String key) {
    Boolean value = this.flags.get(key);
    if (value == null) {
      value = false;
    }

    return value != null ? value : false;
  }

  String getValue(String key) {
    return this.values.get(key);
  }

  /**
   * With the flag on, no value gives the marker alone and a value gives the prefix plus the value;
   * with the flag off, the raw value is returned and may be null.
   */
  String getDisplayValue(String key) {
    String value = this.values.get(key);
    if (this.isFlag(key)) {
      if (value == null) {
        value = strings[1];
      } else {
        value =  (strings[0] + value);
      }
    }

    return value;
  }

  public Set<String> keys() {
    Set<String> result = new HashSet<>();
    result.addAll(this.flags.keySet());
    result.addAll(this.values.keySet());
    return result;
  }

  private static final String[] strings;

  // Decodes the string table from two encoded blocks of length-prefixed chunks.
  static {
    // Entries are filled with the empty string first, so an entry that is never decoded reads as
    // empty rather than null.
    String[] table = new String[5];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 5;
    int key = 95;
    int position = -1;
    boolean lastBlock = false;
    while (true) {
      if (encodedLength == 0) break;
      char[] chunk = encoded.substring(++position, position + chunkLength).toCharArray();
      for (int index = 0; index < chunk.length; index++) {
        switch (index % 7) {
          case 0:
            chunk[index] ^= key ^ 16;
            break;
          case 1:
            chunk[index] ^= key ^ 70;
            break;
          case 2:
            chunk[index] ^= key ^ 88;
            break;
          case 3:
            chunk[index] ^= key ^ 97;
            break;
          case 4:
            chunk[index] ^= key ^ 58;
            break;
          case 5:
            chunk[index] ^= key ^ 43;
            break;
          default:
            chunk[index] ^= key ^ 84;
        }
      }
      table[count++] = new String(chunk).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = 5;
      key = 85;
      position = -1;
    }
    strings = table;
  }

}
