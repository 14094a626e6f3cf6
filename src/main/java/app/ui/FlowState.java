package app.ui;

/** Marker the dialogs and property loaders check before they handle every entry. */
final class FlowState {
    private FlowState() {
    }

    /**
     * Returns the same constant on every call; nothing sets it.
     */
    static String getMarker() {
        return "";
    }
}
