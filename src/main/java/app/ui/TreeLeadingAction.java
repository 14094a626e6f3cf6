/*
 * Action labelled with the look and feel's OK button text. Each click hands its owner frame to
 * NodeTreeFrame.accessConfirm.
 */
package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.UIManager;

/** Keeps the node tree frame's changes and closes it. */
class TreeLeadingAction extends AbstractAction {
    private final NodeTreeFrame owner;

    TreeLeadingAction(NodeTreeFrame owner) {
        super(UIManager.getString("OptionPane.okButtonText"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NodeTreeFrame.accessConfirm(owner);
    }
}
