package app.ui;

/** Fills a report's texts: a text named in the report's properties takes their value, {0} the model, {1} the project. */
public class ModelBinder {
    private final Project project;
    private final LayeredProperties properties;
    private DocumentModel model;

    public ModelBinder(Project project, OptionsPanel2 panel, LayeredProperties properties) {
        this.project = project;
        this.properties = properties;
        this.model = panel == null ? null : panel.getScope();
    }

    public void bind(DocumentModel model) {
        this.model = model;
    }

    public String resolve(String text) {
        if (text == null) {
            return "";
        }
        String value = properties == null ? text : properties.getOrDefault(text, text);
        return value.replace("{0}", String.valueOf(model)).replace("{1}", String.valueOf(project));
    }

    public String bindText(String text) { return resolve(text); }
    public String bindLabel(String text) { return resolve(text); }
}
