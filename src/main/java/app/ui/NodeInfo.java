package app.ui;

/** A topic of the help tree: its key and the label shown for it. */
class NodeInfo {

    final String name;
    final String label;

    NodeInfo(String name, String label, ConstructorToken token) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String toString() {
        // The tree shows the label; the name is the key.
        return label;
    }
}
