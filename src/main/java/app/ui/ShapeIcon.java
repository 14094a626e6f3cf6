/*
 * Swing icon that fills a fixed shape in one colour at the icon position and takes its size from
 * the shape's bounding box.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class ShapeIcon implements Icon
{
    private final Shape shape;
    private final Color color;

    public ShapeIcon(Shape shape, Color color)
    {
        this.shape = shape;
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics graphics, int x, int y)
    {
        // The cast needs a Graphics2D, which Swing painting supplies; the colour set here stays on
        // the graphics context afterwards.
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setColor(color);
        AffineTransform aft = new AffineTransform();
        // The shape is translated rather than the graphics, so the context's own transform is
        // unchanged.
        aft.translate(x, y);
        g2.fill(aft.createTransformedShape(shape));
    }

    @Override
    public int getIconWidth()
    {
        // Integer bounds round outward, so a shape spanning 0 to 10.5 reports a width of 11.
        return shape.getBounds().width;
    }

    @Override
    public int getIconHeight()
    {
        return shape.getBounds().height;
    }
}
