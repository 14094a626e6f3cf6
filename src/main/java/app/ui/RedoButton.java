/*
 * Toolbar action that redoes through the owning window's change tracker. It carries an icon but an
 * empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redoes the last change of a module window. */
class RedoButton extends AbstractAction {
    final DisplayPainter owner;

    RedoButton(DisplayPainter owner) {
        super("", Icons.image(null));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The tracker is fetched on every call, not cached, so a tracker replaced on the owner is
        // still used.
        DisplayPainter.trackerOf(owner).redo();
    }
}
