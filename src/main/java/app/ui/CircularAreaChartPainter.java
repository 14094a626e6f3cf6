package app.ui;

/** Circular area chart of a report. */
class CircularAreaChartPainter extends RadarImageSource {
    CircularAreaChartPainter(ChartModel chart) {
        // Uses the same radar source as the line chart, with the flag set to true.
        super(chart, true);
    }
}
