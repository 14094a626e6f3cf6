/*
 * Listener for the spinner's left button; each action event steps the owning spinner down once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Steps an {@link IntSpinner} down. */
class LeftButtonListener implements ActionListener {
    final IntSpinner owner;

    LeftButtonListener(IntSpinner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        IntSpinner.stepDown(owner);
    }
}
