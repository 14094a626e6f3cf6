package app.ui;

/** What a copied model node takes over from its original; a new project's copies take everything. */
public class CopyFlags {
    private boolean properties = true;
    private boolean attributes = true;
    private boolean flags = true;
    private boolean links = true;
    private boolean entries = true;
    private boolean filters = true;
    private boolean styles = true;

    public boolean copiesProperties() { return properties; }
    public boolean copiesAttributes() { return attributes; }
    public boolean copiesFlags() { return flags; }
    public boolean copiesLinks() { return links; }
    public boolean copiesEntries() { return entries; }
    public boolean copiesFilters() { return filters; }
    public boolean copiesStyles() { return styles; }
}
