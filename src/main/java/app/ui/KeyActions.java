/*
 * Lets a command reuse a key binding. It takes the focused component, looks up the key with no
 * modifiers in its WHEN_FOCUSED input map and then in its action map, and runs that action with
 * the given event's command.
 */
package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Runs the action the focused component binds to a key, as pressing the key would. */
final class KeyActions {

    private KeyActions() {
    }

    static boolean fire(int keyCode, ActionEvent event) {
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (!(focused instanceof JComponent)) {
            return false;
        }
        JComponent component = (JComponent) focused;
        Object key = component.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(keyCode, 0));
        Action action = key == null ? null : component.getActionMap().get(key);
        // Returns false when the key is unbound, has no action, or the action is disabled; returns
        // true only after the action has run.
        if (action == null || !action.isEnabled()) {
            return false;
        }
        action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
        return true;
    }
}
