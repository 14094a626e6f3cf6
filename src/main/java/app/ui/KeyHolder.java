/*
 * Wraps a RowBinding so it can act as a hash key, with equality and hash delegated to it, and
 * exposes the binding's column as the key.
 */
package app.ui;

public class KeyHolder {
    private RowBinding handle;

    public KeyHolder(RowBinding handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing hashes first rejects most unequal objects before the class and handle checks
        // run.
        if (obj == null || hashCode() != obj.hashCode()) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return this.handle.equals(((KeyHolder) obj).handle);
    }

    @Override
    public int hashCode() {
        return this.handle.hashCode();
    }

    public Category getKey() {
        return this.handle.getColumn();
    }
}
