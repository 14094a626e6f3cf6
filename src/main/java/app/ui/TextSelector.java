package app.ui;

/** True when the name of the scope's settings equals its attribute, case ignored. */
public class TextSelector extends Expression {
    private final String text;

    TextSelector(Node n) {
        // Read once; if getAttr gives null, evaluate is always false.
        text = n.getAttr("");
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        Category3 settings = vars.getSettings();
        // Blanks around the attribute are ignored; the settings name is compared as it is.
        return text != null && settings != null && text.trim().equalsIgnoreCase(settings.getName());
    }

    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("").append(text);
    }
}
