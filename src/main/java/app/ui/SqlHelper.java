/*
 * Static helpers shared by the database code. Tables live in an insertion-ordered registry keyed
 * by name and are created on first request; several lookup methods are aliases of getTable. SQL
 * passes through run, which traces the text when traceLevel is above 1 and logs and rethrows
 * failures. The error handlers log each chained SQLException before a single dialog reports the
 * outer one.
 */
package app.ui;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared database helpers: the tables known by name, running given SQL with tracing, reporting SQL errors. */
public class SqlHelper {
    /**
     * Above 1, each executed statement and each added row is traced to the debug log.
     */
    public static int traceLevel;
    /**
     * Any positive value makes isLoggingEnabled return true.
     */
    public static int debugLevel;
    private static boolean limitSupported;
    /**
     * A LinkedHashMap keeps first-request order, which is the order listTables returns.
     */
    private static final Map<String, Table> tables = new LinkedHashMap<>();

    public static synchronized Table getTable(String name) {
        // A null name yields null and registers nothing.
        if (name == null) {
            return null;
        }
        Table table = tables.get(name);
        // Get-or-create happens under the class lock, so two threads asking for the same new name
        // receive the same Table.
        if (table == null) {
            table = new Table(null, name);
            tables.put(name, table);
        }
        return table;
    }

    public static TableQuery query(String name) {
        return new TableQuery(name);
    }

    public static Table openTable(String name) {
        return getTable(name);
    }

    public static Table findTable(String name) {
        return getTable(name);
    }

    public static Table getSchemaTable(String name) {
        return getTable(name);
    }

    public static Table lookupTable(String name) {
        return getTable(name);
    }

    public static Table getTemplate(String name) {
        return getTable(name);
    }

    public static synchronized List<String> listTables() {
        // Returns a copy taken under the same lock, so callers can iterate it while other threads
        // register tables.
        return new ArrayList<>(tables.keySet());
    }

    public static boolean supportsLimit() {
        return limitSupported;
    }

    public static boolean isLoggingEnabled() {
        return debugLevel > 0;
    }

    /**
     * The connection or holder argument is not used; all three execute variants take the same path
     * through run.
     */
    public static void execute(DatabaseConnection connection, Statement statement, String sql) throws SQLException {
        run(statement, sql);
    }

    public static void execute(MainMetaHolder holder, Statement statement, String sql) throws SQLException {
        run(statement, sql);
    }

    public static void executeStatement(DatabaseConnection connection, Statement statement, String sql) throws SQLException {
        run(statement, sql);
    }

    private static void run(Statement statement, String sql) throws SQLException {
        if (traceLevel > 1) {
            trace(sql);
        }
        try {
            statement.execute(sql);
        } catch (SQLException e) {
            // The failing SQL is logged with the driver's message, and the same exception is then
            // rethrown to the caller.
            DebugLog.logLabeled(sql, e.getMessage());
            throw e;
        }
    }

    public static void addRow(DatabaseConnection connection, PreparedStatement statement, Table table) throws SQLException {
        if (traceLevel > 1) {
            trace(table.getName());
        }
        // Runs the prepared statement at once, whereas queueRow only adds it to the batch for a
        // later executeBatch.
        statement.executeUpdate();
    }

    public static void queueRow(DatabaseConnection connection, PreparedStatement statement, Table table) throws SQLException {
        statement.addBatch();
    }

    public static void trace(String sql) {
        DebugLog.logLine(sql);
    }

    public static void logSql(String sql) {
        DebugLog.logLine(sql);
    }

    public static void handle(SQLException e) {
        // Drivers can chain several errors onto one failure through getNextException; each is
        // logged, but only the outer one reaches the dialog.
        for (SQLException x = e; x != null; x = x.getNextException()) {
            DebugLog.logException(x);
        }
        DialogReporter.reportError(e.getClass().getSimpleName(), e);
    }

    public static void handleSql(SQLException e) {
        handle(e);
    }

    public static void handleError(SQLException e) {
        handle(e);
    }

    public static void reportSqlError(SQLException e) {
        handle(e);
    }

    public static String joinNames(List<String> names) {
        return String.join(", ", names);
    }

    public static boolean contains(List<String> names, String name) {
        for (String n : names) {
            // A null name matches nothing, because equalsIgnoreCase(null) is false.
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
