package app.ui;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** Single-choice list of a project's servers, starting on the active one. */
class SingleModel extends JList<Axis> {
    SingleModel(ItemList items) {
        super(items.getItems().toArray(new Axis[0]));
        // Single selection, so at most one server is ever chosen.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSelectedIndex(items.getSelectedIndex());
    }
}
