/*
 * Builds a chart model with one header entry per layer and one row per page. Each cell sums the
 * renderer's value for that page and layer over all nodes of the page manager, and the smallest
 * and largest cells set the axis range.
 */
package app.ui;

import java.util.List;

/** Chart of layers over pages: each value the sum of the measures of all nodes for the layer and page. */
class StandardGridChartBuilder implements GridChartBuilder {
    final Project project;

    StandardGridChartBuilder(Project project) {
        this.project = project;
    }

    @Override
    public ChartModel build(List<LayerName> columns, List<Page> rows) {
        ColumnHeader header = new ColumnHeader("");
        for (LayerName layer : columns) {
            header.add(layer.getPrefix(), layer.getFull());
        }
        DataSet dataSet = new DataSet();
        // With no pages or no layers, min stays at Double.MAX_VALUE and max at 0, and both are
        // passed to createAxis unchanged.
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Page page : rows) {
            ScoreRow row = new ScoreRow(page.getName(), header.build());
            for (LayerName layer : columns) {
                double value = 0;
                for (ModelNode node : project.getPageManager().getNodes()) {
                    value += Measure2.valueOrZero(project.getRenderer().valueFor(page, node, null, layer));
                }
                row.add(value);
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            dataSet.add(row);
        }
        return new ChartModel(null, header, createAxis(min, max), dataSet);
    }

    ChartAxis createAxis(double min, double max) {
        // The final argument is passed to ChartAxis.of as true for every axis this builder makes.
        return ChartAxis.of(project, min, max, true);
    }
}
