package app.ui;

import javax.swing.JPanel;

/** Told when the active panel of a window changes or its content must be refreshed. */
interface PanelListener {
    /**
     * Called with the panel that has just become active.
     */
    void onPanelChanged(JPanel activeComponent);

    void onRefresh();
}
