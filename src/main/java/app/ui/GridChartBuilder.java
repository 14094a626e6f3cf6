package app.ui;

import java.util.List;

/** Builds the chart of a grid of layers (columns) over pages (rows). */
interface GridChartBuilder {
    /**
     * One column per layer and one row per page.
     */
    ChartModel build(List<LayerName> columns, List<Page> rows);
}
