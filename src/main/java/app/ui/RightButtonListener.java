/*
 * Swing listener that steps its IntSpinner up once per action event.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Steps an {@link IntSpinner} up. */
class RightButtonListener implements ActionListener {
    final IntSpinner owner;

    RightButtonListener(IntSpinner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        IntSpinner.stepUp(owner);
    }
}
