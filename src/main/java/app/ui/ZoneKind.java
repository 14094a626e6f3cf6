package app.ui;

/** Kinds of zone a model is grouped by. */
public enum ZoneKind {
    LOG, PHYS, TEMPEST
}
