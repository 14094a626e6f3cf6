/*
 * When executed, reads the frame's graphics configuration, builds a painter for the holder's
 * project and settings, and shows it on that configuration, doing nothing if creation returns
 * null.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

class ViewUpdater implements Trigger {
    final WindowHolder view;

    ViewUpdater(WindowHolder holder) {
        view = holder;
    }

    @Override
    public void execute() {
        GraphicsConfiguration config = WindowAccess.getFrame(view.access).getGraphicsConfiguration();
        DisplayPainter painter = DisplayPainter.create(WindowAccess.getProject(view.access), WindowHolder.getSettings(view), config);
        if (painter != null) {
            painter.show(WindowAccess.getSelf(view.access), config);
        }
    }
}
