/*
 * Keeps a list of drawing steps and replays them on a white canvas inside a scroll pane of a
 * dialog. Callers record boxes, texts, lines, arrows and polygons in the coordinates of a fixed
 * width by height area. Nothing appears until a repaint is asked for, which close, updateLayout
 * and clearCanvas do. Each paint scales the whole list down to fit the canvas and never scales it
 * up.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/** A window with a canvas that keeps the boxes, lines and texts drawn on it and paints them scaled to fit. */
class DrawingWindow {

    private final JDialog dialog;
    private final Canvas2 canvas;
    private final int width;
    private final int height;
    /**
     * Recorded steps, replayed in order on each paint, so later steps draw over earlier ones.
     */
    private final List<Consumer<Graphics2D>> shapes = new ArrayList<>();
    /**
     * Set once by prepareShow, so the dialog is centred on its owner only the first time.
     */
    private boolean shown;

    DrawingWindow(Project context, String title, int width, int height, Window owner, ComponentListener listener) {
        this.width = width;
        this.height = height;
        dialog = new JDialog(owner, title);
        canvas = new Canvas2();
        canvas.setPreferredSize(new Dimension(width, height));
        canvas.setBackground(Color.WHITE);
        canvas.setOpaque(true);
        dialog.getContentPane().add(new JScrollPane(canvas));
        if (listener != null) {
            canvas.addComponentListener(listener);
        }
        dialog.pack();
    }

    private final class Canvas2 extends JComponent {
        @Override
        protected void paintComponent(Graphics g) {
            // Works on a copy of the graphics so the scale, stroke and colour set here do not leak
            // into the caller's painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double s = getScale();
            g2.scale(s, s);
            // Iterates over a snapshot, so a step added while painting waits for the next paint
            // instead of disturbing the loop.
            for (Consumer<Graphics2D> shape : new ArrayList<>(shapes)) {
                shape.accept(g2);
            }
            g2.dispose();
        }
    }

    JComponent getComponent() {
        return canvas;
    }

    JDialog getDialog() {
        return dialog;
    }

    Window getWindow() {
        return dialog;
    }

    /**
     * Shrinks to fit and never enlarges: with a drawing area of 800×400 and a canvas of 400×300
     * the factors are 0.5 and 0.75, so 0.5; a canvas larger than the area gives 1.0.
     */
    double getScale() {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Before the canvas is laid out its size is zero, so drawing is left unscaled.
        if (w <= 0 || h <= 0) {
            return 1.0;
        }
        return Math.min(1.0, Math.min((double) w / width, (double) h / height));
    }

    FontMetrics getFontMetrics(Font font) {
        return canvas.getFontMetrics(font != null ? font : canvas.getFont());
    }

    void addMouseListener(MouseListener listener) {
        canvas.addMouseListener(listener);
    }

    void addMouseMotionListener(MouseMotionListener listener) {
        canvas.addMouseMotionListener(listener);
    }

    /**
     * Drops the recorded steps without repainting, so the old picture stays on screen until the
     * next repaint.
     */
    void clear() {
        shapes.clear();
    }

    void clearCanvas() {
        clear();
        canvas.repaint();
    }

    void drawBox(double x, double y, double w, double h, Color border, Color fill) {
        shapes.add(g -> {
            g.setColor(fill);
            // Coordinates are cut to whole pixels by truncation, so 10.9 becomes 10; the fill
            // comes first so the border stays on top.
            g.fillRect((int) x, (int) y, (int) w, (int) h);
            g.setColor(border);
            g.drawRect((int) x, (int) y, (int) w, (int) h);
        });
    }

    void drawText(String text, int x, int y) {
        shapes.add(g -> {
            g.setColor(Color.BLACK);
            g.drawString(text, x, y);
        });
    }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
        shapes.add(g -> {
            g.setColor(color);
            g.drawLine(x1, y1, x2, y2);
        });
    }

    void drawEdge(int x1, int y1, int x2, int y2, Color color) {
        shapes.add(g -> {
            g.setColor(color);
            // This one-pixel stroke stays set on the shared graphics for the steps that follow in
            // the same paint.
            g.setStroke(new BasicStroke(1f));
            g.drawLine(x1, y1, x2, y2);
            double angle = Math.atan2(y2 - y1, x2 - x1);
            // The arrowhead is a triangle at the end point with two sides of 8 units at 0.4
            // radians either side of the line; for a line pointing right the back corners lie
            // about 7 units back and 3 units above and below.
            int[] xs = {x2, (int) (x2 - 8 * Math.cos(angle - 0.4)), (int) (x2 - 8 * Math.cos(angle + 0.4))};
            int[] ys = {y2, (int) (y2 - 8 * Math.sin(angle - 0.4)), (int) (y2 - 8 * Math.sin(angle + 0.4))};
            g.fillPolygon(xs, ys, 3);
        });
    }

    void drawPolygon(int[] xs, int[] ys, Color border, Color fill) {
        // The arrays are copied so later changes by the caller do not alter the recorded shape,
        // and only as many points as the shorter array holds are used.
        Polygon polygon = new Polygon(xs.clone(), ys.clone(), Math.min(xs.length, ys.length));
        shapes.add(g -> {
            g.setColor(fill);
            g.fillPolygon(polygon);
            g.setColor(border);
            g.drawPolygon(polygon);
        });
    }

    void prepareShow() {
        if (!shown) {
            shown = true;
            dialog.setLocationRelativeTo(dialog.getOwner());
        }
    }

    /**
     * Centres the dialog on first use, then lays out and repaints the canvas so new steps and a
     * changed size show.
     */
    void updateLayout() {
        prepareShow();
        canvas.revalidate();
        canvas.repaint();
    }

    /** Ends a drawing pass: shows what was drawn. */
    void close() {
        canvas.repaint();
    }
}
