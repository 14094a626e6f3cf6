package app.ui;

/** Tells whether an item's owner belongs to a project. */
final class Ownership {

    private Ownership() {
    }

    static boolean belongsTo(ItemOwner owner, Project project) {
        // A null owner belongs to no project. Projects are compared by identity, not equals.
        return owner != null && owner.getProject() == project;
    }
}
