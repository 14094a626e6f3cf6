package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the impact options of the item the dialog edits. */
class ImpactsAction extends AbstractAction {
    private final EditDialog3 owner;

    ImpactsAction(EditDialog3 owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
        // The enabled state is set once; a later change of read-only state is not followed.
        setEnabled(!EditDialog3.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditDialog3.editImpactsFor(owner);
    }
}
