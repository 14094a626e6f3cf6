package app.ui;

/** Pie chart of a report. */
class PieChartPainter extends PieImageSource {
    PieChartPainter(ChartModel chart) {
        // All drawing comes from PieImageSource with this chart.
        super(chart);
    }
}
