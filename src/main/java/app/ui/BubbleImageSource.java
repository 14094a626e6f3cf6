package app.ui;

/** Bubble chart: a scatter chart whose points grow with their value. */
class BubbleImageSource extends ScatterImageSource {
    BubbleImageSource(ChartModel chart) {
        super(chart);
    }

    @Override
    int pointSize(double value, double min, double max) {
        // The size runs from 6 at min to 30 at max; halfway gives 6 + round(24 * 0.707) = 23.
        // Values below min give 6. When max equals min, a value at min gives NaN, which rounds to
        // 0, so the size is 6.
        return 6 + (int) Math.round(24 * Math.sqrt(Math.max(value - min, 0) / (max - min)));
    }
}
