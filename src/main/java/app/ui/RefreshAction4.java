/*
 * Action that, each time it fires, calls ProfileEditorPanel.refreshFrom on the panel given at
 * construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction4 extends AbstractAction {
	final ProfileEditorPanel owner;

	RefreshAction4(ProfileEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ProfileEditorPanel.refreshFrom(owner);
	}
}
