package app.ui;

/** Chart of the flagged nodes over pages. */
class FlaggedNodeChartBuilder extends StandardFlaggedChartBuilder {
    FlaggedNodeChartBuilder(Project project) {
        // Adds nothing to the parent; it is built from the project alone.
        super(project);
    }
}
