/*
 * Describes one module: a display name, its archive, and the names of an input and an output page
 * set through the static setters. The get methods resolve a page name first with
 * DocumentModel.findByAlias and otherwise load it with DocumentLoader, keeping the result; the
 * peek methods only look it up, without loading or keeping anything.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

public class ModuleEntry {

    private final String name;
    private final ArchiveFile source;
    private String inputName;
    private String outputName;
    private DocumentModel inputPage;
    private DocumentModel outputPage;

    public ModuleEntry(ArchiveFile source, String name) {
        this.source = source;
        this.name = name;
    }

    @Override public String toString() { return this.name; }

    public ArchiveFile getSource() { return source; }

    /**
     * The first non-null result is kept, so later calls skip both lookup and load; the report call
     * runs only when the alias lookup misses, just before loading.
     */
    public DocumentModel getInputPage(Category3 m, GraphicsConfiguration gc) {
        if(inputPage != null) return inputPage;
        inputPage = DocumentModel.findByAlias(inputName);
        if(inputPage != null) return inputPage;
        ReportLog.reportDuplicateY(inputName);
        inputPage = DocumentLoader.load(m, inputName, gc);
        return inputPage;
    }

    public DocumentModel getOutputPage(Category3 m, GraphicsConfiguration gc) {
        if(outputPage != null) return outputPage;
        outputPage = DocumentModel.findByAlias(outputName);
        if(outputPage != null) return outputPage;
        ReportLog.reportDuplicateY(outputName);
        outputPage = DocumentLoader.load(m, outputName, gc);
        return outputPage;
    }

    public DocumentModel peekInputPage() {
        return DocumentModel.findByAlias(inputName);
    }
    public DocumentModel peekOutputPage() {
        return DocumentModel.findByAlias(outputName);
    }

    /**
     * Returns the name it stored, so the call can be used as an expression.
     */
    static String setInputName(ModuleEntry entry, String inputName) {
        entry.inputName = inputName;
        return inputName;
    }

    static String setOutputName(ModuleEntry entry, String outputName) {
        entry.outputName = outputName;
        return outputName;
    }
}
