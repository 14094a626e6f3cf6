package app.ui;

/** Donut chart: a pie with a hole. */
class DonutImageSource extends PieImageSource {
    DonutImageSource(ChartModel chart) {
        super(chart);
    }

    /**
     * A fixed 0.5 hole ratio for the hole PieImageSource leaves in the pie.
     */
    @Override
    double holeRatio() {
        return 0.5;
    }
}
