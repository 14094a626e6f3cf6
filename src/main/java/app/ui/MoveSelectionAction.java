package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Moves the items selected in the relation editor's tree one place up or down in their layer. */
class MoveSelectionAction extends AbstractAction {
    private final RelationEditor owner;
    private final ExpandableTree tree;
    private final boolean up;

    MoveSelectionAction(RelationEditor owner, ExpandableTree tree, boolean up) {
        this.owner = owner;
        this.tree = tree;
        this.up = up;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Component2> items = RelationEditor.selectedItemsOf(owner, tree);
        List<Component2> entries = RelationEditor.sessionOf(owner).getLayer(RelationEditor.getScope(owner)).getEntries();
        if (items.isEmpty()) {
            return;
        }
        // The moved block spans from the first to the last selected item's position in the layer.
        int first = entries.indexOf(items.get(0));
        int last = entries.indexOf(items.get(items.size() - 1));
        int target = up ? first - 1 : last + 1;
        // Items not found in the layer, or a block already at the edge, move nothing.
        if (first < 0 || last < 0 || target < 0 || target >= entries.size()) {
            return;
        }
        // The neighbour jumps over the block; e.g. [a,b,c,d] with b..c up removes a and inserts it
        // at 2, giving [b,c,a,d].
        entries.add(up ? last : first, entries.remove(target));
        RelationEditor.markModifiedOf(owner);
        RelationEditor.runRefresh(owner);
    }
}
