/*
 * Paints a 160 by 32 white image with a blue polyline through the values. Each point gets a
 * 4-pixel dot, and the vertical scale spans from the lowest to the highest value, always including
 * zero.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Small line image of one row of values, for series listings in reports. */
class SeriesImageFactory {
    static BufferedImage createImage(double[] values) {
        int width = 160;
        int height = 32;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        // Starting both bounds at 0 keeps zero inside the range. Example: {3, 5} gives min 0 and
        // max 5.
        double min = 0;
        double max = 0;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // For all-zero or empty input, max becomes min + 1 so the division below never divides by
        // zero.
        if (max <= min) {
            max = min + 1;
        }
        g.setColor(new Color(31, 119, 180));
        // Integer step over the 156-pixel inner width. Example: 5 values give 39, so x is 2, 41,
        // 80, 119, 158. A single value sits at x = 2.
        int step = values.length > 1 ? (width - 4) / (values.length - 1) : 0;
        for (int i = 0; i < values.length; i++) {
            int x = 2 + i * step;
            // Maps min to y = 30 and max to y = 2. Example: with range 0 to 5, the value 3 gives
            // 30 - (int)16.8 = 14.
            int y = height - 2 - (int) ((values[i] - min) / (max - min) * (height - 4));
            // Joins each point to the one before it, recomputing the previous coordinates the same
            // way.
            if (i > 0) {
                int px = 2 + (i - 1) * step;
                int py = height - 2 - (int) ((values[i - 1] - min) / (max - min) * (height - 4));
                g.drawLine(px, py, x, y);
            }
            g.fillOval(x - 2, y - 2, 4, 4);
        }
        // Releases the graphics context once drawing is done.
        g.dispose();
        return image;
    }
}
