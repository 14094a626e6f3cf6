/*
 * Draws one filled dot per value of each row, in the row's colour, after drawAxes has laid out the
 * plot. Each column gets an equal horizontal slot and its dot is centred in it, while yOf places
 * it vertically between the chart's min and max values. pointSize sets the dot diameter.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Scatter chart: a point for each value of each row. */
class ScatterImageSource extends ImageSource {
    ScatterImageSource(ChartModel chart) {
        super(chart);
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double min = minValue();
        double max = maxValue();
        Rectangle plot = drawAxes(g, area, min, max);
        // Guarding against zero columns avoids a division by zero. Example: a plot 300 wide with 3
        // columns gives slots of 100, so column 1 is centred at plot.x + 150.
        int slot = plot.width / Math.max(columnCount(), 1);
        for (ScoreRow row : chart.getDataSet()) {
            double[] values = row.getValues();
            g.setColor(colorOf(row));
            for (int c = 0; c < values.length; c++) {
                int d = pointSize(values[c], min, max);
                // Subtracting d / 2 on both axes centres the oval on the computed point rather
                // than putting its top-left corner there.
                g.fillOval(plot.x + c * slot + slot / 2 - d / 2, yOf(values[c], plot, min, max) - d / 2, d, d);
            }
        }
    }

    /**
     * A fixed 8-pixel diameter for every value. The value and range are passed so that a subclass
     * overriding this can size dots by value.
     */
    int pointSize(double value, double min, double max) {
        return 8;
    }
}
