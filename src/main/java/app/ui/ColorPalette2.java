/*
 * Groups fixed colours, named for relations to a selection and for states such as error and
 * pending. The class only holds constants and cannot be instantiated.
 */
package app.ui;

import java.awt.Color;

/** Colours marking how a node or row relates to the selection and its state. */
final class ColorPalette2 {
    /**
     * Both are plain white, so default and neutral marks look the same.
     */
    static final Color DEFAULT = Color.WHITE;
    static final Color NEUTRAL = Color.WHITE;
    static final Color SELECTED = new Color(255, 230, 120);
    static final Color OUTGOING = new Color(170, 220, 170);
    static final Color INCOMING = new Color(170, 200, 240);
    static final Color FORWARD = new Color(200, 240, 200);
    static final Color BACKWARD = new Color(200, 220, 250);
    static final Color DEPENDS = new Color(240, 180, 180);
    static final Color DEPENDED_ON = new Color(220, 190, 240);
    /**
     * These have the same RGB values as OUTGOING and INCOMING above, so references and outgoing
     * links look alike, as do referenced-by and incoming links.
     */
    static final Color REFERENCES = new Color(170, 220, 170);
    static final Color REFERENCED_BY = new Color(170, 200, 240);
    static final Color INHERITED = new Color(230, 230, 230);
    static final Color ALTERNATES = new Color(250, 220, 180);
    static final Color CONFLICT = new Color(255, 150, 150);
    static final Color HIGHLIGHT = new Color(255, 255, 170);
    static final Color ERROR = new Color(255, 170, 170);
    static final Color PENDING = new Color(255, 220, 160);
    static final Color WARNING = new Color(255, 240, 150);
    static final Color DONE = new Color(190, 235, 190);

    private ColorPalette2() {
    }
}
