package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears the rating of the cell a popup menu was opened on. */
class ClearRatingAction extends AbstractAction {
    final TableMouseHandler3 owner;

    ClearRatingAction(TableMouseHandler3 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Writes null at the row and column recorded when the popup opened, which clears the
        // rating.
        TreeTablePanel5.getRowModelOf(owner.owner).setValueAt(null, TableMouseHandler3.getRow(owner), TableMouseHandler3.getColumn(owner));
    }
}
