/*
 * Draws a radar chart inside a given rectangle. It gives each column one spoke from the centre and
 * each data row a closed polygon whose distance along each spoke scales that column's value
 * between the chart minimum and maximum. Axis ticks become grey rings at the same scale. The
 * filled variant also paints each polygon at 35% opacity before outlining it.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

/** Radar chart: one spoke a column, one closed line (or filled shape) a row. */
class RadarImageSource extends ImageSource {
    private final boolean filled;

    RadarImageSource(ChartModel chart) {
        this(chart, false);
    }

    RadarImageSource(ChartModel chart, boolean filled) {
        super(chart);
        this.filled = filled;
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        FontMetrics fm = g.getFontMetrics();
        // At least one spoke is used, so the angle division below never divides by zero even when
        // the chart has no columns.
        int columns = Math.max(columnCount(), 1);
        double min = minValue();
        double max = maxValue();
        int cx = area.x + area.width / 2;
        int cy = area.y + area.height / 2;
        // The radius leaves room for one text line plus 4 pixels for the spoke labels. For a
        // 300x200 area and a 15-pixel font height this gives 100 - 15 - 4 = 81.
        double radius = Math.min(area.width, area.height) / 2.0 - fm.getHeight() - 4;
        // An area too small to fit the labels draws nothing.
        if (radius <= 0) {
            return;
        }
        ChartAxis axis = chart.getAxis();
        g.setColor(new Color(220, 220, 220));
        for (int i = 0; axis != null && i < axis.getTickCount(); i++) {
            // Each ring sits at the tick value's fraction of the min-to-max span. With min 0, max
            // 10 and radius 80, the tick at 5 gives a ring of radius 40.
            Polygon ring = ring(cx, cy, radius * (axis.getValue(i) - min) / (max - min), columns);
            g.drawPolygon(ring);
        }
        for (int c = 0; c < columns; c++) {
            double a = angle(c, columns);
            int x = cx + (int) (Math.cos(a) * radius);
            int y = cy + (int) (Math.sin(a) * radius);
            g.setColor(Color.GRAY);
            g.drawLine(cx, cy, x, y);
            String name = columnName(c);
            g.setColor(Color.DARK_GRAY);
            // Labels sit 6 pixels past the spoke end. Labels on the left half (cos < 0) are
            // shifted left by their width so the text grows away from the chart. The ascent is
            // halved to centre the text vertically on the spoke direction.
            g.drawString(name, cx + (int) (Math.cos(a) * (radius + 6)) - (Math.cos(a) < 0 ? fm.stringWidth(name) : 0),
                    cy + (int) (Math.sin(a) * (radius + 6)) + fm.getAscent() / 2);
        }
        // The original composite is kept so it can be restored after each translucent fill. Later
        // outlines and drawing then stay opaque.
        Composite composite = g.getComposite();
        g.setStroke(new BasicStroke(2f));
        for (ScoreRow row : chart.getDataSet()) {
            double[] values = row.getValues();
            Polygon shape = new Polygon();
            // A row's points follow its own value count but use the column count for angles. A row
            // with fewer values than columns therefore closes early.
            for (int c = 0; c < values.length; c++) {
                double r = radius * (values[c] - min) / (max - min);
                shape.addPoint(cx + (int) (Math.cos(angle(c, columns)) * r), cy + (int) (Math.sin(angle(c, columns)) * r));
            }
            g.setColor(colorOf(row));
            if (filled) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
                g.fillPolygon(shape);
                g.setComposite(composite);
            }
            g.drawPolygon(shape);
        }
    }

    /**
     * Column 0 points straight up (-90 degrees). Because screen y grows downward, higher columns
     * go clockwise. With 4 columns the spokes point up, right, down and left.
     */
    private static double angle(int column, int columns) {
        return -Math.PI / 2 + 2 * Math.PI * column / columns;
    }

    private static Polygon ring(int cx, int cy, double r, int columns) {
        Polygon p = new Polygon();
        for (int c = 0; c < columns; c++) {
            p.addPoint(cx + (int) (Math.cos(angle(c, columns)) * r), cy + (int) (Math.sin(angle(c, columns)) * r));
        }
        return p;
    }
}
