/*
 * Draws the chart's data set as a pie. Each row's non-negative values are summed into one slice,
 * and the slices are laid counter-clockwise from the top of a centred circle. A subclass may
 * return a non-zero holeRatio to cut a ring.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Pie chart: one slice a row, sized by the sum of its values. */
class PieImageSource extends ImageSource {
    PieImageSource(ChartModel chart) {
        super(chart);
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double total = 0;
        double[] sums = new double[chart.getDataSet().size()];
        for (int r = 0; r < sums.length; r++) {
            for (double v : chart.getDataSet().get(r).getValues()) {
                // Negative values count as zero, so they never shrink a slice.
                sums[r] += Math.max(v, 0);
            }
            total += sums[r];
        }
        // Diameter is the shorter side less 8 pixels, centred. For example, an area of 300 by 200
        // gives d 192 with offsets of 54 and 4.
        int d = Math.min(area.width, area.height) - 8;
        int x = area.x + (area.width - d) / 2;
        int y = area.y + (area.height - d) / 2;
        double angle = 90;
        // A zero total draws no slices, which avoids dividing by zero; only the outline is drawn.
        for (int r = 0; r < sums.length && total > 0; r++) {
            double extent = sums[r] / total * 360;
            g.setColor(colorOf(chart.getDataSet().get(r)));
            // The angles stay doubles and are rounded only when drawing, so rounding does not
            // build up. Three equal rows start at 90, 210 and 330.
            g.fillArc(x, y, d, d, (int) Math.round(angle), (int) Math.round(extent));
            angle += extent;
        }
        g.setColor(Color.DARK_GRAY);
        g.drawOval(x, y, d, d);
        int hole = (int) (d * holeRatio());
        if (hole > 0) {
            g.setColor(Color.WHITE);
            g.fillOval(x + (d - hole) / 2, y + (d - hole) / 2, hole, hole);
            g.setColor(Color.DARK_GRAY);
            g.drawOval(x + (d - hole) / 2, y + (d - hole) / 2, hole, hole);
        }
    }

    double holeRatio() {
        return 0;
    }
}
