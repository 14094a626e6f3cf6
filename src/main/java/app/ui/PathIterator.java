/*
 * Enumerates pairs of a page and a group. Pages run from a start page up through its visible
 * parents, and groups run from a start group up through their parents. Each pair is reported
 * through one reused IterationStep. The document mode decides which chain varies fastest. index
 * records how a pair was reached: 0 for the start, 1 after a group move, 2 after a page move.
 */
package app.ui;

import java.util.Iterator;

class PathIterator implements Iterator<IterationStep> {
    private final boolean flat;
    private final Page root;
    private Page current;
    private final Category3 rootGroup;
    private Category3 currentGroup;
    private int phase;
    private final IterationStep step;
    final ChildPageIterable owner;

    PathIterator(ChildPageIterable collector, Project context, Page start, Category3 startGroup) {
        this.owner = collector;
        // Mode 0 makes groups vary fastest; any other mode makes pages vary fastest.
        this.flat = context.getDocumentState().getMode() == 0;
        this.root = start;
        this.rootGroup = startGroup;
        this.current = start;
        this.currentGroup = startGroup;
        this.phase = 0;
        this.step = new IterationStep(collector);
    }

    @Override
    public boolean hasNext() {
        // A start page that has tags yields nothing at all.
        if (this.root.hasTags()) {
            return false;
        }
        if (this.current == null) {
            return false;
        }
        if (this.currentGroup != null) {
            return true;
        }
        return false;
    }

    @Override
    public IterationStep next() {
        boolean strict = Project.isStrictMode();
        // The same step object is overwritten on every call, so callers must copy its fields
        // before calling next again.
        this.step.node = this.current;
        this.step.item = this.currentGroup;
        this.step.index = this.phase;
        if (!this.flat) {
            // Pages vary fastest: with page P under Q and group G under H, steps are (P,G,0),
            // (Q,G,2), (P,H,1), (Q,H,2), then the groups run out.
            this.current = this.current.getVisibleParent();
            this.phase = 2;
            if (this.current == null) {
                this.current = this.root;
                this.currentGroup = this.currentGroup.getParent();
                this.phase = 1;
            }
        } else {
            // Outside strict mode groups vary fastest: the same chains give (P,G,0), (P,H,1),
            // (Q,G,2), (Q,H,1), then the pages run out.
            this.currentGroup = this.currentGroup.getParent();
            this.phase = 1;
            if (this.currentGroup == null) {
                this.currentGroup = this.rootGroup;
                this.current = this.current.getVisibleParent();
                this.phase = 2;
                if (strict) {
                    this.current = this.current.getVisibleParent();
                    this.phase = 2;
                    if (this.current == null) {
                        this.current = this.root;
                        this.currentGroup = this.currentGroup.getParent();
                        this.phase = 1;
                    }
                }
            }
        }
        return this.step;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
