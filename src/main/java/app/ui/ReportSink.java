package app.ui;

/** Takes the text rendered for each entry of a repeated report section and writes it to the report's output. */
class ReportSink {
    private final ColorWriterHelper context;

    ReportSink(ColorWriterHelper context) {
        this.context = context;
    }

    void start() {
        // Without a printer only the text is written, with no block around it.
        if (context.getPrinter() != null) {
            context.getPrinter().startBlock();
        }
    }

    void write(int index, String data) {
        context.writeText(data);
    }

    void end() {
        if (context.getPrinter() != null) {
            context.getPrinter().endBlock();
        }
    }
}
