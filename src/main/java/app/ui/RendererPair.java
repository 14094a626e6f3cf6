/*
 * Picks one writer at construction based on the edition: a TableWriter outside the standard
 * edition, otherwise a ReportWriter2. The other field stays null. update forwards its four
 * arguments to whichever writer was built.
 */
package app.ui;

public class RendererPair {
    private TableWriter lineRenderer;
    private ReportWriter2 barRenderer;

    RendererPair(
            TextWriter context, Project dataSource, ObjectFilter itemSource) {
        if (!EditionInfo.isStandardEdition()) {
            lineRenderer = new TableWriter(context, dataSource, itemSource);
            return;
        }

        barRenderer = new ReportWriter2(context, dataSource, itemSource);
    }

    public void update(
            int a, int b, int c, int d) {
        if (lineRenderer != null) {
            lineRenderer.writeSections(a, b, c, d);
        }

        if (barRenderer != null) {
            barRenderer.writeReport(a, b, c, d);
        }
    }

}
