/*
 * The constructor opens a modal OK/Cancel dialog listing every entry of the primary catalog, with
 * the entries the view already shows preselected. It blocks until the dialog closes and keeps the
 * selection only when OK is pressed. apply() then writes that selection to the view.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Modal choice of the categories a table view shows; apply() hands the choice to the view. */
class ItemSelectionDialog {
    private final TableViewProxy view;
    private final boolean accepted;
    /**
     * Insertion-ordered, so the chosen entries keep the order of the list.
     */
    private final Set<Object> chosen = new LinkedHashSet<>();

    ItemSelectionDialog(Component owner, PolicyEvaluator evaluator, TableViewProxy view,
            GraphicsConfiguration configuration) {
        this.view = view;
        List<Object> entries = new ArrayList<>(Session.getPrimaryCatalog().getAllEntries());
        JList<Object> list = new JList<>(entries.toArray());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < entries.size(); i++) {
            if (view.getItems().contains(entries.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        // The title is String.valueOf(evaluator), which becomes "null" when no evaluator is given.
        accepted = JOptionPane.showConfirmDialog(owner, new JScrollPane(list), String.valueOf(evaluator),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        // After Cancel or closing the dialog, chosen stays empty, so apply() belongs only after
        // isAccepted() returns true.
        if (accepted) {
            chosen.addAll(list.getSelectedValuesList());
        }
    }

    boolean isValid() {
        return view != null;
    }

    boolean isAccepted() {
        return accepted;
    }

    void apply() {
        view.setItems(chosen);
    }
}
