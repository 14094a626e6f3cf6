/*
 * Routes the window-closing event of a WeightedScoreDialog to closeDialog, so that routine does
 * the actual closing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolWindowCloseListener extends WindowAdapter {
    final WeightedScoreDialog owner;

    ToolWindowCloseListener(WeightedScoreDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        WeightedScoreDialog.closeDialog(owner);
    }
}
