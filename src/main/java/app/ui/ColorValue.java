package app.ui;

import java.awt.Color;

/** How one level compares with another, with the colour it is shown in; the first four rank from worst to best. */
public enum ColorValue {
    FAR_BELOW(new Color(255, 120, 120)),
    BELOW(new Color(255, 220, 120)),
    EQUALS(new Color(160, 230, 160)),
    ABOVE(new Color(150, 200, 255)),
    /**
     * NA, NONE and IGNORED are not ranks. Only the first four run from worst to best.
     */
    NA(Color.LIGHT_GRAY),
    NONE(Color.WHITE),
    IGNORED(new Color(225, 225, 225));

    public final Color color;

    ColorValue(Color color) {
        this.color = color;
    }
}
