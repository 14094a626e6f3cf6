package app.ui;

import java.awt.GridLayout;

/** Stacks the components in one column with the given gaps between them. */
class SpacedLayout extends GridLayout {
    SpacedLayout(int hgap, int vgap) {
        // Zero rows means as many rows as components, in one column.
        super(0, 1, hgap, vgap);
    }
}
