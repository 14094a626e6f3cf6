package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

/** The window the settings were last taken from, to show a message over (the active window). */
public class SettingsSnapshot {

    public static Component getSettings() {
        // Null when no window of this application is active.
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
