/*
 * Swing panel that clears its background and draws its owner's preview, converted by
 * OverlayPanel.toImage, at offset 10,10 on every repaint.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class PreviewPanel extends JPanel {
    final PreviewOwner previewOwner;

    PreviewPanel(PreviewOwner previewOwner) {
        this.previewOwner = previewOwner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(OverlayPanel.toImage(previewOwner.preview), 10, 10, null);
    }
}
