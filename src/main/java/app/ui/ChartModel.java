/*
 * Holds a chart's title, header, axis and data set in fixed fields, plus one visibility flag that
 * ChartPainter sets from its legend option.
 */
package app.ui;

/** Data of one chart: title, column header, value axis and the rows of values. */
class ChartModel {
    private final String title;
    private final ColumnHeader header;
    private final ChartAxis axis;
    private final DataSet dataSet;
    /**
     * Starts false until setVisible is called.
     */
    private boolean visible;

    ChartModel(String title, ColumnHeader header, ChartAxis axis, DataSet dataSet) {
        this.title = title;
        this.header = header;
        this.axis = axis;
        this.dataSet = dataSet;
    }

    String getTitle() {
        return title;
    }

    ColumnHeader getHeader() {
        return header;
    }

    /**
     * Returns the same header as getHeader.
     */
    ColumnHeader getSettings() {
        return header;
    }

    ChartAxis getAxis() {
        return axis;
    }

    DataSet getDataSet() {
        return dataSet;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isVisible() {
        return visible;
    }
}
