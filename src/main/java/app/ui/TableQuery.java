package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads all rows of one table of a store. */
class TableQuery extends Table {

    TableQuery(String name) {
        super(null, name);
    }

    ResultSet run(MainMetaHolder holder) throws SQLException {
        // Only the name enters the SQL, qualified by the store's connection.
        return holder.getStatement().executeQuery("SELECT * FROM " + holder.getConnection().qualifyName(getName()));
    }
}
