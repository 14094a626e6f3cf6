/*
 * Grows an array of doubles as values are appended, much as a list would. getValues hands out a
 * copy trimmed to the values actually added, so callers never see the unused capacity.
 */
package app.ui;

import java.awt.Color;
import java.util.Arrays;

/** One labelled row (series) of chart values, one value a column. */
class ScoreRow {
    private final String label;
    private double[] values;
    private int count;
    /**
     * Null until setStyle is called.
     */
    private Color color;

    ScoreRow(String label, int columns) {
        this.label = label;
        // At least one slot, so the doubling in add never stays at zero. Example: columns 0 gives
        // length 1, then it grows to 2 and then 4.
        this.values = new double[Math.max(columns, 1)];
    }

    void add(double value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, count * 2);
        }
        values[count++] = value;
    }

    void addValue(double value) {
        add(value);
    }

    void setValue(double value) {
        add(value);
    }

    double[] getValues() {
        return Arrays.copyOf(values, count);
    }

    String getLabel() {
        return label;
    }

    Color getColor() {
        return color;
    }

    void setStyle(Color color) {
        this.color = color;
    }
}
