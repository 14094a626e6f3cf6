/*
 * Swing action that calls DateEditorFrame.reload on its owning frame each time it fires; the
 * constructor passes the action to Messages.setup.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction2 extends AbstractAction {
    final DateEditorFrame owner;

    RefreshAction2(DateEditorFrame context) {
        owner = context;
        Messages.setup(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DateEditorFrame.reload(owner);
    }

}
