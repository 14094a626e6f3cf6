package app.ui;

import java.util.List;

/** Builds the chart of a list of nodes over a list of pages. */
interface NodeListChartBuilder {
    /**
     * Builds a chart of the given nodes over the given pages.
     */
    ChartModel build(List<ModelNode> nodes, List<Page> pages);
}
