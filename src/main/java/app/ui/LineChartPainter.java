package app.ui;

/** Line chart of a report. */
class LineChartPainter extends LineImageSource {
    LineChartPainter(ChartModel chart) {
        // Unfilled: the one-argument source constructor draws lines only.
        super(chart);
    }
}
