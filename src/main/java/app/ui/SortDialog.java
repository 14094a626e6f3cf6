/*
 * A panel with two combo boxes over the same labels and an ascending/descending radio pair; the
 * caller reads the chosen pages and the direction after the dialog closes. The labels and keys
 * arrays run in parallel, so labels[i] must describe keys[i].
 */
package app.ui;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Asks for two page columns and whether the first must rate below (ascending) or above (descending) the second. */
class SortDialog extends JPanel {
    private final Page[] keys;
    private final JComboBox<String> first;
    private final JComboBox<String> second;
    private final JRadioButton ascending;
    private final JRadioButton descending;

    SortDialog(Project settings, String[] labels, Page[] keys) {
        super(new GridLayout(0, 1));
        this.keys = keys;
        first = new JComboBox<>(labels);
        second = new JComboBox<>(labels);
        // The second box starts on the next label so that the two choices differ by default; with
        // a single label, both boxes stay on it.
        if (labels.length > 1) {
            second.setSelectedIndex(1);
        }
        ascending = new JRadioButton(Messages.get(""), true);
        descending = new JRadioButton(Messages.get(""));
        // The button group makes the two radios exclusive, and ascending starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(ascending);
        group.add(descending);
        add(first);
        add(second);
        add(ascending);
        add(descending);
    }

    Page getFirstColumn() {
        int index = first.getSelectedIndex();
        // An empty selection (-1) maps to null rather than to an array index error.
        return index < 0 ? null : keys[index];
    }

    Page getSecondColumn() {
        int index = second.getSelectedIndex();
        return index < 0 ? null : keys[index];
    }

    boolean isAscending() {
        return ascending.isSelected();
    }

    boolean isDescending() {
        return descending.isSelected();
    }
}
