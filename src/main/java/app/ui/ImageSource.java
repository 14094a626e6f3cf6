/*
 * Renders a chart model into an ARGB image: white background, a centred title, a wrapping legend
 * at the bottom, then a subclass's plot in what is left. Helpers give subclasses the column count
 * and names, a value range that always includes zero, axes with tick lines, and a value-to-pixel
 * mapping.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Draws a chart model with Java2D; subclasses draw the plot of one chart kind. */
abstract class ImageSource {
    static final int WIDTH = 600;
    static final int HEIGHT = 400;
    protected final ChartModel chart;

    ImageSource(ChartModel chart) {
        this.chart = chart;
    }

    BufferedImage render(double scale) {
        // Scales the default 600×400 size: a scale of 1.5 gives 900×600. A scale that truncates to
        // 0 falls back to the defaults in paint.
        return paint((int) (WIDTH * scale), (int) (HEIGHT * scale));
    }

    BufferedImage paint(int width, int height) {
        if (width <= 0) {
            width = WIDTH;
        }
        if (height <= 0) {
            height = HEIGHT;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            draw(g, width, height);
        } finally {
            // Disposed even if drawing throws, so the graphics context is always released.
            g.dispose();
        }
        return image;
    }

    void draw(Graphics2D g, int width, int height) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        FontMetrics fm = g.getFontMetrics();
        int line = fm.getHeight();
        int top = 8;
        g.setColor(Color.BLACK);
        if (chart.getTitle() != null && !chart.getTitle().isEmpty()) {
            g.drawString(chart.getTitle(), (width - fm.stringWidth(chart.getTitle())) / 2, top + fm.getAscent());
            // The plot area starts below the title line plus 4 pixels.
            top += line + 4;
        }
        int bottom = height - 8;
        if (chart.isVisible()) {
            bottom = drawLegend(g, width, bottom);
        }
        // Height is clamped to at least 1 so a crowded chart still passes a valid rectangle.
        drawPlot(g, new Rectangle(8, top, width - 16, Math.max(bottom - top, 1)));
    }

    private int drawLegend(Graphics2D g, int width, int bottom) {
        FontMetrics fm = g.getFontMetrics();
        int line = fm.getHeight();
        // The legend grows upward from the bottom: the first row sits one line above bottom, and
        // each wrap moves up one line.
        int y = bottom - line;
        int x = 8;
        for (ScoreRow row : chart.getDataSet()) {
            String label = String.valueOf(row.getLabel());
            int w = line + fm.stringWidth(label) + 12;
            // Wraps only when something already sits on the row (x > 8), so an entry wider than
            // the image still gets its own row.
            if (x + w > width && x > 8) {
                x = 8;
                y -= line;
            }
            g.setColor(colorOf(row));
            g.fillRect(x, y + 2, line - 4, line - 4);
            g.setColor(Color.BLACK);
            g.drawString(label, x + line, y + fm.getAscent());
            x += w;
        }
        // Returns the legend's top minus 4 as the new bottom of the plot area.
        return y - 4;
    }

    abstract void drawPlot(Graphics2D g, Rectangle area);

    Color colorOf(ScoreRow row) {
        return row.getColor() != null ? row.getColor() : Color.GRAY;
    }

    int columnCount() {
        int n = chart.getHeader() != null ? chart.getHeader().size() : 0;
        for (ScoreRow row : chart.getDataSet()) {
            n = Math.max(n, row.getValues().length);
        }
        return n;
    }

    String columnName(int i) {
        ColumnHeader header = chart.getHeader();
        return header != null && i < header.size() ? String.valueOf(header.getName(i)) : "";
    }

    double minValue() {
        double min = chart.getAxis() != null ? chart.getAxis().getMin() : 0;
        for (ScoreRow row : chart.getDataSet()) {
            for (double v : row.getValues()) {
                min = Math.min(min, v);
            }
        }
        // Capped at zero so bars and lines always have a zero baseline.
        return Math.min(min, 0);
    }

    double maxValue() {
        double max = chart.getAxis() != null ? chart.getAxis().getMax() : 1;
        for (ScoreRow row : chart.getDataSet()) {
            for (double v : row.getValues()) {
                max = Math.max(max, v);
            }
        }
        // Guarantees max > min. With no axis and all values at -5, min is -5 and max stays 1; if
        // both were 0, max would become 1.
        return max > minValue() ? max : minValue() + 1;
    }

    /** Draws the value axis with its ticks and the column names; returns the inner plot area. */
    Rectangle drawAxes(Graphics2D g, Rectangle area, double min, double max) {
        FontMetrics fm = g.getFontMetrics();
        int left = 0;
        ChartAxis axis = chart.getAxis();
        int ticks = axis != null ? axis.getTickCount() : 0;
        for (int i = 0; i < ticks; i++) {
            left = Math.max(left, fm.stringWidth(String.valueOf(axis.getLabel(i))));
        }
        // Leaves room on the left for the widest tick label, half a line at the top, and two lines
        // at the bottom for column names.
        Rectangle plot = new Rectangle(area.x + left + 6, area.y + fm.getHeight() / 2, area.width - left - 12,
                area.height - fm.getHeight() * 2);
        // When the area is too small for axes, nothing is drawn and the whole area is returned as
        // the plot.
        if (plot.width <= 0 || plot.height <= 0) {
            return area;
        }
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < ticks; i++) {
            int y = yOf(axis.getValue(i), plot, min, max);
            g.setColor(new Color(230, 230, 230));
            g.drawLine(plot.x, y, plot.x + plot.width, y);
            g.setColor(Color.DARK_GRAY);
            String label = String.valueOf(axis.getLabel(i));
            g.drawString(label, plot.x - 4 - fm.stringWidth(label), y + fm.getAscent() / 2);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
        g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
        int columns = columnCount();
        for (int c = 0; c < columns; c++) {
            String name = columnName(c);
            // Each column gets an equal slot, and its name is centred in it; max(columns, 1)
            // guards the division.
            int slot = plot.width / Math.max(columns, 1);
            int x = plot.x + slot * c + (slot - fm.stringWidth(name)) / 2;
            g.drawString(name, x, plot.y + plot.height + fm.getAscent() + 2);
        }
        return plot;
    }

    static int yOf(double value, Rectangle plot, double min, double max) {
        // Maps min to the bottom edge and max to the top edge. With plot y 20 and height 100, min
        // 0 and max 10, the value 5 gives 20 + 100 - 50 = 70.
        return plot.y + plot.height - (int) Math.round((value - min) / (max - min) * plot.height);
    }
}
