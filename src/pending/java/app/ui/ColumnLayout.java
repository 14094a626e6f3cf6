package app.ui;

/** The columns of a gap or summary report: the entry's label and its value, each written under the report's style. */
class ColumnLayout {
    private final Guard report;
    private final String[] titles = {"", ""};

    ColumnLayout(Guard report) {
        this.report = report;
    }

    int count() {
        return titles.length;
    }

    int size() {
        return count();
    }

    boolean isVisible(int index) {
        return index >= 0 && index < titles.length;
    }

    String getTitle(int index) {
        return titles[index];
    }

    String getValue(int index) {
        return getTitle(index);
    }

    String getLabel(int index) {
        return report.style;
    }

    String getCellFormat(int index) {
        return report.style;
    }

    int getColumnIndex(int index) {
        return report.column + index;
    }

    int getSlot(int index) {
        return report.cellStyle + index;
    }

    Style2 styleFor(int indent, Object node, MethodAnalysis ma) {
        String depth = report instanceof GapReport ? String.valueOf(((GapReport) report).depthOf(node)) : "";
        return new Style2(indented(indent, String.valueOf(node)), depth);
    }

    CellValues valuesFor(ModelNode node, Category property) {
        SnapshotStore results = report.session.getSnapshot();
        return new CellValues(property.getName(), String.valueOf(results.getFlag(node, property)));
    }

    private String indented(int indent, String text) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            buf.append(report.out.textAt(3));
        }
        return buf.append(text).toString();
    }
}
