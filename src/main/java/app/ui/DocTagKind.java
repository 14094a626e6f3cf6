package app.ui;

/** Kind of an item of a document tree. */
public enum DocTagKind {
    Control,
    Question,
    See,
    Reference,
    ControlLink,
    VRerefence,
    FamilyLink,
    Contramedida,
    Group,
    Project,
    Import,
    Export,
    Linked;

    /**
     * Only Group counts as a group; no other kind does.
     */
    public boolean isGroup() {
        return this == Group;
    }
}
