package app.ui;

import java.util.ArrayList;
import java.util.Set;

/** Picks items of a project's page manager, starting from the given selection. */
class ItemPicker extends SelectionTreePanel2 {
    ItemPicker(Project context, Set<ModelNode> selected, boolean readOnly) {
        // The panel gets its own list, built from every item of the project's page manager.
        super(new ArrayList<ModelNode>(context.getPageManager().getAllItems()), selected);
        // A read-only picker is disabled, so the given selection cannot change.
        setEnabled(!readOnly);
    }
}
