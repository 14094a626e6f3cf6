/*
 * Drives a report run: processBlock resets the subclass's state and output, exports each child of
 * the definition as its own section between beginSection and endSection, and ends with finishRun,
 * while subclasses supply the output steps.
 */
package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Runs the sections of a report definition against a project; the subclass writes the output. */
abstract class CommandRunner {
    protected final Project source;
    protected final File inputFile;
    protected final File outputFile;
    protected final Map<String, String> variables = new HashMap<>();

    CommandRunner(Project source, File inputFile, File outputFile) {
        this.source = source;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
    }

    abstract void printLine(String escaped);

    abstract void printError(String error);

    abstract void beginSection();

    abstract void endSection();

    abstract void finishRun();

    abstract void reset();

    abstract void clearOutput();

    void processBlock(ColorWriterHelper context, BlockNode definition) {
        reset();
        clearOutput();
        for (Node section : definition.getChildElements()) {
            beginSection();
            try {
                // A runtime failure in one section, including a child that is not a BlockNode, is
                // reported through printError and the loop goes on to the next section; a null
                // message prints as the text "null".
                ExportDispatcher.export(new ColorWriterHelper(context, (BlockNode) section));
            } catch (RuntimeException e) {
                printError(String.valueOf(e.getMessage()));
            }
            endSection();
        }
        finishRun();
    }
}
