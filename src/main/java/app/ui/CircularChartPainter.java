package app.ui;

/** Circular chart of a report. */
class CircularChartPainter extends DonutImageSource {
    CircularChartPainter(ChartModel chart) {
        // Draws through DonutImageSource unchanged.
        super(chart);
    }
}
