/*
 * Paints one image at the panel's top-left corner and asks for exactly the image's size.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JPanel;

/** Shows one image at its own size. */
class ImagePanel extends JPanel {
    private final Image image;

    ImagePanel(Image image) {
        this.image = image;
        // getWidth(null) is -1 while the size is still unknown, so the preferred size is at least
        // 1×1.
        int width = Math.max(image.getWidth(null), 1);
        int height = Math.max(image.getHeight(null), 1);
        setPreferredSize(new Dimension(width, height));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Passing this as observer repaints the panel as more of the image arrives.
        g.drawImage(image, 0, 0, this);
    }
}
