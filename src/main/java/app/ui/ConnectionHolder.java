/*
 * Holds the six connection settings, builds a JDBC URL from them and opens a connection through
 * DriverManager. The open connection, its catalog and its table names go into a
 * DatabaseConnection. remember stores every setting except the password as a preference.
 */
package app.ui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The settings of a database connection (driver type, host, database, user, password, options); opens it. */
public class ConnectionHolder {

    final String host;
    final String user;
    final String database;
    final String type;
    final char[] password;
    final String query;

    public ConnectionHolder() {
        // Defaults come from preferences, with an empty password.
        this(PrefStore.getValue("", ""), PrefStore.getValue("", ""), PrefStore.getValue("", ""),
                PrefStore.getValue("", ""), new char[0], PrefStore.getValue("", ""));
    }

    public ConnectionHolder(String host, String user, String database, String type, char[] password, String query) {
        // Each null argument becomes empty, so getUrl and remember never meet a null.
        this.host = host == null ? "" : host;
        this.user = user == null ? "" : user;
        this.database = database == null ? "" : database;
        this.type = type == null ? "" : type;
        this.password = password == null ? new char[0] : password;
        this.query = query == null ? "" : query;
    }

    String getUrl() {
        // A database value that is already a full JDBC URL is used as is, and host, type and query
        // are then ignored.
        if (database.startsWith("jdbc:")) {
            return database;
        }
        String url = host.isEmpty() ? "jdbc:" + type + ":" + database : "jdbc:" + type + "://" + host + "/" + database;
        return query.isEmpty() ? url : url + "?" + query;
    }

    public DatabaseConnection open() {
        try {
            // On SQLException the error goes to SqlHelper and null is returned, so callers must
            // check for null.
            return connect();
        } catch (SQLException e) {
            SqlHelper.handleSql(e);
            return null;
        }
    }

    private DatabaseConnection connect() throws SQLException {
        String url = getUrl();
        Connection connection = DriverManager.getConnection(url, user, new String(password));
        List<String> tables = new ArrayList<>();
        // Lists only objects of type TABLE in the connection's current catalog. Try-with-resources
        // closes the ResultSet, and the connection itself stays open inside the returned
        // DatabaseConnection.
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, "%", new String[] {"TABLE"})) {
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME"));
            }
        }
        return new DatabaseConnection(connection, url, connection.getCatalog(), tables, TypeMappings.getMappings(type), user, null);
    }

    public DatabaseConnection getConnection() {
        // Each call opens a new connection, and so does getDatabase.
        return open();
    }

    public DatabaseConnection getDatabase() {
        return open();
    }

    void remember() {
        PrefStore.setValue("", host);
        PrefStore.setValue("", user);
        PrefStore.setValue("", database);
        PrefStore.setValue("", type);
        PrefStore.setValue("", query);
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
