/*
 * Holds a display title, an alias and a count. toString returns the title when it is set,
 * otherwise the alias, and a fixed fallback text only when both are null.
 */
package app.ui;

class Label {

    String title;
    String alias;
    int count;

    Label(String title, String alias) {
        this.title = title;
        this.alias = alias;
    }

    @Override
    public String toString() {
        if (title != null) {
            return title;
        }
        if (alias != null) {
            return alias;
        }
        return defaultText;
    }

    private static final String defaultText;

    // Decodes the fallback text with a position-dependent XOR key.
    static {
        char[] obf = "".toCharArray();
        char[] plain = new char[obf.length];
        int key = ((int) 't');
        int i = 0;
        // The guard skips the do-while for an empty text, because its body would otherwise index
        // past the end.
        if (obf.length > 0)
        do {
            plain[i] = (char) (obf[i] ^ (key ^ ((i % 7 == 0) ? 118 : (i % 7 == 1) ? 19 : (i % 7 == 2) ? 20 : (i % 7 == 3) ? 23 : (i % 7 == 4) ? 105 : (i % 7 == 5) ? 10 : 5)));
            i++;
        } while (i < plain.length);
        defaultText = new String(plain).intern();
    }
}
