package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.swing.JList;

/** List of items, all chosen at first; the result is what stays chosen. */
class SelectableList extends JList<Item2> {
    SelectableList(Set<Item2> items, Project project) {
        super(items.toArray(new Item2[0]));
        // Every item starts chosen, so the result is the whole set minus what the user deselects.
        setSelectionInterval(0, items.size() - 1);
    }

    Collection<Item2> getResult() {
        // A copy, so later changes to the list's selection don't reach the result.
        return new ArrayList<Item2>(getSelectedValuesList());
    }
}
