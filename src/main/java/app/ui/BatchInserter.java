package app.ui;

import java.sql.SQLException;

/** Queues rows for one table of a store and writes them in one batch. */
class BatchInserter extends BatchStatement {

    BatchInserter(MainMetaHolder holder, String table) throws SQLException {
        super(holder.getConnection(), table);
    }

    /**
     * Writes everything queued so far in one executeBatch.
     */
    void flush() throws SQLException {
        executeBatch();
    }

    @Override
    public String toString() {
        // The text is only the batch count, e.g. "12".
        return String.valueOf(getBatchCount());
    }
}
