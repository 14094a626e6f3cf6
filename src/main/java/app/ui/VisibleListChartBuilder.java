package app.ui;

/** Chart of the visible nodes over pages. */
class VisibleListChartBuilder extends StandardVisibleChartBuilder {
    VisibleListChartBuilder(Project project) {
        // Adds nothing; all behaviour comes from StandardVisibleChartBuilder.
        super(project);
    }
}
