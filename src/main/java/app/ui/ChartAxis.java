/*
 * Holds a chart's value axis as parallel lists of tick labels and values, and tracks the smallest
 * and largest value added. The static factories build evenly spaced ticks over a range, and add
 * and its aliases append single ticks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Value axis of a chart: a title, labelled ticks and the value range they span (the owner passed to the factories is not consulted). */
class ChartAxis {
    private final String title;
    private final boolean continuous;
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    ChartAxis(String title) {
        this(title, false);
    }

    ChartAxis(String title, boolean continuous) {
        this.title = title;
        this.continuous = continuous;
    }

    static ChartAxis of(Object owner, double min, double max, boolean continuous) {
        ChartAxis axis = new ChartAxis("", continuous);
        // An inverted range starts from zero, and an empty or negative span is widened to one, so
        // the log below never sees zero.
        if (min > max) {
            min = 0;
        }
        if (max - min <= 0) {
            max = min + 1;
        }
        // Step is a power of ten near a fifth of the span, doubled while that would give over ten
        // ticks; e.g. 0..37 starts at 1, then doubles to 2 and 4, giving ticks 0, 4, ..., 36.
        double step = Math.pow(10, Math.floor(Math.log10((max - min) / 5)));
        while ((max - min) / step > 10) {
            step *= 2;
        }
        double start = Math.floor(min / step) * step;
        for (double v = start; v < max + step / 2; v += step) {
            // Rounding to a multiple of step removes drift from the repeated addition; steps of
            // one or more give whole-number labels.
            double tick = Math.round(v / step) * step;
            axis.add(step >= 1 ? String.valueOf(Math.round(tick)) : String.valueOf((float) tick), tick);
        }
        return axis;
    }

    static ChartAxis create(Object owner, double min, double max, boolean continuous) {
        return of(owner, min, max, continuous);
    }

    static ChartAxis forRange(Object owner, double min, double max, boolean continuous) {
        return of(owner, min, max, continuous);
    }

    void add(String label, double value) {
        labels.add(label);
        values.add(value);
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    void addLabel(String label, double value) {
        add(label, value);
    }

    void addTick(String label, double value) {
        add(label, value);
    }

    int getTickCount() {
        return values.size();
    }

    String getLabel(int i) {
        return labels.get(i);
    }

    double getValue(int i) {
        return values.get(i);
    }

    double getMin() {
        // Without ticks, min and max still hold their sentinels, so an empty axis reports 0 to 1.
        return values.isEmpty() ? 0 : min;
    }

    double getMax() {
        return values.isEmpty() ? 1 : max;
    }
}
