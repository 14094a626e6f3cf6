package app.ui;

/** Root of the groups a project's nodes can be linked to, shown by its name. */
final class GroupDirectory {
    private final String name;

    GroupDirectory(String name) {
        this.name = name;
    }

    /**
     * This name is the text a tree or list shows for the root.
     */
    @Override
    public String toString() {
        return name;
    }
}
