/*
 * Scale entry for a numbered level. Its description comes from a message keyed by index and level,
 * or else from generated text. Its short label is the trimmed part of the description before the
 * first dash.
 */
package app.ui;

public class LevelName extends Scale {

    private final String label;
    private final String description;
    private final double numericValue;
    private int cachedRank = -1;

    public LevelName(int index, int level, double value) {
        numericValue = value;
        String text;
        String key = getKey(index);
        String desc = null;
        // The level-specific message is looked up only when the base key for the index exists.
        if (Messages.isPresent(key)) {
            text = key + "." + level;
            desc = Messages.isPresent(text) ? Messages.get(text) : null;
        }
        // Fallback example: level 3 gives "3 - level 3", so the label below becomes "3".
        this.description = desc == null
            ? String.format("%d - level %d", level, level) : desc;
        int i1 = description.indexOf('-');
        if (i1 < 0) {
            label = String.format("", level);
        }
        else {
            String s = description.substring(0, i1);
            label = s.trim();
        }
    }

    @Override
    public double getValue() {
        return numericValue;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public void render(TableWriter2 w, int style) {
        String value = label;
        w.writeString(value);
    }

    @Override
    public int getIndex() {
        // The rank is computed from the numeric value once, on first use, and then reused.
        if (cachedRank < 0) {
            cachedRank = indexOf(numericValue);
        }
        return cachedRank;
    }

}
