package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Exports the checked items of a page table, or all of them. */
class ToggleMenuAction extends AbstractAction {

    private final ItemTablePanel2 panel;
    private final boolean all;

    /**
     * all true exports every item; false exports only the checked ones.
     */
    ToggleMenuAction(ItemTablePanel2 panel, boolean all) {
        this.panel = panel;
        this.all = all;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.exportSelected(all);
    }
}
