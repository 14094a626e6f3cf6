package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Opens the popup of choices under the arrow button of a dropdown chooser. */
class ArrowClickListener implements ActionListener {
    private final DropdownChooser chooser;

    ArrowClickListener(DropdownChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JButton arrow = DropdownChooser.arrowButtonOf(chooser);
        // Shows the popup just below the arrow: at x 0 and at y equal to the arrow's height.
        DropdownChooser.popupOf(chooser).show(arrow, 0, arrow.getHeight());
    }
}
