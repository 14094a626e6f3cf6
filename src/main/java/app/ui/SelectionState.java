/*
 * Keeps selected categories as bits keyed by getIndex() and caches, per category, whether some
 * descendant is selected, whether all are covered, and whether it or an ancestor is selected.
 * Changes flip one bit and mark entries stale via invalidate; queries rebuild stale entries with
 * recompute, which queries the children in turn.
 */
package app.ui;

import java.util.BitSet;

public class SelectionState {
    private final BitSet visible = new BitSet();

    /**
     * A set bit means the three cache sets below hold current values for that index; a clear bit
     * makes the next query call recompute.
     */
    private final BitSet computed = new BitSet();
    private final BitSet hasSelectedChild = new BitSet();
    private final BitSet allChildrenSelected = new BitSet();
    private final BitSet inherited = new BitSet();

    public boolean isClear() {
        return visible.isEmpty();
    }

    public void clearAll() {
        visible.clear();
        computed.clear();
    }

    /**
     * Returns early for null or an already selected category, so invalidate runs only on a real
     * change; deselect mirrors this.
     */
    public void select(Category category) {
        if (category == null) return;
        if (visible.get(category.getIndex())) return;

        visible.flip(category.getIndex());
        invalidate(category);
    }

    public void deselect(Category category) {
        if (category == null) return;
        if (!visible.get(category.getIndex())) return;

        visible.flip(category.getIndex());
        invalidate(category);
    }

    public void toggle(Category category) {
        visible.flip(category.getIndex());
        invalidate(category);
    }

    public boolean isSelected(Category category) {
        return visible.get(category.getIndex());
    }

    public boolean hasSelectedDescendant(Category category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return hasSelectedChild.get(category.getIndex());
    }

    public boolean allDescendantsSelected(Category category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return allChildrenSelected.get(category.getIndex());
    }

    public boolean isInherited(Category category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return inherited.get(category.getIndex());
    }

    /**
     * Clears the three cached bits first. When computeFlags() is 0, the walk checks the category,
     * then each parent in turn, sets inherited at the first selected one, and on every exit leaves
     * parentSelected equal to category.hasChildren(). Example: with only the grandparent selected,
     * three categories are checked and inherited is set.
     */
    private void recompute(Category category) {
        inherited.clear(category.getIndex());
        int flags = RenderFlags.computeFlags();
        hasSelectedChild.clear(category.getIndex());
        allChildrenSelected.clear(category.getIndex());

        Category current = category;
        boolean parentSelected = false;
        while (true) {
            if (current != null) {
                parentSelected = visible.get(current.getIndex());

                if (flags != 0) {
                    break;
                } else if (parentSelected) {
                    inherited.set(category.getIndex());
                    if (flags == 0) {
                        parentSelected = category.hasChildren();
                        break;
                    }
                }
                current = current.getParent();

                if (flags != 0) {
                    parentSelected = category.hasChildren();
                    break;
                }
            } else {
                parentSelected = category.hasChildren();
                break;
            }
        }

        // A childless category keeps both descendant bits clear. Otherwise a child counts toward
        // all when it is selected or all its descendants are, and toward any when it is selected
        // or has a selected descendant. Example: A selected and B unselected with nothing selected
        // below B give all false and any true.
        if (parentSelected) {
            boolean allSelected = true;
            boolean anySelected = false;
            boolean interrupted = false;

            for (Category child : category.getChildren()) {
                if (flags != 0) {
                    interrupted = true;
                    break;
                }
                allSelected &= isSelected(child) || allDescendantsSelected(child);
                anySelected |= isSelected(child) || hasSelectedDescendant(child);
                if (flags != 0) {
                    break;
                }
            }

            if (!interrupted) {
                allChildrenSelected.set(category.getIndex(), allSelected);
            }
            hasSelectedChild.set(category.getIndex(), anySelected);
        }

        computed.set(category.getIndex());
    }

    /**
     * Ancestors' descendant bits and descendants' inherited bits both depend on this category, so
     * both directions are marked stale: invalidateSubtree handles the category and entries below
     * it, the loop the category and its parents.
     */
    private void invalidate(Category category) {
        int flags = RenderFlags.computeFlags();
        invalidateSubtree(category);

        Category current = category;
        while (current != null) {
            computed.clear(current.getIndex());
            current = current.getParent();
            if (flags != 0) {
                break;
            }
        }
    }

    private void invalidateSubtree(Category category) {
        int flags = RenderFlags.getFlags();
        computed.clear(category.getIndex());
        for (Category child : category.getChildren()) {
            invalidateSubtree(child);
            if (flags == 0) {
                break;
            }
        }
    }
}
