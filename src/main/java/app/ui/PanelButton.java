/*
 * A toolbar button with an empty label that, when pressed, clears the selection of whichever panel
 * its owning window currently returns.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Toolbar button clearing the selection of the current panel. */
class PanelButton extends JButton implements ActionListener {
    final BaseWindow owner;

    PanelButton(BaseWindow owner) {
        super("");
        this.owner = owner;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().clearSelection();
    }
}
