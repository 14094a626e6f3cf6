/*
 * Swing panel that clears its background and draws its owner's current thumbnail, converted by
 * ChartPainter.toImage, at offset 10,10 on every repaint.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ThumbnailPanel extends JPanel {
    final ThumbnailOwner thumbnailOwner;

    ThumbnailPanel(ThumbnailOwner thumbnailOwner) {
        this.thumbnailOwner = thumbnailOwner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(ChartPainter.toImage(thumbnailOwner.thumbnail), 10, 10, null);
    }
}
