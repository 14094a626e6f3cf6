/*
 * The constructor shows a modal dialog listing the entries, all selected, and blocks until the
 * dialog closes. It then records whether OK was pressed and, if so, the entries still selected, in
 * list order. The other methods only read these results, several of them under different names.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Modal choice among a set of entries, all chosen at first; shown when created, its answer read afterwards. */
class ClickResult<T> {
    private final boolean accepted;
    private final Set<T> chosen = new LinkedHashSet<>();

    ClickResult(String title, Project context, Collection<? extends T> entries, boolean readOnly,
            GraphicsConfiguration configuration) {
        List<T> list = new ArrayList<>(entries);
        JList<Object> view = new JList<>(list.toArray());
        view.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.setSelectionInterval(0, list.size() - 1);
        // A read-only list cannot be changed, so OK returns every entry.
        view.setEnabled(!readOnly);
        JOptionPane pane = new JOptionPane(new JScrollPane(view), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        if (configuration != null) {
            // The dialog is placed 40 pixels in from the top-left corner of the given screen's
            // bounds.
            dialog.setLocation(configuration.getBounds().x + 40, configuration.getBounds().y + 40);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object answer = pane.getValue();
        // Cancel or closing the window leaves a value other than OK, so nothing is chosen.
        accepted = answer instanceof Integer && (Integer) answer == JOptionPane.OK_OPTION;
        if (accepted) {
            // Selected indices map back into the copied list, and the linked set keeps their
            // order.
            for (int index : view.getSelectedIndices()) {
                chosen.add(list.get(index));
            }
        }
    }

    boolean isAccepted() {
        return accepted;
    }

    boolean isConfirmed() {
        return accepted;
    }

    boolean isValid() {
        return accepted;
    }

    boolean isSuccess() {
        return accepted;
    }

    Set<T> getSelection() {
        return chosen;
    }

    Set<T> getItems() {
        return chosen;
    }

    Set<T> getTags() {
        return chosen;
    }

    Set<T> getMatches() {
        return chosen;
    }

    /** The first entry chosen, or null. */
    T getValue() {
        return chosen.isEmpty() ? null : chosen.iterator().next();
    }
}
