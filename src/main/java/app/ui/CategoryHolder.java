package app.ui;

/** A project's side channel for one layer. */
public class CategoryHolder {
    final Project project;
    final LayerType layer;

    public CategoryHolder(Project project, LayerType layer) {
        this.project = project;
        this.layer = layer;
    }

    public void close() {
        // The two-argument remove takes this holder out only while the layer still maps to it, so
        // a newer holder for the layer is kept.
        project.categoryHolders.remove(layer, this);
    }
}
