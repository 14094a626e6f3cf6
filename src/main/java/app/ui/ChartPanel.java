/*
 * Swing panel that clears its background, then delegates all painting to OverlayPanel.paintOverlay
 * with the owner given at construction.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ChartPanel extends JPanel {
    final OverlayPanel chartOwner;

    ChartPanel(OverlayPanel chartOwner) {
        this.chartOwner = chartOwner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        OverlayPanel.paintOverlay(chartOwner, g);
    }
}
