/*
 * Abstract stored project. Subclasses supply loading, saving, reading the text, and writing and
 * deleting stamp and sidecar files, while the concrete methods only route to those operations.
 * Attaching writes the stamp and detaching deletes the sidecar.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

/** A stored project: opened into a context, saved from it, marked in use while attached. */
public abstract class Document {
    private String path;

    public abstract void writeEntry(String key);

    public abstract boolean load(Project ctx, boolean floating, GraphicsConfiguration config) throws CancelledException;

    public abstract boolean save(Project ctx, GraphicsConfiguration config);

    public abstract String readText();

    public abstract void writeStamp(GraphicsConfiguration config);

    public abstract void deleteSidecar(GraphicsConfiguration config);

    public abstract String getFileName();

    public abstract boolean hasChanges();

    public boolean open(Project ctx, boolean floating, GraphicsConfiguration config) throws CancelledException {
        return load(ctx, floating, config);
    }

    /**
     * This two-argument overload saves, whereas the three-argument open loads.
     */
    public boolean open(Project ctx, GraphicsConfiguration config) {
        return save(ctx, config);
    }

    /**
     * Returns 1 when there is no text or the user confirms the linked text, and 0 when the user
     * declines.
     */
    public int choose(String key, GraphicsConfiguration config) {
        String text = readText();
        if (text == null) {
            return 1;
        }
        return DialogReporter.confirmWithLinks(Messages.getMessage(key), text, config) ? 1 : 0;
    }

    public void attach(GraphicsConfiguration config) {
        writeStamp(config);
    }

    public void detach(GraphicsConfiguration config) {
        deleteSidecar(config);
    }

    public void setPath(String path) {
        this.path = path;
    }

}
