/*
 * Supplies one fixed set of upper-case SQL words. Every call returns a new copy of that set,
 * whatever database type is asked for.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** The SQL words the standard reserves, which a column or table name must not be used as unquoted. */
public class ReservedWords {

    /**
     * Entries are upper case and HashSet lookups are case-sensitive, so callers must upper-case a
     * name before testing it.
     */
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList("ADD", "ALL", "ALTER", "AND", "AS",
            "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DATE",
            "DEFAULT", "DELETE", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOR", "FOREIGN", "FROM", "FULL",
            "GROUP", "HAVING", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE",
            "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "SELECT", "SET",
            "TABLE", "THEN", "TO", "UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHEN", "WHERE", "WITH"));

    /**
     * The dbType argument does not change the result. Each call returns a new mutable set, so a
     * caller can add or remove words without changing COMMON.
     */
    public static Collection<String> getReservedWords(String dbType) {
        return new HashSet<>(COMMON);
    }
}
