/*
 * When the watched component becomes visible, refreshes the owner's model and then enables its
 * toolbar.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter {
    final PanelOwner owner;

    ShownListener(PanelOwner panel) {
        this.owner = panel;
    }

    public void componentShown(ComponentEvent evt) {
        PanelOwner.getModel(this.owner).refresh();
        PanelOwner.getToolbar(this.owner).setEnabled(true);
    }
}
