/*
 * Swing panel that clears its background, then has ChartPainter.paintCanvas draw the canvas passed
 * at construction.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class GraphPanel extends JPanel {
    final ChartPainter canvas;

    GraphPanel(ChartPainter canvas) {
        this.canvas = canvas;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        ChartPainter.paintCanvas(canvas, g);
    }
}
