package app.ui;

/**
 * A {@link ColorWriterHelper} that collects the rich text output into a
 * plain-text string for the report, dropping any rich formatting.
 */
public class TextReportWriter extends ColorWriterHelper {

    private final StringBuilder buf = new StringBuilder();
    private BlockNode currentRecord;

    TextReportWriter(ColorWriterHelper outer) {
    	super(outer);
    }

    @Override
    public void writeText(String text) { buf.append(text); }
    @Override
    public void writeNewline() { buf.append("\n"); }
    @Override
    public void writeLine(String text) { buf.append(text).append("\n"); }
    @Override
    public void writeScaled(double value, String text) { buf.append(text).append("\n"); }

    @Override
    public String toString() { return buf.toString(); }

    public void setCurrentRecord(BlockNode node) { this.currentRecord = node; }
    @Override
    public BlockNode getCurrentRecord() { return currentRecord; }

    public void reset() { buf.setLength(0); }
}
