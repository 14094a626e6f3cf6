/*
 * Hides the owner controller's panel when focus is lost, and does nothing when
 * PanelController.getPanel returns no panel for that owner.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class OwnerFocusListener extends FocusAdapter {

	final PanelController owner;

	OwnerFocusListener(PanelController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (PanelController.getPanel(owner) != null) {
			PanelController.getPanel(owner).setVisible(false);
		}
	}
}
