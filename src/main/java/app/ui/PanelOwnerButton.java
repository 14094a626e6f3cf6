/*
 * A toolbar button with an empty label that, when pressed, asks its owning window to show a single
 * panel again, passing 0.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Toolbar button showing the current panel alone again. */
class PanelOwnerButton extends JButton implements ActionListener {
    final BaseWindow owner;

    PanelOwnerButton(BaseWindow owner) {
        super("");
        this.owner = owner;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.restoreSinglePanel(0);
    }
}
