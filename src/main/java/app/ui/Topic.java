/*
 * Immutable help topic holding a key, name and caption, a description of any type, a kind and a
 * parent topic. It offers tests for the SEE, EXAMPLE and NOTE kinds.
 */
package app.ui;

/** A help topic: its key, name and caption, its description (or the kind of cross reference it is) and its parent. */
public class Topic {

    /**
     * TEXT has no test of its own: a topic is plain text when isSee, isExample and isNote are all
     * false.
     */
    public enum Kind { TEXT, SEE, EXAMPLE, NOTE }

    private final String key;
    private final String name;
    private final String caption;
    private final Object description;
    private final Kind kind;
    private final Topic parent;

    public Topic(String key, String name, String caption, Object description, Kind kind, Topic parent) {
        this.key = key;
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.kind = kind;
        this.parent = parent;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public Object getDescription() {
        return description;
    }

    public Topic getParent() {
        return parent;
    }

    public boolean isSee() {
        return kind == Kind.SEE;
    }

    public boolean isExample() {
        return kind == Kind.EXAMPLE;
    }

    public boolean isNote() {
        return kind == Kind.NOTE;
    }

    /**
     * Only the name is returned, so lists and trees that hold topics display their names.
     */
    @Override
    public String toString() {
        return name;
    }
}
