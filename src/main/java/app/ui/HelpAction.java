/*
 * Each time it runs, the action builds a new HelpAction2 on the frame that activeFrame finds at
 * that moment.
 */
package app.ui;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the online help (see {@link HelpAction2}) over the window it is used in. */
public class HelpAction extends AbstractAction {
    private final Object owner;

    public HelpAction(Object owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
    }

    public HelpAction() {
        this(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new HelpAction2(activeFrame()).actionPerformed(e);
    }

    /**
     * Follows owner links up from the focused window to the nearest JFrame, so a focused dialog
     * yields its frame. With no active window it takes the first showing JFrame from
     * Frame.getFrames, and it returns null when none is showing.
     */
    static JFrame activeFrame() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (w != null && !(w instanceof JFrame)) {
            w = w.getOwner();
        }
        if (w == null) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isShowing()) {
                    return (JFrame) f;
                }
            }
        }
        return (JFrame) w;
    }
}
