package app.ui;

/** What a checker reads: the document tree, the group whose settings rate it, and the project's notes per item. */
public class Model {
    private final Project context;
    private final DocumentModel tree;
    private final Category3 settings;

    public Model(Project context, DocumentModel tree, Category3 settings) {
        this.context = context;
        this.tree = tree;
        this.settings = settings;
    }

    public DocumentModel getTree() {
        return tree;
    }

    public Category3 getSettings() {
        return settings;
    }

    public Lookup lookup(TreeItem4 item) {
        return context.getMonitor().lookup(item);
    }
}
