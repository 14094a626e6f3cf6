/*
 * Binds a lifecycle to one entry of a chain node: start stores the first load under the page key
 * in the primary slot, and stop overwrites that same entry with the second load.
 */
package app.ui;

class ActionPair implements Lifecycle {

    final ItemTableModel parent;

    private final ChainNode target;

    private final Page key;

    private final Load first;

    private final Load second;

    ActionPair(ItemTableModel parent, ChainNode target,
            Page key, Load first, Load second) {
        this.parent = parent;
        this.target = target;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    @Override
    public void start() {
        target.putPrimary(key, first);
    }

    @Override
    public void stop() {
        target.putPrimary(key, second);
    }
}
