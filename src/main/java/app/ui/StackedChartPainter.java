package app.ui;

/** Stacked chart of a report. */
class StackedChartPainter extends StackedImageSource {
    /**
     * Draws exactly like StackedImageSource; this subclass adds nothing of its own.
     */
    StackedChartPainter(ChartModel chart) {
        super(chart);
    }
}
