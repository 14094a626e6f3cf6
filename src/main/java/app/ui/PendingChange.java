/*
 * Holds one queued list edit for EditorWindow.commit. The factories fix the kind code and which
 * page goes in first and second, leaving second null for a removal.
 */
package app.ui;

class PendingChange {
    // 0 add
    // 1 remove
    // 2 reorder
    int kind;
    Page first;
    Page second;

    private PendingChange(final int kind, final Page first, final Page second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    static PendingChange ofAdd(final Page added, final Page insertBefore) {
        return new PendingChange(0, added, insertBefore);
    }

    static PendingChange ofRemove(final Page toRemove) {
        return new PendingChange(1, toRemove, null);
    }

    /**
     * first is the page being moved and second is the page it moves to.
     */
    static PendingChange ofReorder(final Page toMove, final Page moveTo) {
        return new PendingChange(2, toMove, moveTo);
    }
}
