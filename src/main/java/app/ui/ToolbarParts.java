package app.ui;

import java.awt.Component;

import javax.swing.Box;

/** Parts placed between toolbar buttons. */
final class ToolbarParts {
    private ToolbarParts() {
    }

    static Component spacer() {
        // A fixed 10-pixel gap between buttons.
        return Box.createHorizontalStrut(10);
    }
}
