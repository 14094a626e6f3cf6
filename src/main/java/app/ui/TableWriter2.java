/*
 * Builds a record cell by cell through chained calls. Each write returns the writer, and endRecord
 * closes the record.
 */
package app.ui;

/** Writes cells of a table one after another, a record at a time. */
public interface TableWriter2 {

    TableWriter2 writeNull();

    TableWriter2 writeInt(int value);

    TableWriter2 writeDouble(double value);

    TableWriter2 writeString(String value);

    /**
     * Writes the given value count times in a row.
     */
    TableWriter2 writeRepeated(int count, String value);

    TableWriter2 writeObject(Object value);

    /**
     * Quoted output is bracketed by beginQuoted and endQuoted, with writeEscaped in between.
     */
    TableWriter2 beginQuoted();

    TableWriter2 writeEscaped(String value);

    TableWriter2 endQuoted();

    void endRecord();

    /**
     * The default methods below are aliases that delegate to the abstract writes.
     */
    default TableWriter2 writeBlank() {
        return writeNull();
    }

    default TableWriter2 writeCell(Object value) {
        return writeObject(value);
    }

    default void endRow() {
        endRecord();
    }
}
