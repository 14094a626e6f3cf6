package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Opens the result tree down to the depth its spinner shows. */
class ItemSelectionListener2 implements ItemListener {
    final ResultPanelBase owner;
    final IntSpinner spinner;

    ItemSelectionListener2(ResultPanelBase owner, IntSpinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Fires on both selection and deselection, and each time expands to the spinner's current
        // value.
        ResultPanelBase.getTree(owner).expandToDepth(spinner.getValue());
    }
}
