package app.ui;

/** Column chart of a report. */
class ColumnChartPainter extends BarImageSource {
    /**
     * All drawing is inherited from BarImageSource; this only fixes the chart.
     */
    ColumnChartPainter(ChartModel chart) {
        super(chart);
    }
}
