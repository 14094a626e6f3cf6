package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The columns of a gap or summary report: the name, the value, then one per chosen phase. */
class ColumnLayout {
    private final Guard report;
    private final List<String> titles = new ArrayList<>();
    private final List<Page> pages;
    private final String[] headers = {"", ""};
    private final String[] formats = {"", ""};

    ColumnLayout(Guard report) {
        this.report = report;
        // Without a dataset there are no phase columns, only name and value.
        this.pages = report.dataset == null ? new ArrayList<>() : report.dataset.getColumns();
        // The name and value columns have empty titles; phase columns follow from index 2.
        titles.add("");
        titles.add("");
        for (Page page : pages) {
            titles.add(page.getPrefix());
        }
    }

    int count() {
        return titles.size();
    }

    int size() {
        return count();
    }

    boolean isVisible(int index) {
        return index >= 0 && index < count();
    }

    /** The entry level of a heading cell. */
    int getColumnIndex(int index) {
        // The index is ignored: every heading cell has the report's column level.
        return report.column;
    }

    /** The entry level of a value cell. */
    int getSlot(int index) {
        // The index is ignored: every value cell has the report's cell style level.
        return report.cellStyle;
    }

    String getTitle(int index) {
        return titles.get(index);
    }

    String getValue(int index) {
        return getTitle(index);
    }

    /** The style of the heading cell. */
    String getLabel(int index) {
        // Index 0 gets the first style; every later column shares the last one.
        return headers[Math.min(index, headers.length - 1)];
    }

    /** The style of a value cell. */
    String getCellFormat(int index) {
        return formats[Math.min(index, formats.length - 1)];
    }

    /** The cells of a tree row: the indented name, its rating, then its weight in each phase. */
    Style2 styleFor(int indent, TreeItem4 item, PlotSeries series) {
        String[] cells = new String[count()];
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            // textAt(3) is repeated once per indent level before the item's text.
            label.append(report.textWriter.textAt(3));
        }
        cells[0] = label.append(item).toString();
        ItemRating rating = series.createStyle(item);
        // A missing rating shows as an empty cell.
        cells[1] = rating == null ? "" : String.valueOf(rating);
        for (int i = 0; i < pages.size(); i++) {
            double weight = series.weigh(item, pages.get(i), null);
            // A negative weight shows textAt(1); otherwise the weight shows as a rounded percent,
            // so 0.425 becomes 43.
            cells[i + 2] = weight < 0 ? report.textWriter.textAt(1) : String.valueOf(Math.round(100 * weight));
        }
        return new Style2(cells);
    }

    /** The cells of a summary row: the type's name and the text noted for the node under it. */
    CellValues valuesFor(ModelNode node, Category type) {
        String[] cells = new String[count()];
        cells[0] = type.getName();
        String text = report.session.getSnapshot().getText(node, type);
        cells[1] = text == null ? "" : text;
        // Every phase column of a summary row shows textAt(1).
        for (int i = 2; i < cells.length; i++) {
            cells[i] = report.textWriter.textAt(1);
        }
        return new CellValues(cells);
    }
}
