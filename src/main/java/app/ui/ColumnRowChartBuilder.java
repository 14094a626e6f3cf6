package app.ui;

/** Chart of the column layers over the row pages. */
class ColumnRowChartBuilder extends StandardGridChartBuilder {
    /**
     * All chart building is inherited from StandardGridChartBuilder.
     */
    ColumnRowChartBuilder(Project project) {
        super(project);
    }
}
