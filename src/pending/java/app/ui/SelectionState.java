package app.ui;

import java.util.BitSet;

public class SelectionState {
    private final BitSet visible = new BitSet();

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

    public void select(CategoryDef category) {
        if (category == null) return;
        if (visible.get(category.getIndex())) return;

        visible.flip(category.getIndex());
        invalidate(category);
    }

    public void deselect(CategoryDef category) {
        if (category == null) return;
        if (!visible.get(category.getIndex())) return;

        visible.flip(category.getIndex());
        invalidate(category);
    }

    public void toggle(CategoryDef category) {
        visible.flip(category.getIndex());
        invalidate(category);
    }

    public boolean isSelected(CategoryDef category) {
        return visible.get(category.getIndex());
    }

    public boolean hasSelectedDescendant(CategoryDef category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return hasSelectedChild.get(category.getIndex());
    }

    public boolean allDescendantsSelected(CategoryDef category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return allChildrenSelected.get(category.getIndex());
    }

    public boolean isInherited(CategoryDef category) {
        if (!computed.get(category.getIndex())) {
            recompute(category);
        }
        return inherited.get(category.getIndex());
    }

    private void recompute(CategoryDef category) {
        inherited.clear(category.getIndex());
        int flags = RenderFlags.computeFlags();
        hasSelectedChild.clear(category.getIndex());
        allChildrenSelected.clear(category.getIndex());

        CategoryDef current = category;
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

        if (parentSelected) {
            boolean allSelected = true;
            boolean anySelected = false;
            boolean interrupted = false;

            for (CategoryDef child : category.getChildren()) {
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

    private void invalidate(CategoryDef category) {
        int flags = RenderFlags.computeFlags();
        invalidateSubtree(category);

        CategoryDef current = category;
        while (current != null) {
            computed.clear(current.getIndex());
            current = current.getParent();
            if (flags != 0) {
                break;
            }
        }
    }

    private void invalidateSubtree(CategoryDef category) {
        int flags = RenderFlags.getFlags();
        computed.clear(category.getIndex());
        for (CategoryDef child : category.getChildren()) {
            invalidateSubtree(child);
            if (flags == 0) {
                break;
            }
        }
    }
}
