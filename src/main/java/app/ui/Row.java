/*
 * Builds the text of one table row from an item: an indented label, a value cell chosen by the
 * report mode, and one cell per dataset column computed through the PolicyEvaluator. getCell then
 * exposes these in one column order: label, value, then the column cells.
 */
package app.ui;

import java.util.List;

class Row {
    final ReportBuilder report;
    private String value;
    private String code;
    private String label;
    private String[] cells;

    Row(ReportBuilder report, int indentCount, Item2 item, PolicyEvaluator mo) {
        this.report = report;

        StringBuilder buf = new StringBuilder();
        // Adds textAt(3) once per indent level, so an indentCount of zero or less adds no indent.
        for (int i = 0; i < indentCount; i++) {
            buf.append(this.report.textWriter.textAt(3));
        }

        buf.append(item.toString());
        this.label = buf.toString();
        this.code = item.getKey();

        if(ReportBuilder.getMode(report) == ReportMode.ALL) {
            ItemRating result = mo.createStyle((TreeItem4) item);
            this.value = (result == null ? "" : String.valueOf(result));
        }
        else {
            this.value = String.valueOf(ReportBuilder.getWeights(report).get(item));
        }

        List<Page> ris = this.report.dataset.getColumns();
        this.cells = new String[ris.size()];
        boolean isSingular = this.report.session.getMainCatalog().count() == 1;

        for (int i = 0; i < ris.size(); ++i) {
            Page r = ris.get(i);
            Holder2 measure = mo.computeResult(item, r);
            String result = measure.getText();
            // Kind-2 results are blanked when the main catalog holds exactly one entry, and then
            // any empty text becomes textAt(1).
            if (measure.getKind() == 2 && isSingular) {
                result = "";
            }

            if (result.length() == 0) {
                result = this.report.textWriter.textAt(1);
            }

            this.cells[i] = result;
        }

    }

    public String getCell(int index) {
        switch (index) {
            case 0:
                return this.label;
            case 1:
                return this.value;
            default:
                // Column cells start at index 2, so getCell(4) returns cells[2].
                return this.cells[index - 2];
        }
    }

}
