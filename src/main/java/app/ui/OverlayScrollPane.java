/*
 * After painting its children, this scroll pane draws the ChartPainter's marker at the pane's
 * centre, but only when the feature level is exactly 5.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

class OverlayScrollPane extends JScrollPane
{
    OverlayScrollPane(ChartPainter owner, Component view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (FeatureFlags.getLevel() == 5)
            ChartPainter.paintMarker(owner, g, getWidth() / 2, getHeight() / 2);
    }

    final ChartPainter owner;
}
