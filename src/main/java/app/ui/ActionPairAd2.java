/*
 * Switches a page's tertiary style option on a chain node: start writes the first option under the
 * key and stop replaces it with the second, so whichever of the two ran last decides the stored
 * option.
 */
package app.ui;

class ActionPairAd2 implements Lifecycle {

    final ItemTableModel parent;
    private final ChainNode target;
    private final Page key;
    private final StyleOption first;
    private final StyleOption second;

    ActionPairAd2(ItemTableModel parent, ChainNode target, Page key, StyleOption first, StyleOption second) {
        this.parent = parent;
        this.target = target;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    @Override
    public void start() {
        target.putTertiary(key, first);
    }

    @Override
    public void stop() {
        target.putTertiary(key, second);
    }
}
