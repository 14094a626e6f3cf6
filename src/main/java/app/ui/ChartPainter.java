/*
 * Opens a frame for a chart model, drawn by a bar image source from paint or a radar source from
 * paintFallback. show stores the source and builds the frame. The static helpers let other classes
 * reach the frame, draw the source at the canvas size, and overlay a translucent marker.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Window showing a chart model as a bar chart, or as a radar chart when there are many columns. */
class ChartPainter {
    private final Project project;
    private final ChartModel data;
    private final boolean legendHidden;
    private final GraphicsConfiguration configuration;
    private JFrame frame;
    private GraphPanel canvas;
    private ImageSource source;

    ChartPainter(Project project, ChartModel data, boolean legendHidden, GraphicsConfiguration configuration) {
        this.project = project;
        this.data = data;
        this.legendHidden = legendHidden;
        this.configuration = configuration;
    }

    void paint() {
        show(new BarImageSource(data));
    }

    void paintFallback() {
        show(new RadarImageSource(data));
    }

    private void show(ImageSource chartSource) {
        source = chartSource;
        data.setVisible(!legendHidden);
        // The window title falls back to the project's text when the chart has none.
        frame = new JFrame(data.getTitle() != null ? data.getTitle() : String.valueOf(project), configuration);
        // Closing is left to ChartWindowCloseListener, so the close box alone does not hide the
        // frame.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ChartWindowCloseListener(this));
        canvas = new GraphPanel(this);
        canvas.setPreferredSize(new Dimension(ImageSource.WIDTH, ImageSource.HEIGHT));
        frame.getContentPane().add(new OverlayScrollPane(this, canvas));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    static JFrame getFrame(ChartPainter painter) {
        return painter.frame;
    }

    static void paintCanvas(ChartPainter painter, Graphics g) {
        // Does nothing until show has set both the source and the canvas.
        if (painter.source != null && painter.canvas != null) {
            // Draws on a copy of the graphics so state the source changes does not leak back to
            // the caller.
            Graphics2D g2 = (Graphics2D) g.create();
            painter.source.draw(g2, painter.canvas.getWidth(), painter.canvas.getHeight());
            g2.dispose();
        }
    }

    static void paintMarker(ChartPainter painter, Graphics g, int x, int y) {
        drawMarker(g, x, y);
    }

    static void drawMarker(Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        // The marker is a red disc of radius 40 centred on (x, y), at quarter opacity.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        g2.setColor(Color.RED);
        g2.fillOval(x - 40, y - 40, 80, 80);
        g2.dispose();
    }

    static Image toImage(ImageSource thumbnail) {
        return thumbnail != null ? thumbnail.render(0.25) : null;
    }
}
