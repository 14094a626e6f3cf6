/*
 * Pairs a ResourceNode owner with a ChainNode entry; only the entry is exposed.
 */
package app.ui;

public class EdgeBinding {
    private final ResourceNode owner;
    private final ChainNode entry;

    public EdgeBinding(ResourceNode owner, ChainNode entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public ChainNode getEntry() {
        return entry;
    }
}
