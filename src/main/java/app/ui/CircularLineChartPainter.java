package app.ui;

/** Circular line chart of a report. */
class CircularLineChartPainter extends RadarImageSource {
    CircularLineChartPainter(ChartModel chart) {
        // Uses the same radar source as the area chart, with the flag set to false.
        super(chart, false);
    }
}
