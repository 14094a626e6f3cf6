/*
 * Bundles a security group with one document and an optional parameter registry, plus view flags,
 * for an analysis. The factories differ only in whether a registry is given, and without one it
 * stays null. accepts() filters items by document unless showAll is set.
 */
package app.ui;

/** What an analysis looks at: a security group over one document, with its registry and view options. */
public class Canvas {
    private final Category3 group;
    private final DocumentModel document;
    private final ParameterRegistry registry;
    private boolean allowEdit;
    private boolean showAll;
    /**
     * Stored only; nothing here reads it back.
     */
    private Object root;

    private Canvas(Category3 group, DocumentModel document, ParameterRegistry registry) {
        this.group = group;
        this.document = document;
        this.registry = registry;
    }

    public static Canvas create(Category3 group, DocumentModel document) {
        return new Canvas(group, document, null);
    }

    public static Canvas create(Category3 group, DocumentModel document, ParameterRegistry registry) {
        return new Canvas(group, document, registry);
    }

    public static Canvas bind(Category3 group, DocumentModel document) {
        return create(group, document);
    }

    public static Canvas build(Category3 group, DocumentModel document) {
        return create(group, document);
    }

    public static TableView toTableView(Canvas canvas) {
        // The table view is built from the group and registry alone, so the document and flags
        // play no part in it.
        return TableView.of(canvas.group, canvas.registry);
    }

    public Category3 getGroup() {
        return group;
    }

    public DocumentModel getDocument() {
        return document;
    }

    public ParameterRegistry getRegistry() {
        return registry;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setRoot(Object root) {
        this.root = root;
    }

    /** True when the item is shown: all are with showAll or without a document, else those of the document. */
    public boolean accepts(Object item) {
        if (showAll || document == null) {
            return true;
        }
        if (item instanceof TreeItem5) {
            // Items of the type checked here pass only when their model is this very document
            // object; every other kind of item passes.
            return ((TreeItem5) item).getModel() == document;
        }
        return true;
    }
}
