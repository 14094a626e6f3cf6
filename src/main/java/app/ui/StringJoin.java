/*
 * Null-tolerant string helpers: emptiness tests and a join that places a separator only between
 * two non-empty parts. The separator is produced once at class load by descramble.
 */
package app.ui;

public class StringJoin {

  private static final String separator = descramble("".toCharArray());

  // XOR-decodes an embedded string constant
  private static String descramble(char[] chars) {
    int i = 0;
    // Needed because the do-while body would index chars[0] even for an empty array.
    if (chars.length == 0) return "";
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 124;
          break;
        case 2:
          mask = 40;
          break;
        case 3:
          mask = 107;
          break;
        case 4:
          mask = 102;
          break;
        case 5:
          mask = 111;
          break;
        default:
          mask = 17;
          break;
      }
      // XORs each char with 66 ^ mask, the mask cycling every 7 positions.
      chars[i] = (char) (chars[i] ^ (66 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
  
  public static boolean isNullOrEmpty(String testValue) {
    return testValue == null || testValue.isEmpty();
  }

  /**
   * For example ("a", null) gives "a", (null, "b") gives "b", (null, null) gives null, and ("a",
   * "b") gives "a" + separator + "b".
   */
  public static String joinNonEmpty(String lead, String follow) {
    return (isNullOrEmpty(lead)) ? follow
           : (isNullOrEmpty(follow)) ? lead
           : lead + separator + follow;
  }  
}
