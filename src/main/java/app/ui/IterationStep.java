/*
 * Mutable result of one iteration: a page, a Category3 item and a phase index, tied to its
 * ChildPageIterable. PathIterator reuses one instance for every step.
 */
package app.ui;

public class IterationStep {
    public Page node;
    public Category3 item;
    public int index;
    final ChildPageIterable owner;

    public IterationStep(ChildPageIterable childPageIterable) {
        this.owner = childPageIterable;
    }
}
