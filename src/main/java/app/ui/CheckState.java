package app.ui;

/** Check state of a tree entry: tri-state selection (Y, N, H) and per-category check mode (ON, OFF, MANUAL). */
public enum CheckState {
    /**
     * The check state renderer shows Y, ON and MANUAL as ticked.
     */
    Y, N, H, ON, OFF, MANUAL
}
