/*
 * Builds a one-column form of four inputs and reads them back: a page picked by position, a
 * rating, a lowest level of zero or more, and the name of a bookmark rule. The getters read each
 * control's current state, so a caller reads them once the user has closed the dialog holding this
 * panel.
 */
package app.ui;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Asks for the page to search, the rating a row must stay below, the lowest level and a bookmark to keep to. */
class NavigationDialogPanel extends JPanel {
    private final List<Page> pages;
    private final JComboBox<String> criterion;
    private final JComboBox<Rating> threshold = new JComboBox<>(Rating.values());
    private final JSpinner minLevel = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
    private final JComboBox<String> filterName = new JComboBox<>();

    NavigationDialogPanel(Project schema, String[] labels) {
        super(new GridLayout(0, 1));
        // Pages are matched to the labels by position, so the labels must come in the same order
        // as these pages.
        pages = schema.getEventBus().getPages();
        criterion = new JComboBox<>(labels);
        for (Cache rule : schema.getBookmarks().getRules()) {
            filterName.addItem(rule.getName());
        }
        add(criterion);
        add(threshold);
        add(minLevel);
        add(filterName);
    }

    Page getCriterion() {
        int index = criterion.getSelectedIndex();
        // No selection gives index -1, and a label past the end of the page list has no page; both
        // yield null.
        return index < 0 || index >= pages.size() ? null : pages.get(index);
    }

    Rating getThreshold() {
        return (Rating) threshold.getSelectedItem();
    }

    int getMinLevel() {
        return (Integer) minLevel.getValue();
    }

    String getFilterName() {
        return (String) filterName.getSelectedItem();
    }
}
