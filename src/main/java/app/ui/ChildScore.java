package app.ui;

/** Scores where each page takes the score of the child row that page resolves to. */
public class ChildScore extends ListScore {

    /**
     * There is one slot per item on the event bus.
     */
    public ChildScore(Project project, double level) {
        super(project.getEventBus().getItems().size(), level);
    }

    /** Takes the child's score at the given page. */
    public void setChild(Processor child, int slot) {
        // A null child or an out-of-range slot is ignored.
        if (child == null || slot < 0 || slot >= values[0].length) {
            return;
        }
        add(0, slot, child.getLow(slot), child.getHigh(slot));
        add(1, slot, child.getMid(slot), child.getAttack(slot));
        add(2, slot, child.getRelease(slot), child.getDecay(slot));
        // Recomputes once, after all three rows are set.
        update();
    }

    public void addChild(Processor child, int slot) {
        setChild(child, slot);
    }
}
