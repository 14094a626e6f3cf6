/*
 * A document whose content is a database schema, imported when it loads. It never saves and never
 * reports changes, and its name is the connection URL unless a label is given.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

/** A project read from a database connection (its schema imported on load); it is not written back. */
public class ConnectionDocument extends Document {

    private final ConnectionHolder holder;
    private final String label;

    public ConnectionDocument(ConnectionHolder holder, String label) {
        this.holder = holder;
        this.label = label;
    }

    @Override
    public void writeEntry(String key) {
        // Writing an entry stores the connection settings as preferences.
        holder.remember();
    }

    @Override
    public boolean load(Project ctx, boolean floating, GraphicsConfiguration config) throws CancelledException {
        // Runs the import for the held connection and always reports success.
        DatabaseImport.runTask(holder, false);
        return true;
    }

    @Override
    public boolean save(Project ctx, GraphicsConfiguration config) {
        // Saving always reports false, and hasChanges is always false, so nothing is written back
        // to the database.
        return false;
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
        // A null label falls back to the connection URL from the holder.
        return label == null ? holder.toString() : label;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public String toString() {
        return holder.toString();
    }
}
