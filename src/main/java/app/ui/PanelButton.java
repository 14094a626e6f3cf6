package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Toolbar button opening or closing the item list beside the current panel. */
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
