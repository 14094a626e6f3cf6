package app.ui;

/** The layers a project's components and channels belong to. */
public enum LayerType {
    LOG, PHYS, TEMPEST
}
