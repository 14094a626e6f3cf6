/*
 * Holds a column and row pair and formats it with a pattern that decode builds once when the class
 * loads.
 */
package app.ui;

class GridPoint {

    int column, row;

    GridPoint(int x, int y) {
        this.column = x;
        this.row = y;
    }

    @Override
    public String toString() {
        // The pattern is given column first, then row.
        return String.format(formatPattern, column, row);
    }

    private static final String formatPattern;

    static {
        // Runs once when the class loads, so every instance shares the same pattern.
        formatPattern = decode("");
    }

    // XOR decoding of the stored string, key chosen by character position
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        // Empty input returns at once; without this the do-while would read cs[0] of an empty
        // array.
        if (cs.length == 0) return "";
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 103;
                    break;
                case 1:
                    k = 70;
                    break;
                case 2:
                    k = 55;
                    break;
                case 3:
                    k = 85;
                    break;
                case 4:
                    k = 19;
                    break;
                case 5:
                    k = 20;
                    break;
                default:
                    k = 61;
                    break;
            }
            // Each char is XORed with 10 ^ k, where k repeats every 7 positions.
            cs[i] = (char) (cs[i] ^ (10 ^ k));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

}
