package app.ui;

import java.awt.GraphicsConfiguration;

/** Sets an entry's editable state: lifting the restriction clears the property cards that block it. */
class ToggleAttribute {
    private final Component2 item;
    private final boolean state;
    private final GraphicsConfiguration gc;

    ToggleAttribute(Component2 item, boolean state, GraphicsConfiguration gc) {
        this.item = item;
        this.state = state;
        this.gc = gc;
    }

    boolean apply() {
        // Does nothing when the restriction is being set or the properties already pass.
        if (!state || item.getProperties().checkValid()) {
            return false;
        }
        // Clears every property card; the result is true only if that made them valid.
        item.getProperties().clear();
        return item.getProperties().checkValid();
    }
}
