package app.ui;

/** The scales a project sets for a node in a category on a page. */
public class ScaleResolver {
    private final Project project;
    /**
     * Scales are keyed by node, category and page together.
     */
    private final TripleKeyMap<ModelNode, Category, Page, Scale> scales = new TripleKeyMap<>();

    public ScaleResolver(Project project) {
        this.project = project;
    }

    public Scale lookup(ModelNode node, Category category, Page page) {
        return scales.get(node, category, page);
    }

    public void store(ModelNode node, Category category, Page page, Scale scale) {
        scales.put(node, category, page, scale);
    }
}
