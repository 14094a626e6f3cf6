/*
 * Swing action labelled with the look and feel's cancel button text. When fired, it hands its
 * owning frame to NodeTreeFrame.accessCancel, which does the work.
 */
package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.UIManager;

/** Drops the node tree frame's changes and closes it. */
class TreeTrailingAction extends AbstractAction {
    private final NodeTreeFrame owner;

    TreeTrailingAction(NodeTreeFrame owner) {
        super(UIManager.getString("OptionPane.cancelButtonText"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NodeTreeFrame.accessCancel(owner);
    }
}
