/*
 * Lays out labelled rows in a two-column GridBagLayout, with labels in column 0 and fields in
 * column 1 stretching horizontally, each call taking the next row index. An empty label at gridy
 * 99 with weighty 1 takes all spare height, so the rows stay packed at the top. Row spacing is
 * read on each add, so setRowSpacing only affects rows added later. The static initialized flag is
 * shared by every instance and is set to true when the class loads.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormPanel extends JPanel {

    /**
     * Next free grid row; the filler sits at 99, so rows 0 to 98 stay above it.
     */
    private int row = 0;
    private static boolean initialized;

    private int rowSpacing = 10;

    public FormPanel() {
        addBottomFiller();
    }

    /** Adds a vertical glue component to fill remaining space. */
    private void addBottomFiller() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Fixed far below any normal row count so the filler always lies after the real rows.
        gbc.gridy = 99;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        add(new JLabel(), gbc);
    }

    /**
     * The label is anchored NORTHEAST, hugging the field; addSecondaryRow is identical except that
     * its label anchors NORTHWEST.
     */
    public void addRow(String text, JComponent field) {
        JLabel label = new JLabel(text);
        GridBagConstraints label0 = new GridBagConstraints();
        label0.gridx = 0;
        label0.gridy = row;
        label0.insets = new Insets(rowSpacing, 10, 0, 0);
        label0.anchor = GridBagConstraints.NORTHEAST;
        label0.fill = GridBagConstraints.NONE;
        add(label, label0);

        GridBagConstraints field0 = new GridBagConstraints();
        field0.gridx = 1;
        field0.gridy = row;
        field0.insets = new Insets(rowSpacing, 10, 0, 0);
        field0.weightx = 1.0;
        field0.anchor = GridBagConstraints.WEST;
        field0.fill = GridBagConstraints.HORIZONTAL;

        add(field, field0);

        row++;
    }

    public void addSecondaryRow(String text, JComponent field) {
        JLabel label = new JLabel(text);
        GridBagConstraints label0 = new GridBagConstraints();
        label0.gridx = 0;
        label0.gridy = row;
        label0.insets = new Insets(rowSpacing, 10, 0, 0);
        label0.anchor = GridBagConstraints.NORTHWEST;
        label0.fill = GridBagConstraints.NONE;
        add(label, label0);

        GridBagConstraints field0 = new GridBagConstraints();
        field0.gridx = 1;
        field0.gridy = row;
        field0.insets = new Insets(rowSpacing, 10, 0, 0);
        field0.weightx = 1.0;
        field0.anchor = GridBagConstraints.WEST;
        field0.fill = GridBagConstraints.HORIZONTAL;

        add(field, field0);

        row++;
    }

    /**
     * Only rows added after this call use the new top inset; rows already added keep theirs.
     */
    public void setRowSpacing(int offset) {
        this.rowSpacing = offset;
    }

    public static void setInitialized(boolean initialized) {
        FormPanel.initialized = initialized;
    }

    public static boolean isInitialized() { return initialized; }
    public static boolean isUninitialized() { return !isInitialized(); }

    static {

        // Runs once at class load, so the flag is true before any instance exists; setInitialized
        // can still change it for all instances.
        if (!isInitialized()) {
            setInitialized(true);
        }

    }

}
