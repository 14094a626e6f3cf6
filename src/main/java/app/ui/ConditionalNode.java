/*
 * Routes each per-item or per-group call to one of two wrapped series by testing the item against
 * a selector: a match goes to the true-branch series and anything else to the false-branch series.
 * Lifecycle calls are forwarded to both branches, true branch first, so the two stay in step.
 * Calls that take no item, such as root, layer, canvas, scale and formatter, are answered by the
 * false branch alone, and both bounds report zero.
 */
package app.ui;

class ConditionalNode extends PlotSeries {

    /**
     * Package-visible, unlike the two branches, and tested by every item- or group-based method
     * below.
     */
    final SeriesSelector condition;
    private final PlotSeries whenTrue;
    private final PlotSeries whenFalse;

    /**
     * Argument order matters: ifTrue serves items that match the selector, and ifFalse serves all
     * others.
     */
    protected ConditionalNode(SeriesSelector selector, Project model, PlotSeries ifTrue, PlotSeries ifFalse) {
        super(model);
        this.condition = selector;
        this.whenTrue = ifTrue;
        this.whenFalse = ifFalse;
    }

    @Override public Project getModel() { return model; }

    @Override public DocumentModel getRoot() {
        DebugLog.logBlank();
        return whenFalse.getRoot();
    }

    @Override public String labelOf(TreeItem4 identifier) {
        return SeriesSelector.matches(condition, identifier) ? whenTrue.labelOf(identifier) : whenFalse.labelOf(identifier);
    }

    /**
     * True if either branch reports true; the short-circuit skips asking the false branch once the
     * true branch says true.
     */
    @Override public boolean getIndex() { return whenTrue.getIndex() || whenFalse.getIndex(); }

    /**
     * The true branch always starts before the false branch; refresh, end and dispose keep the
     * same order.
     */
    @Override public void begin() {
        whenTrue.begin();
        whenFalse.begin();
    }

    @Override public void refresh() {
        whenTrue.refresh();
        whenFalse.refresh();
    }

    @Override public void end() {
        whenTrue.end();
        whenFalse.end();
    }

    /**
     * Events are not forwarded to either branch; only the log call runs.
     */
    @Override public void onEvent(Node2 domContext) {
        DebugLog.logBlank();
    }

    @Override public void dispose() {
        whenTrue.dispose();
        whenFalse.dispose();
    }

    @Override public CardSet getLabel(TreeItem4 identifier) {
        return (SeriesSelector.matches(condition, identifier) ? whenTrue : whenFalse).getLabel(identifier);
    }

    @Override public Category3 getLayer() { return whenFalse.getLayer(); }

    @Override public Canvas getCanvas() {
        DebugLog.logBlank();
        return whenFalse.getCanvas();
    }

    @Override public ItemStore getScale() {
        DebugLog.logBlank();
        return whenFalse.getScale();
    }

    /**
     * Neither branch is consulted for bounds: both lower and upper return 0.0 after the log call.
     */
    @Override public double lowerBound(Page graphics) {
        DebugLog.logBlank();
        return 0.0;
    }

    @Override public double upperBound(Page graphics) {
        DebugLog.logBlank(); return 0.0;
    }

    @Override public Formatter getFormatter() {
        DebugLog.logBlank(); return whenFalse.getFormatter();
    }

    @Override public ItemRating createStyle(TreeItem4 identifier) {
        return (SeriesSelector.matches(condition, identifier) ? whenTrue : whenFalse).createStyle(identifier);
    }

    @Override public double weighElement(Item2 bar, Page graphics, Page style) {
        DebugLog.logBlank(); return whenFalse.weighElement(bar, graphics, style);
    }

    @Override public boolean accepts(TreeItem4 identifier) {
        return (SeriesSelector.matches(condition, identifier)) ? whenTrue.accepts(identifier) : whenFalse.accepts(identifier);
    }

    /**
     * A non-matching item is drawn only by the false branch. A matching item is drawn by the true
     * branch, and then also by the false branch unless currentMode() returns null. With a mode
     * set, a match therefore draws twice, true branch first.
     */
    @Override public void drawItem(CheckedStateTracker layer, TreeItem4 identifier) {
        String se = TreeNode3.currentMode();
        if (SeriesSelector.matches(condition, identifier)) { whenTrue.drawItem(layer, identifier); if (se == null) return; }
        whenFalse.drawItem(layer, identifier);
    }

    /**
     * Same dispatch rule as drawItem, with the flag passed through unchanged.
     */
    @Override public void drawWithFlag(CheckedStateTracker layer, TreeItem4 identifier, boolean flag) {
        String se = TreeNode3.currentMode();
        if (SeriesSelector.matches(condition, identifier)) { whenTrue.drawWithFlag(layer, identifier, flag); if (se == null) return; }
        whenFalse.drawWithFlag(layer, identifier, flag);
    }

    /**
     * Same dispatch rule as drawItem: with a mode set, a matching item is selected in both
     * branches.
     */
    @Override public void select(TreeItem4 identifier) {
        String se = TreeNode3.currentMode();
        if (SeriesSelector.matches(condition, identifier)) { whenTrue.select(identifier); if (se == null) return; }
        whenFalse.select(identifier);
    }

    @Override public void updateElement(Item2 bar, Page graphics) {
        DebugLog.logBlank(); whenFalse.updateElement(bar, graphics);
    }

    @Override public Measure computeLayout(Measure dimensions, TreeItem4 identifier, Page graphics, Filter style) {
        return SeriesSelector.matches(condition, identifier) ?
                whenTrue.computeLayout(dimensions, identifier, graphics, style) :
                whenFalse.computeLayout(dimensions, identifier, graphics, style);
    }

    /**
     * Group-level calls test the TreeNode3 cluster with the same selector and pick exactly one
     * branch.
     */
    @Override public double weighGroup(TreeNode3 cluster, Page graphics, Page style) {
        return SeriesSelector.matches(condition, cluster) ? whenTrue.weighGroup(cluster, graphics, style) : whenFalse.weighGroup(cluster, graphics, style);
    }

    @Override public boolean acceptsGroup(TreeNode3 cluster) {
        return SeriesSelector.matches(condition, cluster) ? whenTrue.acceptsGroup(cluster) : whenFalse.acceptsGroup(cluster);
    }

    @Override public String getGroupLabel(TreeNode3 cluster) {
        return SeriesSelector.matches(condition, cluster) ? whenTrue.getGroupLabel(cluster) : whenFalse.getGroupLabel(cluster);
    }
}
