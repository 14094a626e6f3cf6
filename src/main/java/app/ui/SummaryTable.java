/*
 * Builds a bar chart image with one row per summary, labelled by its index, and one column per
 * page. setLevel chooses which value each cell takes. setRange fixes the axis top and the chart
 * title, and both should be called before buildRows.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.util.List;

/** Chart of summaries over pages: level 0 charts their measures, any other level their colour bands. */
class SummaryTable {
    private final Project context;
    private final List<Page> columns;
    private final List<Summary> summaries;
    private int level;
    /**
     * Any value of zero or below, including this -1 default, makes buildRows scale the axis to the
     * largest value found.
     */
    private int range = -1;
    private String title;

    SummaryTable(Project context, List<Page> columns, List<Summary> summaries) {
        this.context = context;
        this.columns = columns;
        this.summaries = summaries;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setRange(int range, String title) {
        this.range = range;
        this.title = title;
    }

    static String labelAt(int index) {
        return LabelFormatter.formatIndex(index);
    }

    BufferedImage buildRows(int width, int height) {
        ColumnHeader header = new ColumnHeader("");
        for (Page page : columns) {
            header.add(page.getName());
        }
        DataSet dataSet = new DataSet();
        double max = 0;
        for (int i = 0; i < summaries.size(); i++) {
            ScoreRow row = new ScoreRow(labelAt(i), columns.size());
            for (Page page : columns) {
                Summary summary = summaries.get(i);
                // Level 0 reads the summary's states for the page through Measure2.valueOrZero;
                // any other level reads the level of its levels for that page.
                double value = level == 0 ? Measure2.valueOrZero(summary.getStatesFor(page))
                        : summary.getLevelsFor(page).getLevel();
                row.add(value);
                max = Math.max(max, value);
            }
            dataSet.add(row);
        }
        // With range 10 the axis runs from 0 to 10; with range -1 and cell values 3 and 7 it runs
        // from 0 to 7.
        ChartAxis axis = ChartAxis.of(context, 0, range > 0 ? range : max, true);
        // The title is still null if setRange was never called.
        ChartModel chart = new ChartModel(title, header, axis, dataSet);
        chart.setVisible(true);
        return new BarImageSource(chart).paint(width, height);
    }
}
