/*
 * Builds a bar chart from the summaries of the given columns, with one header entry per page, one
 * axis tick per colour band and one data row per summary holding its level on each page. The chart
 * is built in the constructor; show opens a frame whose canvas and close listener call back into
 * this object.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Chart of the summaries of a set of columns: one bar group a page, one bar a summary. */
class OverlayPanel {
    private final List<Summary> summaries;
    private final ChartModel chart;
    private JFrame frame;
    private ChartPanel canvas;

    OverlayPanel(Project context, List<Page> pages, Node2[] columns) {
        // The summary order fixes the row order; row i is labelled by formatIndex(i).
        summaries = Summary.summarizeAll(context, Arrays.asList((Object[]) columns));
        ColumnHeader header = new ColumnHeader("");
        for (Page page : pages) {
            header.add(page.getName());
        }
        ChartAxis axis = new ChartAxis("", false);
        // Ticks run from 0 to ColorBand.size() - 1, one for each possible level.
        for (int i = 0; i < ColorBand.size(); i++) {
            axis.addTick(String.valueOf(i), i);
        }
        DataSet dataSet = new DataSet();
        for (int i = 0; i < summaries.size(); i++) {
            // Each row has room for one value per page and is filled in the same page order as the
            // header, so values line up with the header entries.
            ScoreRow row = new ScoreRow(LabelFormatter.formatIndex(i), pages.size());
            for (Page page : pages) {
                row.add(summaries.get(i).getLevelsFor(page).getLevel());
            }
            dataSet.add(row);
        }
        chart = new ChartModel("", header, axis, dataSet);
        chart.setVisible(true);
    }

    ImageSource getSource() {
        return new BarImageSource(chart);
    }

    List<Summary> getSummaries() {
        return summaries;
    }

    void show(GraphicsConfiguration configuration) {
        frame = new JFrame(configuration);
        // Closing the window is left to GraphWindowCloseListener; the frame itself does nothing
        // when its close button is pressed.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new GraphWindowCloseListener(this));
        canvas = new ChartPanel(this);
        canvas.setPreferredSize(new Dimension(ImageSource.WIDTH, ImageSource.HEIGHT));
        frame.getContentPane().add(new OverlayScrollPaneAlt(this, canvas));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    static JFrame getFrame(OverlayPanel panel) {
        return panel.frame;
    }

    static void paintOverlay(OverlayPanel panel, Graphics g) {
        // The canvas stays null until show runs, so painting before then draws nothing. Drawing on
        // a copy of the graphics context keeps any state changes away from the caller's context.
        if (panel.canvas != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            panel.getSource().draw(g2, panel.canvas.getWidth(), panel.canvas.getHeight());
            g2.dispose();
        }
    }

    static void paintMarker(OverlayPanel panel, Graphics g, int x, int y) {
        ChartPainter.drawMarker(g, x, y);
    }

    static Image toImage(ImageSource preview) {
        // Renders at half scale; a null preview gives null instead of an image.
        return preview != null ? preview.render(0.5) : null;
    }
}
