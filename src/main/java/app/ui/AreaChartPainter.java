package app.ui;

/** Area chart of a report. */
class AreaChartPainter extends AreaImageSource {
    AreaChartPainter(ChartModel chart) {
        super(chart);
    }
}
