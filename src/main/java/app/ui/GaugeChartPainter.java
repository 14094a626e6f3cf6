/*
 * Draws a half-circle gauge: a grey track, a coloured arc filled in proportion to the value, a
 * needle and the value as text. The value is the mean of the first data row, or the axis minimum
 * when there is no row or the row is empty.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Gauge: a half dial whose needle shows the mean of the first row on the value axis. */
class GaugeChartPainter extends ImageSource {
    GaugeChartPainter(ChartModel chart) {
        super(chart);
    }

    @Override
    void drawPlot(Graphics2D g, Rectangle area) {
        double min = minValue();
        double max = maxValue();
        double value = min;
        if (!chart.getDataSet().isEmpty()) {
            double[] values = chart.getDataSet().get(0).getValues();
            double sum = 0;
            for (double v : values) {
                sum += v;
            }
            value = values.length > 0 ? sum / values.length : min;
        }
        // The diameter fits the width or twice the height, less a 16-pixel margin. For a 300x100
        // area, min(300, 200) - 16 = 184.
        int d = Math.min(area.width, area.height * 2) - 16;
        int x = area.x + (area.width - d) / 2;
        int y = area.y + 8;
        g.setStroke(new BasicStroke(14f));
        g.setColor(new Color(225, 225, 225));
        // Angles 0 to 180 cover the upper half of the circle.
        g.drawArc(x, y, d, d, 0, 180);
        // The value's share of the axis range is clamped to 0..1. For min 0, max 10 and value 2.5
        // the share is 0.25.
        double share = Math.max(0, Math.min(1, (value - min) / (max - min)));
        g.setColor(chart.getDataSet().isEmpty() ? Color.GRAY : colorOf(chart.getDataSet().get(0)));
        // The arc starts at the left end and sweeps clockwise by a negative angle, so a share of
        // 0.25 sweeps 45 degrees.
        g.drawArc(x, y, d, d, 180, -(int) Math.round(180 * share));
        g.setStroke(new BasicStroke(3f));
        g.setColor(Color.DARK_GRAY);
        // A share of 0 points the needle left and 1 points it right. The y offset is subtracted
        // because screen y grows downward.
        double a = Math.PI * (1 - share);
        int cx = x + d / 2;
        int cy = y + d / 2;
        g.drawLine(cx, cy, cx + (int) (Math.cos(a) * d / 2.5), cy - (int) (Math.sin(a) * d / 2.5));
        String text = String.valueOf((float) value);
        // The text is centred under the dial's centre, one line height down.
        g.drawString(text, cx - g.getFontMetrics().stringWidth(text) / 2, cy + g.getFontMetrics().getHeight());
    }
}
