package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Greyed first line of a cell menu naming what the menu acts on. */
class CellMenuTitle extends AbstractAction {
    final RowPopupListener owner;

    CellMenuTitle(RowPopupListener owner, String title) {
        super(title);
        this.owner = owner;
        // Disabled, so the title shows greyed and cannot be chosen; choosing does nothing.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
