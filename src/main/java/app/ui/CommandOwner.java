package app.ui;

import javax.swing.Action;

/** Window or handler that carries out the menu and toolbar actions it made. */
interface CommandOwner {
    /**
     * Carries out an action this owner made.
     */
    void perform(Action action);
}
