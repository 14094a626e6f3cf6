/*
 * Action that copies the attributes of one fixed CacheEntry into its ItemEditorPanel each time it
 * fires; both are fixed at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ItemSelectAction extends AbstractAction {
	final ItemEditorPanel target;
	final CacheEntry item;

	ItemSelectAction(ItemEditorPanel target, CacheEntry item) {
		this.target = target;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ItemEditorPanel.setAttributes(target, item.getAttributes());
	}
}
