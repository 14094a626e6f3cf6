package app.ui;

/** Grid chart whose value axis counts in whole steps from 0. */
class CompactGridChartBuilder extends StandardGridChartBuilder {
    CompactGridChartBuilder(Project project) {
        super(project);
    }

    @Override
    ChartAxis createAxis(double min, double max) {
        ChartAxis axis = new ChartAxis("", false);
        // min is ignored; labels run from 0 to max rounded up, so max 2.5 gives 0 to 3 and max 0
        // gives only 0.
        int i = 0;
        do {
            axis.addLabel(String.valueOf(i), i);
        } while (i++ < max);
        return axis;
    }
}
