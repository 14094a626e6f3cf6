/*
 * Draws grouped bars: the plot width is split into one slot per column, and each row's bars sit
 * side by side in that slot, rising or falling from the zero line.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Grouped bar chart: one group a column, one bar a row. */
class BarImageSource extends ImageSource {
    BarImageSource(ChartModel chart) {
        super(chart);
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double min = minValue();
        double max = maxValue();
        Rectangle plot = drawAxes(g, area, min, max);
        // The max with 1 keeps the divisions below from dividing by zero when there are no columns
        // or rows.
        int columns = Math.max(columnCount(), 1);
        int rows = Math.max(chart.getDataSet().size(), 1);
        int slot = plot.width / columns;
        // Example: width 400, 4 columns and 3 rows give slot 100 and bar (100-8)/3 = 30; row 1 of
        // column 2 starts at x+200+4+30.
        int bar = Math.max((slot - 8) / rows, 1);
        int zero = yOf(0, plot, min, max);
        for (int r = 0; r < chart.getDataSet().size(); r++) {
            ScoreRow row = chart.getDataSet().get(r);
            double[] values = row.getValues();
            g.setColor(colorOf(row));
            for (int c = 0; c < values.length; c++) {
                int x = plot.x + c * slot + 4 + r * bar;
                int y = yOf(values[c], plot, min, max);
                // The top is the higher of value and zero, so negative values hang below the line.
                g.fillRect(x, Math.min(y, zero), Math.max(bar - 1, 1), Math.abs(zero - y));
            }
        }
    }
}
