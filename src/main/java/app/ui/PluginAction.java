/*
 * An action labelled with its level number that, when fired, sets the owner's current panel to
 * that level.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands the current panel to the given level. */
class PluginAction extends AbstractAction {
    final BaseWindow owner;
    private final int level;

    PluginAction(BaseWindow owner, int level) {
        super(String.valueOf(level));
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().setLevel(level);
    }
}
