/*
 * Draws each data row as a polyline with a dot at every column, in the row's colour, over axes
 * scaled from the data's minimum to its maximum. With filled set, the area between each line and
 * the zero line is first shaded at 40% opacity. When the minimum is above zero, the minimum's line
 * is used instead of the zero line.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

/** Line chart: one line a row across the columns; filled below the line when asked. */
class LineImageSource extends ImageSource {
    private final boolean filled;

    LineImageSource(ChartModel chart) {
        this(chart, false);
    }

    LineImageSource(ChartModel chart, boolean filled) {
        super(chart);
        this.filled = filled;
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double min = minValue();
        double max = maxValue();
        Rectangle plot = drawAxes(g, area, min, max);
        // Slots are whole pixels. For example, a 300-pixel plot with 4 columns gives slot 75 and
        // points at x+37, x+112, x+187 and x+262. Math.max avoids a division by zero when there
        // are no columns.
        int slot = plot.width / Math.max(columnCount(), 1);
        int zero = yOf(Math.max(min, 0), plot, min, max);
        Composite composite = g.getComposite();
        g.setStroke(new BasicStroke(2f));
        for (ScoreRow row : chart.getDataSet()) {
            double[] values = row.getValues();
            Polygon line = new Polygon();
            for (int c = 0; c < values.length; c++) {
                line.addPoint(plot.x + c * slot + slot / 2, yOf(values[c], plot, min, max));
            }
            g.setColor(colorOf(row));
            if (filled && values.length > 0) {
                Polygon area2 = new Polygon(line.xpoints, line.ypoints, line.npoints);
                area2.addPoint(line.xpoints[line.npoints - 1], zero);
                area2.addPoint(line.xpoints[0], zero);
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
                g.fillPolygon(area2);
                // The composite is restored before the outline, so the line and dots draw opaque.
                g.setComposite(composite);
            }
            g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
            for (int i = 0; i < line.npoints; i++) {
                g.fillOval(line.xpoints[i] - 3, line.ypoints[i] - 3, 6, 6);
            }
        }
    }
}
