package app.ui;

import java.sql.SQLException;
import java.sql.Statement;

/** The open database a store saves into and loads from: one statement, and which tables it lacks. */
class MainMetaHolder {
    private final DatabaseConnection connection;
    private Statement statement;

    MainMetaHolder(DatabaseConnection connection) {
        this.connection = connection;
    }

    DatabaseConnection getConnection() {
        return connection;
    }

    /**
     * Created on first use and reused after that. If creation fails, the field stays null and the
     * next call tries again.
     */
    Statement getStatement() throws SQLException {
        if (statement == null) {
            statement = connection.createStatement();
        }
        return statement;
    }

    boolean isMissingTable(String name) {
        return connection.lacksTable(name);
    }
}
