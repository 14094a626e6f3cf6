package app.ui;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Report run that takes its settings from a map and can print a list of lines to a sink. */
class ColorTableExporter extends FileReporter {
    ColorTableExporter(Project context, File input, File output) {
        super(context, input, output);
    }

    void setOptions(Map<String, String> options) {
        // An option replaces any variable already held under the same key.
        variables.putAll(options);
    }

    static void writeLines(ConsoleSink printer, List<String> lines) {
        for (String line : lines) {
            printer.printText(line);
            // Every line gets its own newline, the last one too.
            printer.printNewline();
        }
    }
}
