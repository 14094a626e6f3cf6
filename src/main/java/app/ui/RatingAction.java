package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the rating of the cell a popup menu was opened on. */
class RatingAction extends AbstractAction {
    final TableMouseHandler3 owner;
    final Rating rating;

    RatingAction(TableMouseHandler3 owner, Rating rating) {
        // The rating's name is the menu text.
        super(String.valueOf(rating));
        this.owner = owner;
        this.rating = rating;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Writes to the row model at the row and column the handler recorded for the popup.
        TreeTablePanel5.getRowModelOf(owner.owner).setValueAt(rating, TableMouseHandler3.getRow(owner), TableMouseHandler3.getColumn(owner));
    }
}
