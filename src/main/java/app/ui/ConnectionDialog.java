package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JComponent;

/** A modal dialog around a connection form or list; showDialog answers 0 for OK, -1 when closed. */
public class ConnectionDialog extends ResultDialog {

    public ConnectionDialog(String title, JComponent component, GraphicsConfiguration config) {
        super(title, component, config);
    }

    /**
     * Callers treat any result other than 0 as cancelled, as ConnectionDialog2 does.
     */
    public int showDialog() {
        return show();
    }
}
