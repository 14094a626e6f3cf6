/*
 * Swing border that outlines a component with a rounded rectangle of the given corner radius,
 * drawn in the current graphics colour.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class RoundedBorder implements Border
{
    private int radius;

    public RoundedBorder(int radius)
    {
        this.radius = radius;
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        // Insets are fixed at 10 on each side, whatever the radius.
        return new Insets(10, 10, 10, 10);
    }

    @Override
    public boolean isBorderOpaque()
    {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Width and height are reduced by one so the right and bottom strokes land inside the
        // component's area.
        g.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
    }
}
