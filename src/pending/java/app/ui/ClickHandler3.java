package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses on a panel and refreshes it.
 * @see Panel
 */
class ClickHandler3 extends MouseAdapter {
    final Panel panel;

    private ClickHandler3(Panel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        FeatureFlags.runIfEnabled(
                Panel.stateOf(panel), event,
                () -> Panel.refresh(panel));
    }
}
