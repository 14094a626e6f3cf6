package app.ui;

import java.awt.Color;

/** Background colours of even and odd table rows. */
final class RowColors {
    static final Color[] stripes = { Color.WHITE, new Color(240, 244, 250) };

    private RowColors() {
    }
}
