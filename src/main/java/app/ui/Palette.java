package app.ui;

import java.awt.Color;

/** Colours of the two trees and of the nodes in the graph views. */
final class Palette {
    /**
     * Color is immutable, so each shared instance serves every tree and graph view.
     */
    static final Color LEFT_TREE = new Color(200, 220, 255);
    static final Color RIGHT_TREE = new Color(255, 225, 190);
    static final Color neutral = Color.WHITE;
    static final Color selected = new Color(255, 230, 120);
    static final Color linksToSelected = new Color(170, 220, 170);
    static final Color linkedFromSelected = new Color(170, 200, 240);
    static final Color dependsOnSelected = new Color(240, 180, 180);
    static final Color selectedDependsOn = new Color(220, 190, 240);

    private Palette() {
    }
}
