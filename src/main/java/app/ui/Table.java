package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Table {

  private final ObjectKind database;
  private final String name;
  private List<String> columnNames = new ArrayList<String>();
  private boolean hasRangeColumn = false;
  private List<String> columnValues = new ArrayList<String>();
  private List<Integer> columnSizes = new ArrayList<Integer>();
  private Map<String, String> aliases = new HashMap<String, String>();

  private int start;
  private int count;

  private String[] keyColumns;
  private List<LookupSpec> joins;

  private static final String[] STRINGS;

  static {
    String[] decoded = new String[23];
    java.util.Arrays.fill(decoded, "");
    int next = decodeStrings("", '\u0005', 79, decoded, 0);
    decodeStrings("", '\u0007', 7, decoded, next);
    STRINGS = decoded;
  }

  /**
   * Decodes length-prefixed, xor-masked strings from data into target, starting at offset.
   *
   * @return the next free index in target
   */
  private static int decodeStrings(String data, int firstLength, int key, String[] target, int offset) {
    int[] mask = {92, 116, 17, 60, 26, 108, 81};
    int index = offset;
    int pos = 0;
    int length = firstLength;
    while (true) {
      if (data.isEmpty()) return index;
      char[] chars = data.substring(pos, pos + length).toCharArray();
      for (int n = 0; n < chars.length; n++) {
        chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
      }
      target[index++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length()) return index;
      length = data.charAt(pos);
      pos++;
    }
  }

  public Table(ObjectKind database, String name) {this.database = database; this.name = name;}

  public String toString() {return name;}

  void addColumn(String columnName, String value) {
    addColumn(columnName, value, -1);
  }

  void addColumn(String columnName, String value, int size) {
    int colPos = columnNames.indexOf(columnName);
    if (colPos >= 0) {
      throw new IllegalArgumentException(STRINGS[10] + columnName);
    } else {
      columnNames.add(columnName);
      hasRangeColumn |= columnName.equals(STRINGS[9]);
      columnValues.add(value);
      columnSizes.add(new Integer(size));
      aliases.put(columnName, columnName + "");
    }
  }

  String buildColumnDefinitions(DatabaseConnection conn) {
    String queryName = BatchStatement.getCurrentSql();
    boolean settingEnabled = Messages.getBoolean(STRINGS[3], false);
    StringBuilder colDef = new StringBuilder();
    int count = 0;
    colDef.append("");
    for (int i = 0; i < columnNames.size(); i++) {
      String cName = columnNames.get(i);
      if (queryName == null) break;
      if (settingEnabled && cName.equals(STRINGS[21]))
        continue;
      if (count++ > 0) {
        colDef.append(STRINGS[7]);
      }
      colDef.append(conn.quoteName(cName) + " ");
      String colType = conn.mapType(columnValues.get(i));
      if (colType == null)
        DebugLog.logLine(STRINGS[19]);
      colDef.append(colType);
      if (columnSizes.get(i).intValue() > 0)
        colDef.append("").append(columnSizes.get(i)).append("");
    }
    colDef.append("");
    return colDef.toString();
  }

  String buildInsertSql(DatabaseConnection conn, Map<String, Integer> map) {
    String queryName = BatchStatement.getCurrentSql();
    StringBuilder colSb = new StringBuilder();
    StringBuilder questionMarks = new StringBuilder();
    for (Iterator<String> iterator = columnNames.iterator(); iterator.hasNext();) {
      String cname = iterator.next();
      if (cname.equals(STRINGS[9]) && (!conn.isSupported() && queryName != null))
        // the range column is skipped when the connection does not support it
        continue;
      if (map != null) map.put(cname, Integer.valueOf(map.size() + 1));
      if (colSb.length() > 0) {
        colSb.append(STRINGS[1]);
        questionMarks.append(STRINGS[1]);
      }
      colSb.append(conn.quoteName(cname));
      questionMarks.append("");
      if (queryName == null) break;
    }
    StringBuilder insertSb = new StringBuilder();
    insertSb.append(STRINGS[12])
        .append(conn.qualifiedName(this)).append(STRINGS[17]);
    insertSb.append(colSb);
    insertSb.append(STRINGS[2]);
    insertSb.append(questionMarks);
    insertSb.append("");
    return insertSb.toString();
  }

  public String getName() {return name;}

  public int getColumnSize(String column) {
    int pos = columnNames.indexOf(column);
    return columnSizes.get(pos).intValue();
  }

  public String readString(ResultSet rset, String column) throws SQLException {
    Integer columnIndex = findColumnIndex(column, rset);
    return rset.getString(columnIndex);
  }

  public int readInt(ResultSet rset, String column) throws SQLException {
    Integer columnIndex = findColumnIndex(column, rset);
    return rset.getInt(columnIndex);
  }

  float readFloat(ResultSet lRs, String aField) throws SQLException {
    Integer columnIndex = findColumnIndex(aField, lRs);
    return lRs.getFloat(columnIndex);
  }

  boolean readBoolean(ResultSet lRs, String aField) throws SQLException {
    Integer columnIndex = findColumnIndex(aField, lRs);
    return lRs.getBoolean(columnIndex);
  }

  Timestamp readTimestamp(ResultSet lRs, String aField) throws SQLException {
    Integer columnIndex = findColumnIndex(aField, lRs);
    return lRs.getTimestamp(columnIndex);
  }

  private Integer findColumnIndex(String column, ResultSet rset) throws SQLException {
    Integer columnIndex;
    try {
      columnIndex = rset.findColumn(column);
    } catch (SQLException e) {
      //try to find with alias
      columnIndex = rset.findColumn(aliases.get(column));
    }
    return columnIndex;
  }

  void setKeyColumns(String... keyColumns) {
    this.keyColumns = keyColumns;
    for (String key : keyColumns) {
      if (!columnNames.contains(key)) {
        DebugLog.logLabeled(STRINGS[11], (Object) (name + "" + key));
      }
    }
  }

  void addJoin(LookupSpec join) {
    if (joins == null) joins = new ArrayList<LookupSpec>();
    joins.add(join);
    // just check
    for (String name : join.getNames()) {
      if (!columnNames.contains(name)) throw new RuntimeException(this.name + " " + join);
    }
  }

  public void setRange(int start, int count) {
    this.start = start;
    this.count = count;
  }

  public int getStart() {return start;}

  public int getCount() {return count;}

  public List<String> getColumnNames() {return columnNames;}

  List<String> getColumnValues() {return columnValues;}

  List<Integer> getColumnSizes() {return columnSizes;}

  /**
   * List of the key columns set by setKeyColumns
   *
   * @return null if no key columns are set or none remain
   */
  List<String> listKeyColumns(boolean skipRangeColumn) {
    String queryName = BatchStatement.getCurrentSql();
    if (keyColumns == null) return null;
    List result = new ArrayList();
    for (String key : keyColumns) {
      if (queryName == null) return skipRangeColumn ? null : result;
      if (skipRangeColumn && key.equalsIgnoreCase(STRINGS[9])) continue;
      result.add(key);
    }
    return result.isEmpty() ? null : result;
  }

  List<LookupSpec> getJoins() {return joins;}

  boolean shouldUseRange(DatabaseConnection conn) {
    if (!conn.isSupported()) return false;
    if (!hasRangeColumn) return false;
    return true;
  }

  /**
   * Executes this query against given database connection
   *
   * @param conn current connection
   * @return the set created by executeQuery
   */
  public ResultSet executeSelectLogged(DatabaseConnection conn) throws SQLException {
    Statement statement = conn.createStatement();
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[8]).append(conn.qualifiedName(this));
    if (shouldUseRange(conn)) {
      sb.append(STRINGS[5]).append(conn.getLabel()).append("");
    }
    String selectStatement = sb.toString();
    if (SqlHelper.traceLevel > 1) SqlHelper.trace(selectStatement);
    try {
      return statement.executeQuery(selectStatement);
    } catch (SQLException e) {
      ReportLog.logWithMenuUpdate(LogLevel.ERROR, selectStatement);
      throw e;
    }
  }

  /**
   * Executes this query against given database connection
   *
   * @param conn current connection
   * @return the set created by executeQuery
   */
  public ResultSet executeSelect(DatabaseConnection conn) throws SQLException {
    Statement statement = conn.createStatement();
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[20]).append(conn.qualifiedName(this));
    if (shouldUseRange(conn)) {
      sb.append(STRINGS[14]).append(conn.getLabel()).append("");
    }
    String selectStatement = sb.toString();
    if (SqlHelper.traceLevel > 1) SqlHelper.trace(selectStatement);
    return statement.executeQuery(selectStatement);
  }

  public ResultSet qualifiedName(DatabaseConnection conn) throws SQLException {
    return executeSelect(conn);
  }

  public ResultSet executeQueryWhere(DatabaseConnection conn, String columns, String clause, String orderBy)
      throws SQLException {
    Statement statement = conn.createStatement();
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[18]);
    if (columns == null) columns = "";
    sb.append(columns);
    sb.append(STRINGS[13]).append(conn.qualifiedName(this));
    appendClause(conn, sb, clause); // add where clause

    if (orderBy != null) {
      if (orderBy.length() > 0) sb.append(STRINGS[15]).append(orderBy);
    }
    String queryName = sb.toString();
    if (SqlHelper.traceLevel > 1) SqlHelper.trace(queryName);
    try {
      return statement.executeQuery(queryName);
    } catch (SQLException e) {
      ReportLog.logWithMenuUpdate(LogLevel.ERROR, queryName);
      throw e;
    }
  }

  ResultSet executeQueryJoin(DatabaseConnection conn, String columns, String clause, String orderBy)
      throws SQLException {
    Statement statement = conn.createStatement();
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[22]);
    if (columns == null) columns = "";
    sb.append(columns);
    sb.append(STRINGS[6]).append(name);
    appendClause(conn, sb, clause);
    if (orderBy != null) {
      if (orderBy.length() > 0) sb.append(STRINGS[16]).append(orderBy);
    }
    String selectStatement = sb.toString();
    if (SqlHelper.traceLevel > 1) SqlHelper.trace(selectStatement);
    return statement.executeQuery(selectStatement);
  }

  private void appendClause(DatabaseConnection conn, StringBuilder sb, String clause) {
    String queryName = BatchStatement.getCurrentSql();
    String label = conn.getLabel();
    if (shouldUseRange(conn)) {
      sb.append(STRINGS[14]).append(label).append("");
    }
    if (clause != null) {
      if (clause.length() > 0) {
        if (shouldUseRange(conn)) {
          sb.append(STRINGS[0]).append(clause);
          if (queryName != null) return;
        }
        sb.append(STRINGS[4]).append(clause);
      }
    }
  }

  public ObjectKind getDatabase() {return database;}
}
