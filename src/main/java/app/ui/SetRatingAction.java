package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the rating of the cell a popup menu was opened on. */
class SetRatingAction extends AbstractAction {
    final RowPopupListener owner;
    final Rating rating;

    SetRatingAction(RowPopupListener owner, Rating rating) {
        // The rating's text is the menu label.
        super(String.valueOf(rating));
        this.owner = owner;
        this.rating = rating;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Writes at the row and column the popup listener holds.
        TreeTablePanel6.getModel(owner.owner).setValueAt(rating, RowPopupListener.getRow(owner), RowPopupListener.getColumn(owner));
    }
}
