package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action to reset the tree panel.
 */
final class ResetAction2 extends AbstractAction {
	final TreePanel owner;

	ResetAction2(TreePanel owner) {
		this.owner = owner;
		Messages.applyText(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreePanel.reset(owner);
	}
}
