package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes made in the browser and closes it. */
class ZoomAction2 extends AbstractAction {
    final BrowserFrame owner;

    ZoomAction2(BrowserFrame owner) {
        this.owner = owner;
        Messages.applyText(this);
        // Enabled only while the browser is not editable, checked once at construction.
        setEnabled(!BrowserFrame.isEditable(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame.expandAllOf(owner);
    }
}
