package app.ui;

import java.util.List;

/** Chart of nodes over pages: each value the highest colour band of the node over the visible layers. */
class StandardFlaggedChartBuilder extends ResultPanelBase implements NodeListChartBuilder {
    private final Project project;

    StandardFlaggedChartBuilder(Project project) {
        super(project);
        this.project = project;
    }

    @Override
    public ChartModel build(List<ModelNode> nodes, List<Page> pages) {
        return buildResult(nodes, pages);
    }

    @Override
    Object lookupValue(Page page, ModelNode node) {
        // Starts from the unknown band, so with no visible layers the value is UNKNOWN_BAND.
        ColorRange result = ColorBand.UNKNOWN_BAND;
        for (LayerName layer : project.getVisibleItems()) {
            // Keeps the highest band over all visible layers, so one high layer sets the node's
            // value.
            result = ColorRange.max(result, project.getRenderer().colorFor(page, node, null, layer));
        }
        return result;
    }
}
