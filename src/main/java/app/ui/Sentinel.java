/*
 * A leaf token that passes null to TokenBase. Its text is built once in the static block and
 * returned unchanged by toString.
 */
package app.ui;

final class Sentinel extends TokenBase {
  private static final String TEXT;

  static {
    // characters are xor-ed with the key and a position salt
    char[] buf = "".toCharArray();
    int x = 0;
    int k = 18;
    if (buf.length > 0)
    do {
      int salt;
      // The salt repeats every seven positions.
      switch(x % 7) {
        case 0 : salt = 28; break;
        case 1 : salt = 31; break;
        case 2 : salt = 61; break;
        case 3 : salt = 93; break;
        case 4 : salt = 92; break;
        case 5 : salt = 103; break;
        default: salt = 28; break;
      }
      buf[x] = (char)(buf[x] ^ (k ^ salt));
      x++;
    } while(x < buf.length);
    String str = new String(buf).intern();

    TEXT = str;
  }

  Sentinel() {
    super(null);
  }

  @Override
  public boolean isLeaf() {
		return true;
	}

	@Override
	public String toString() {
		return TEXT;
	}
}
