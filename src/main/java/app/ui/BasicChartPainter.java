package app.ui;

/** Bar chart of a report. */
class BasicChartPainter extends BarImageSource {
    /**
     * Passes the chart on unchanged; all drawing is BarImageSource's.
     */
    BasicChartPainter(ChartModel chart) {
        super(chart);
    }
}
