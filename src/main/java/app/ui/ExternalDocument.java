/*
 * Keeps a project in one file: load parses it with TreeLoader and applies it through ConfigLoader4
 * while the project is marked busy, and save writes it through ReportWriter6 into a UTF-8
 * CompactDocumentWriter. Failures of either are shown on screen and become false. The path can be
 * stored under a preference key and read back, and the static choosers build a document from a
 * file the user picks.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JFileChooser;

/** A project kept in an external plain document file (the exported form), attached by its source path. */
public class ExternalDocument extends Document {

    private final File file;

    public ExternalDocument(File file) {
        this.file = file;
    }

    public static ExternalDocument fromPathString(String key) {
        String path = PrefStore.getNodeValue(key, "", null);
        // A null from the preference lookup gives null, not a document.
        return path == null ? null : new ExternalDocument(new File(path));
    }

    public static ExternalDocument chooseOpenFile(GraphicsConfiguration gc) throws AbortException {
        FileChooser chooser = new FileChooser(Messages.defaultDirectory());
        // Cancelling, or approving with no file, throws AbortException; choosing a file that does
        // not exist returns null instead.
        if (chooser.showOpenDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            throw new AbortException();
        }
        return chooser.getSelectedFile().exists() ? new ExternalDocument(chooser.getSelectedFile()) : null;
    }

    public static ExternalDocument chooseSaveFile(String defaultName, GraphicsConfiguration gc) throws AbortException {
        FileChooser chooser = new FileChooser(Messages.defaultDirectory());
        if (defaultName != null) {
            // Pre-fills the default name inside the default directory.
            chooser.setSelectedFile(new File(Messages.defaultDirectory(), defaultName));
        }
        if (chooser.showSaveDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            throw new AbortException();
        }
        return new ExternalDocument(chooser.getSelectedFile());
    }

    public String getSource() {
        return file.getAbsolutePath();
    }

    public void reopen(GraphicsConfiguration config) {
        attach(config);
    }

    @Override
    public void writeEntry(String key) {
        PrefStore.setNodeValue(key, "", getSource());
    }

    @Override
    public boolean load(Project ctx, boolean floating, GraphicsConfiguration config) throws CancelledException {
        try {
            BlockNode configNode = TreeLoader.loadFile(file);
            // Busy is set only after parsing succeeded, and the inner finally clears it even when
            // applying the config fails.
            ctx.setBusy(true);
            try {
                ConfigLoader4.loadConfig(configNode, ctx);
            } finally {
                ctx.setBusy(false);
            }
            return true;
        } catch (Exception ex) {
            DialogReporter.reportExceptionOnScreen(config, file.getName(), ex);
            return false;
        }
    }

    @Override
    public boolean save(Project ctx, GraphicsConfiguration config) {
        CompactDocumentWriter writer = null;
        try {
            writer = new CompactDocumentWriter(file, "UTF-8", ctx);
            ReportWriter6.writeReport(writer, ctx, true);
            return true;
        } catch (Exception ex) {
            DialogReporter.reportExceptionOnScreen(config, file.getName(), ex);
            return false;
        } finally {
            // The writer is closed after a failed write too; a failing constructor leaves it null.
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public String readText() {
        return null;
    }

    @Override
    public void writeStamp(GraphicsConfiguration config) {
    }

    @Override
    public void deleteSidecar(GraphicsConfiguration config) {
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    /**
     * Always false, so this document never reports unsaved changes.
     */
    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public String toString() {
        return getSource();
    }
}
