package app.ui;

/** A rule tag: its text "key=default" (the default part optional) and its type; keys nest by prefix. */
public class Rule {
    private final String text;
    private final TagType type;

    public Rule(String text, TagType type) {
        // Null text is stored as "", so the key methods never meet null.
        this.text = text == null ? "" : text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public TagType getType() {
        return type;
    }

    public String getKey() {
        // Only the first '=' splits the text: "a=b=c" has key "a" and default "b=c".
        int eq = text.indexOf('=');
        return eq < 0 ? text : text.substring(0, eq);
    }

    public String getName() {
        return getKey();
    }

    public String getDefaultValue() {
        int eq = text.indexOf('=');
        return eq < 0 ? null : text.substring(eq + 1);
    }

    /** Whether the other rule's key equals this key or lies below it. */
    public boolean accepts(Rule other) {
        // This is a plain string prefix test, so key "ab" also lies below key "a".
        return other != null && other.getKey().startsWith(getKey());
    }

    public boolean overlaps(Rule other) {
        // True when either key is a prefix of the other.
        return accepts(other) || (other != null && other.accepts(this));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rule && ((Rule) o).text.equals(text) && ((Rule) o).type == type;
    }

    @Override
    public int hashCode() {
        // Hashes the text only; rules that are equal share text, so hashing stays consistent with
        // equals.
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
