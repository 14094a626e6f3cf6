package app.ui;

import java.util.List;

/** Chart of nodes over pages: each value the sum of the node's measures over the visible layers. */
class StandardVisibleChartBuilder extends ResultPanelBase implements NodeListChartBuilder {
    private final Project project;

    StandardVisibleChartBuilder(Project project) {
        super(project);
        this.project = project;
    }

    @Override
    public ChartModel build(List<ModelNode> nodes, List<Page> pages) {
        return buildResult(nodes, pages);
    }

    @Override
    Object lookupValue(Page page, ModelNode node) {
        // Stays null when there are no visible layers. The first layer's value is taken as it is,
        // and later ones are added through Measure2.sum.
        Measure2 total = null;
        for (LayerName layer : project.getVisibleItems()) {
            Measure2 value = project.getRenderer().valueFor(page, node, null, layer);
            total = total == null ? value : Measure2.sum(project, total, value);
        }
        return total;
    }
}
