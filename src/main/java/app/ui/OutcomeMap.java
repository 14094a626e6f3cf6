/*
 * Takes a snapshot of the change clock's rating for each leaf, gathered either from a document
 * tree or from catalog entries for one page and layer, and later pushes those ratings back. The
 * constructors walk their source recursively with collectEntries or collectCandidates. Both
 * methods store only leaves in the shared entries map. applyTo then replays each stored rating
 * onto the matching tree delegate and into the policy evaluator.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutcomeMap {

    /**
     * Each leaf is mapped to the rating the clock gave it when the map was built.
     */
    private final Map<TreeItem4, Rating> entries;

    public OutcomeMap(SeriesBase dataSource, Page column, DocumentModel model) {
        this.entries = new HashMap<>();
        ChangeClock clock = dataSource.getModel().getClock();
        Category3 layer = dataSource.getLayer();
        for (TreeNode3 node : model.getItems()) {
            this.collectEntries(clock, layer, column, node);
        }
    }

    OutcomeMap(SeriesBase dataSource, Page column, ParameterRegistry catalog) {
        this.entries = new HashMap<>();
        ChangeClock clock = dataSource.getModel().getClock();
        Category3 layer = dataSource.getLayer();
        // Catalog walk covering every entry for the data source's model.
        for (Item2 node : catalog.getEntriesFor(dataSource.getModel())) {
            this.collectCandidates(clock, layer, column, node);
        }
    }

    public OutcomeMap(SeriesBase dataSource, Page column, TreeItem4 item) {
        this.entries = new HashMap<>();
        ChangeClock clock = dataSource.getModel().getClock();
        Category3 layer = dataSource.getLayer();
        dataSource.getModel();
        Item2 model = item.getNode();
        if (model != null) {
            this.collectCandidates(clock, layer, column, model);
        }
        if (item.getDelegate() != null) {
            this.collectEntries(clock, layer, column, item.getDelegate());
        }
    }

    private void collectEntries(ChangeClock clock, Category3 layer, Page page, TreeNode3 branch) {
        DocTagKind kind;
        Rating rating;
        List<TreeNode3> children = branch.getChildren();
        // Only leaves are rated; interior nodes get no entry of their own.
        if (children == null || children.isEmpty()) {
            rating = clock.rate(layer, page, branch);
            this.entries.put(branch, rating);
            return;
        }
        for (TreeNode3 child : children) {
            kind = child.getKind();
            // Control and question nodes are walked through their delegate, and reference nodes
            // through their catalog item; all other kinds are ignored.
            if (kind == DocTagKind.Control || kind == DocTagKind.Question) {
                this.collectEntries(clock, layer, page, child.getDelegate());
            }
            if (kind != DocTagKind.Reference) continue;
            this.collectCandidates(clock, layer, page, child.getNode());
        }
    }

    private void collectCandidates(ChangeClock clock, Category3 layer, Page page, Item2 item) {
        Rating clockPosition;
        List<Item2> children = item.getChildren();
        // As with the document tree, only childless catalog items are rated.
        if (children == null || children.isEmpty()) {
            clockPosition = clock.rate(layer, page, item);
            this.entries.put(item, clockPosition);
            return;
        }
        for (Item2 child : children) {
            this.collectCandidates(clock, layer, page, child);
        }
    }

    public void applyTo(SeriesBase dataSource, Page page) {
        PlotSeries series = dataSource.asSeries();
        // Without a series the model is null, so only delegates whose model is also null receive
        // state.
        DocumentModel model = series == null ? null : series.getRoot();
        PolicyEvaluator evaluator = dataSource.getDataSource();
        for (TreeItem4 node : this.entries.keySet()) {
            Rating outcome = this.entries.get(node);
            TreeItem5 delegate = node.getDelegate();
            if (delegate != null && delegate.getModel() == model) {
                delegate.applyState(series, page, outcome);
            }
            dataSource.getModel();
            Item2 modelItem = node.getNode();
            // Nodes without a catalog item, or a data source without an evaluator, skip
            // propagation.
            if (modelItem == null || evaluator == null) continue;
            evaluator.propagate(modelItem, page, outcome, false);
        }
    }
}
