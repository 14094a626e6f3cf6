package app.ui;

/** An item that has a description and a link: a target and the address it is resolved against, either of which may be missing. */
public class LinkNode {

    private final String id;
    private final String text;
    private final String description;
    private final String target;
    private final String base;

    public LinkNode(String id, String text, String description, String target, String base) {
        this.id = id;
        this.text = text;
        this.description = description;
        this.target = target;
        this.base = base;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getDescriptionText() {
        return description;
    }

    /** The link as {target, base address}. */
    public String[] getLinkData() {
        // A new array on each call; either element may be null when that part is missing.
        return new String[] {target, base};
    }

    @Override
    public String toString() {
        return text;
    }
}
