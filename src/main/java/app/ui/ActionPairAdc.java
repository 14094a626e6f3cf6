/*
 * Follows the same start/stop pattern on the secondary slot of a chain node: start stores the
 * first token under the page key, stop stores the second, and whichever ran last decides the
 * stored token.
 */
package app.ui;

class ActionPairAdc implements Lifecycle {

    final ItemTableModel parent;
    private final ChainNode target;
    private final Page key;
    private final TokenBase first;
    private final TokenBase second;

    ActionPairAdc(ItemTableModel parent, ChainNode target, Page key, TokenBase first, TokenBase second) {
        this.parent = parent;
        this.target = target;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    @Override
    public void start() {
        target.putSecondary(key, first);
    }

    @Override
    public void stop() {
        target.putSecondary(key, second);
    }
}
