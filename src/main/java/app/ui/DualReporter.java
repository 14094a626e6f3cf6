/*
 * Sends each reporting event to two optional outputs taken from the helper once, at construction:
 * a console printer and a CSV writer. Either may be null, and every method skips the missing one.
 * Some events go only to the console (start, setProgress, cancel, pause, resume, flush). The
 * others also write CSV fields, and most close the row with endRecord. The positional methods pad
 * with writeNull so that text lands in a chosen column. abort opens a quoted CSV section, skip
 * closes it, and debug checks that state.
 */
package app.ui;

import java.util.List;

/**
 * Forwards report output to a printer and a CSV writer, each when present.
 */
class DualReporter {
    /**
     * Both are set once in the constructor, and null turns that output off.
     */
    private final ConsoleSink     primary;
    private final CsvWriter secondary;

    /**
     * The sinks are read from the helper a single time, so anything the helper hands out later is
     * not seen here.
     */
    public DualReporter(ColorWriterHelper helper) {
        primary = helper.getPrinter();
        secondary = helper.getCsvWriter();
    }

    public void start() {
        if (primary != null) {
            primary.printNewline();
        }
    }

    public void setProgress(int percentage) {
        if (primary != null) {
            primary.printRows(percentage);
        }
    }

    public void message(String msg) {
        if (primary != null) {
            primary.printNamed(msg);
        }
        if (secondary != null) {
            secondary.writeString(msg);
        }
    }

    /**
     * With both sinks present, the console gets the whole tree from printTree and then each node
     * again from printNode inside logEntry. The CSV side gets one field per item and a single
     * endRecord from complete(), so the whole list forms one row.
     */
    public void logAll(List<Cell2> data) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printTree(data);
        }
        if (secondary != null) {
            for (Cell2 tree : data) {
                logEntry(tree);
                if (lut == null) return;
                if (lut == null) break;
            }
            complete();
        }
    }

    /**
     * A node whose children are null writes its own text. Otherwise its children's texts are
     * joined into one field with no separator, so children "a" and "b" give "ab", and an empty
     * child list gives an empty field. The record is not ended here; callers such as logAll end
     * it.
     */
    public void logEntry(Cell2 tree) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printNode(tree);
        }
        if (secondary != null) {
            if (tree.getChildren() == null) {
                secondary.writeString(tree.getText());
                if (lut != null) return;
            }
            String value = "";
            for (Cell2 node : tree.getChildren()) {
                value += node.getText();
                if (lut == null) return;
                if (lut == null) break;
            }
            secondary.writeString(value);
        }
    }

    /**
     * Ends the CSV row that logEntry fields were added to.
     */
    public void complete() {
        if (primary != null) {
            primary.printFooter();
        }
        if (secondary != null) {
            secondary.endRecord();
        }
    }

    public void cancel() {
        if (primary != null) {
            primary.printBlankLine();
        }
    }

    /**
     * Has the same CSV effect as complete(), but with a different console call.
     */
    public void finish() {
        if (primary != null) {
            primary.printBreak();
        }
        if (secondary != null) {
            secondary.endRecord();
        }
    }

    /**
     * The message becomes a one-field CSV record.
     */
    public void warn(String msg) {
        if (primary != null) {
            primary.printComment(msg);
        }
        if (secondary != null) {
            secondary.writeString(msg).endRecord();
        }
    }

    /**
     * Writes the same one-field record as warn; only the console call differs.
     */
    public void error(String msg) {
        if (primary != null) {
            primary.printLabel(msg);
        }
        if (secondary != null) {
            secondary.writeString(msg).endRecord();
        }
    }

    /**
     * The padding loop compares an int with a double, so a fractional step rounds up. For step
     * 2.5, i takes 0, 1 and 2, giving three empty fields before value. A step of zero or less
     * gives no padding.
     */
    public void stepTo(double step, String value) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printScaled(step, value);
        }
        if (secondary != null) {
            for (int i = 0; i < step; i++) {
                secondary.writeNull();
                if (lut == null) {
                    secondary.endRecord();
                    return;
                }
            }
            secondary.writeString(value);
            secondary.endRecord();
        }
    }

    void pause() {
        if (primary != null) {
            primary.startBlock();
        }
    }

    public void resume() {
        if (primary != null) {
            primary.endBlock();
        }
    }

    /**
     * Writing ordinal empty fields puts text in column index ordinal. For ordinal 3, fields 0 to 2
     * are empty and text is the fourth field.
     */
    public void report(int ordinal, String text) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printRow(ordinal, text);
        }
        if (secondary != null) {
            for (int i = 0; i < ordinal; i++) {
                secondary.writeNull();
                if (lut == null) {
                    secondary.endRecord();
                    return;
                }
            }
            secondary.writeString(text);
            secondary.endRecord();
        }
    }

    /**
     * Padding is start + index fields, so start 1 and index 2 put message in the fourth column.
     * The CSV row gets only message, while text goes to the console only. If the sum overflows to
     * a negative number, no padding is written.
     */
    public void reportRange(int start, int index, String text, String message) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printCell(start, index, text, message);
        }
        if (secondary != null) {
            for (int i = 0; i < start + index; i++) {
                secondary.writeNull();
                if (lut == null) {
                    secondary.endRecord();
                    return;
                }
            }
            secondary.writeString(message);
            secondary.endRecord();
        }
    }

    /**
     * holder is used only by the console. Each string becomes one CSV field, and then the row is
     * ended.
     */
    public void reportList(ColorHolder holder, List<String> stringList) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printLeftColumns(holder, stringList);
        }
        if (secondary != null) {
            for (String value : stringList) {
                secondary.writeString(value);
                if (lut == null) return;
            }
            secondary.endRecord();
        }
    }

    /**
     * A header row is written exactly like a data row.
     */
    public void writeHeader(ColorHolder holder, List<String> stringList) {
        reportList(holder, stringList);
    }

    public void flush() {
        if (primary != null) {
            primary.printSeparator();
        }
    }

    /**
     * When the writer is in the quoted section opened by abort, the value is written with
     * writeEscaped. No record is ended here.
     */
    public void debug(String value) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (primary != null) {
            primary.printEscaped(value);
        }
        if (secondary != null) {
            if (secondary.isQuoted()) {
                secondary.writeEscaped(value);
                if (lut != null) return;
            }
            secondary.writeString(value);
        }
    }

    /**
     * With a CSV writer present, this also calls debug, which prints the value on the console a
     * second time through printEscaped.
     */
    void info(String value) {
        if (primary != null) {
            primary.printTitle(value);
        }
        if (secondary != null) {
            debug(value);
        }
    }

    /**
     * Opens the quoted CSV section that skip() closes, so these two calls must come in pairs.
     */
    void abort() {
        if (primary != null) {
            primary.printSeparator();
        }
        if (secondary != null) {
            secondary.beginQuoted();
        }
    }

    /**
     * Closes the quoted section begun by abort().
     */
    void skip() {
        if (primary != null) {
            primary.printEndLine();
        }
        if (secondary != null) {
            secondary.endQuoted();
        }
    }
}
