/*
 * Reads one system property whose name is recovered at class load and records whether its
 * lowercased value starts with either of two recovered prefixes; the getters only return those
 * cached results. The static initializer cuts a packed constant into length-prefixed segments and
 * passes each one through descramble, storing results in order as markers 0, 1 and 2. Marker 1
 * names the property, while markers 0 and 2 are the prefixes tested. isOsx and isWindows read
 * os.name on each call instead.
 */
package app.ui;

public class OsDetector {

  private static String propertyValue;
  private static boolean primaryMatch;
  private static boolean secondaryMatch;

  public static String getPropertyValue() {
    return propertyValue;
  }

  public static boolean isPrimaryMatch() {
    return primaryMatch;
  }

  public static boolean isSecondaryMatch() {
    return secondaryMatch;
  }

  // XOR-decodes one segment of the packed string constants
  private static String descramble(char[] chars) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 111;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 92;
          break;
        case 5:
          mask = 62;
          break;
        default:
          mask = 116;
          break;
      }
      // Each char is XORed with 79 ^ mask, and the mask cycles with period 7 on the index;
      // applying the same pass twice restores the input.
      chars[i] = (char) (chars[i] ^ (79 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  static {
    String packed = "";
    int packedLength = packed.length();

    String[] markers = new String[3];
    java.util.Arrays.fill(markers, "");
    int markerIndex = 0;

    // segments are length-prefixed; the first one has a fixed length of 7
    int window = 7;
    int cursor = -1;
    // Cursor is pre-incremented, so each segment starts one past the char used as the length of
    // the previous one: the first segment is [0,7), the char at 7 gives the next length w, and the
    // next segment is [8, 8+w).
    while (true) {
      cursor++;
      if (packedLength == 0) break;
      String segment = packed.substring(cursor, cursor + window);
      markers[markerIndex++] = descramble(segment.toCharArray());
      if ((cursor += window) >= packedLength) {
        break;
      }
      window = packed.charAt(cursor);
    }

    // When marker 1 is empty no property is read and the value is simply empty.
    propertyValue = markers[1].isEmpty() ? "" : System.getProperty(markers[1], "");

    if (null != propertyValue) {
      // Only the property value is lowercased, so a marker that holds uppercase letters can never
      // match.
      primaryMatch = propertyValue.toLowerCase().startsWith(markers[0]);
      secondaryMatch = propertyValue.toLowerCase().startsWith(markers[2]);
    }
  }

  public static boolean isOsx() {
    return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
  }

  public static boolean isWindows() {
    return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
  }
}
