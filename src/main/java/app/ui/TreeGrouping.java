package app.ui;

/** The ways the model tree can be grouped. */
public enum TreeGrouping {
    /**
     * ordinal() and values() follow this order, so reordering the constants changes both.
     */
    BY_LAYERS, BY_LOG_ZONES, BY_PHYS_ZONES, BY_TEMPEST_ZONES, BY_THREATS
}
