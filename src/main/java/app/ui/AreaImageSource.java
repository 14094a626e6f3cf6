package app.ui;

/** Area chart: a line chart filled down to the base line. */
class AreaImageSource extends LineImageSource {
    AreaImageSource(ChartModel chart) {
        super(chart, true);
    }
}
