package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Hands the option state of a window to its panel once the window shows. */
class FrameResizeListener extends ComponentAdapter {
    final BaseWindow owner;

    FrameResizeListener(BaseWindow owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // componentShown fires on every showing, so the refresh runs each time the window is
        // shown.
        BaseWindow.getMenuHelper(owner).refresh();
    }
}
