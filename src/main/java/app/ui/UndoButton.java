/*
 * On each press, this action looks up the owning painter's tracker through
 * DisplayPainter.trackerOf and calls undo on it.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Undoes the last change of a module window. */
class UndoButton extends AbstractAction {
    final DisplayPainter owner;

    UndoButton(DisplayPainter owner) {
        super("", Icons.image(null));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DisplayPainter.trackerOf(owner).undo();
    }
}
