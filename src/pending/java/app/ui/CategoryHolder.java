package app.ui;

/** A project's per-layer side channel. */
public class CategoryHolder {
    private final Project project;
    private final LayerType layer;

    public CategoryHolder(Project project, LayerType layer) {
        this.project = project;
        this.layer = layer;
    }

    public Project getProject() {
        return project;
    }

    public LayerType getLayer() {
        return layer;
    }
}
