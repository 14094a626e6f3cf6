package app.ui;

/** A cell position of an index sheet: column index and row level, written as letters and a row number ("B3"). */
public class CellRef {

    final int index;
    final int level;

    public CellRef(int index, int level) {
        this.index = index;
        this.level = level;
    }

    public CellRef(String ref) {
        int pos = 0;
        int column = 0;
        while (pos < ref.length() && Character.isLetter(ref.charAt(pos))) {
            // Letters are read as base 26 with A=1, so "B3" gives index 1 and level 2, and "AA1"
            // gives index 26. Text without trailing digits makes parseInt throw.
            column = column * 26 + (Character.toUpperCase(ref.charAt(pos)) - 'A' + 1);
            pos++;
        }
        this.index = column - 1;
        this.level = Integer.parseInt(ref.substring(pos)) - 1;
    }

    @Override
    public String toString() {
        StringBuilder letters = new StringBuilder();
        // The inverse of parsing: index 27 gives n=28, which is "B", then n=1, which is "A",
        // making "AB".
        for (int n = index + 1; n > 0; n = (n - 1) / 26) {
            letters.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return letters.toString() + (level + 1);
    }
}
