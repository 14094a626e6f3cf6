package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Takes the value typed into the field of an {@link IntSpinner}. */
class FieldListener implements ActionListener {
    final IntSpinner owner;

    FieldListener(IntSpinner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Spaces around the number are ignored. Text that is not an integer calls refresh
            // instead of setting a value.
            owner.setValue(Integer.parseInt(IntSpinner.fieldOf(owner).getText().trim()));
        } catch (NumberFormatException e) {
            IntSpinner.refresh(owner);
        }
    }
}
