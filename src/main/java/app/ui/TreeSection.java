package app.ui;

/** Sections of the plane, source and phase selection tree. */
public enum TreeSection {
    /**
     * ROOT is the tree's top; the other three name its sections.
     */
    ROOT, PLANES, SOURCES, PHASES
}
