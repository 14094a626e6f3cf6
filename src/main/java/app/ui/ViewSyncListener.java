package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Expands the tree when the spinner or the check box changes */
class ViewSyncListener implements ChangeListener, ItemListener {
    final MainWindow8 owner;

    private final IntSpinner spinner;
    private final JCheckBox checkBox;
    private final TypedTreeExpander treeSelection;

    /**
     * Constructor
     *
     * @param spinner  Amount of levels to expand
     * @param checkBox Optional check box whose state is passed to the expander
     * @param tree     Tree to be expanded
     */
    ViewSyncListener(
            MainWindow8 owner, IntSpinner spinner, JTree tree, JCheckBox checkBox) {
        this.owner = owner;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.treeSelection = new TypedTreeExpander(tree);
    }

    /**
     * Handles a change of the spinner
     *
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        syncSelection();
    }

    /** @see ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
    @Override
    public void itemStateChanged(ItemEvent evt) {
        syncSelection();
    }

    /**
     * Expands the tree and refreshes the models
     */
    private void syncSelection() {
        // Get the selected depth
        int expandOrder = this.spinner.getValue();

        boolean checked = (this.checkBox != null) && this.checkBox.isSelected();

        // Expand the tree accordingly
        this.treeSelection.expandRows(expandOrder, null, checked);

        MainWindow8.getUi(this.owner).refreshModels();

        // Restore the check box state
        if (this.checkBox != null) {
            this.checkBox.setSelected(checked);
        }
    }

}
