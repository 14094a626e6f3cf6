/*
 * A bar chart where each column gets a single bar stacked from every data row's value in that
 * column, bottom to top in data set order, with one colour per row. maxValue sizes the axis to the
 * tallest stack, and drawPlot draws the segments inside the axes drawn by the base class.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Stacked bar chart: the rows' values of a column stacked on one bar. */
class StackedImageSource extends ImageSource {
    StackedImageSource(ChartModel chart) {
        super(chart);
    }

    @Override
    double maxValue() {
        double max = 0;
        for (int c = 0; c < columnCount(); c++) {
            double sum = 0;
            for (ScoreRow row : chart.getDataSet()) {
                double[] values = row.getValues();
                // Negative values count as zero, and rows shorter than the column index add
                // nothing; values 3 and 5 in one column stack to 8.
                sum += c < values.length ? Math.max(values[c], 0) : 0;
            }
            max = Math.max(max, sum);
        }
        // The base class maximum acts as a floor for the axis.
        return Math.max(max, super.maxValue());
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double min = 0;
        double max = maxValue();
        Rectangle plot = drawAxes(g, area, min, max);
        int columns = Math.max(columnCount(), 1);
        // Integer division: 300 pixels over 4 columns gives 75-pixel slots, each bar inset 4
        // pixels per side and at least 1 pixel wide.
        int slot = plot.width / columns;
        for (int c = 0; c < columns; c++) {
            double base = 0;
            for (ScoreRow row : chart.getDataSet()) {
                double[] values = row.getValues();
                double v = c < values.length ? Math.max(values[c], 0) : 0;
                int y0 = yOf(base, plot, min, max);
                int y1 = yOf(base + v, plot, min, max);
                g.setColor(colorOf(row));
                // On screen y1 lies above y0, so y0 - y1 is the segment height; base then moves up
                // so the next row starts where this one ended.
                g.fillRect(plot.x + c * slot + 4, y1, Math.max(slot - 8, 1), y0 - y1);
                base += v;
            }
        }
    }
}
