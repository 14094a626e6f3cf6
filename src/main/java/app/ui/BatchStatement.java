/*
 * Prepares one parameterised statement for a table template and binds values to it by column name
 * rather than by position. The constructor looks up the template for the given SQL and prepares
 * its generated insert statement, and findIndex later reads parameter positions from the same
 * paramIndex map. Each setter quietly skips columns that have no position. Rows are staged with
 * queueBatch or addBatch and then sent with executeBatch. Whether the driver can batch is asked
 * once and cached, and every instance reads the static currentSql in setString.
 */
package app.ui;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for PreparedStatement built from a table template that fills
 * parameters by column name and batches rows when the driver supports it,
 * falling back to individual statements otherwise.
 */
public class BatchStatement {

  /**
   * Static, so one value is shared by all instances; setString reads it on each call and
   * set/getCurrentSql are its only accessors.
   */
  private static String currentSql;
  /**
   * Filled once by the static block and read by index for log messages and column names.
   */
  private static final String[] STRINGS;

  // Unpacks the class's string table: two packed blocks, each chunk after the first prefixed by its length.
  static {
    setCurrentSql("");
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 42;
    int offset = -1;
    int key = 55;
    boolean lastBlock = false;
    while (true) {
      // Offset starts at -1, so this makes the first chunk begin at 0; after a chunk it steps past
      // that chunk's length character.
      offset++;
      if (packed.isEmpty()) break;
      decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // At the end of the first block the loop switches to the second block, with its own first
      // length and key; at the end of the second block it stops.
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = 7;
      offset = -1;
      key = 6;
    }
    STRINGS = decoded;
  }

  /**
   * XORs each character with key ^ mask, where mask cycles through seven values by position (pos %
   * 7), and interns the result; the do-while touches chars[0] before checking the length, so the
   * chunk must be non-empty.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 49;
          break;
        case 4:
          mask = 19;
          break;
        case 5:
          mask = 83;
          break;
        default:
          mask = 78;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }

  public static void setCurrentSql(String sql) {
    BatchStatement.currentSql = sql;
  }
  public static String getCurrentSql() {
    return currentSql;
  }

  private final PreparedStatement statement;
  /**
   * Maps each column name to its parameter position; a name that is absent makes findIndex return
   * -1.
   */
  private final Map<String, Integer> paramIndex = new HashMap<>();
  private final Table template;
  /**
   * Null until supportsBatch first asks the driver, then holds that cached answer.
   */
  private Boolean batchSupported;
  private final DatabaseConnection database;
  /**
   * Counts rows staged by addBatch or queueBatch; executeBatch does nothing while it is zero.
   */
  private int batchCount = 0;
  private int batchState = 0; // 0=empty, 1=queued, 2=executed

  public BatchStatement(DatabaseConnection profile, String sql) throws SQLException {
    this.database = profile;
    Connection connection = profile.getConnection();
    template = SqlHelper.getTemplate(sql);
    // A missing template is reported as an unchecked RuntimeException carrying the SQL, not as an
    // SQLException.
    if (template == null) {
      throw new RuntimeException(STRINGS[2] + sql);
    }
    // buildInsertSql is handed paramIndex, the same map that findIndex later reads positions from.
    statement = connection.prepareStatement(template.buildInsertSql(profile, paramIndex));
  }

  public void setString(String column, String value) throws SQLException {
    String sql = getCurrentSql();
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index < 0) {
      return;
    }
    try {
      int maxLen = template.getColumnSize(column);
      // Truncation only runs for a positive column size and a non-null value; a null value is
      // bound unchanged.
      if (maxLen > 0 && value != null) {
        String original = value;
        int originalLen = value.length();
        // Truncate by bytes to fit column size limit
        while (utf8Bytes(value).length > maxLen) {
          value = value.substring(0, value.length() - 1);
          if (sql == null) {
            return;
          }
        }
        // Logs the original and the truncated text only when at least one character was removed.
        if (value.length() < originalLen) {
          ReportLog.logFormatted(LogLevel.WARNING, STRINGS[6], original, value);
        }
      }
      statement.setString(index, value);
    } catch (SQLException sqlError) {
      throw sqlError;
    } catch (Exception general) {
      statement.setString(index, "");
    }
  }

  public void set(String column, String value) throws SQLException {
    setString(column, value);
  }

  public void set(String column, int value) throws SQLException {
    setInt(column, value);
  }

  public void set(String column, float value) throws SQLException {
    setFloat(column, value);
  }

  public void setTimestampNow(String column) throws SQLException {
    setTimestamp(column, System.currentTimeMillis());
  }

  void setTimestamp(String column, long timestamp) throws SQLException {
    // Zero or negative times are clamped to 1 ms after the epoch before conversion.
    if (timestamp < 1) {
      timestamp = 1;
    }
    Timestamp ts = new Timestamp(timestamp);
    setTimestampValue(column, ts);
  }

  void setBoolean(String column, boolean value) throws SQLException {
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index >= 0) {
      statement.setBoolean(index, value);
    }
  }

  public void setInt(String column, int value) throws SQLException {
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index >= 0) {
      statement.setInt(index, value);
    }
  }

  void setFloat(String column, float value) throws SQLException {
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index >= 0) {
      statement.setFloat(index, value);
    }
  }

  void setBinaryStream(String column, InputStream input, long length) throws SQLException {
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index >= 0) {
      // The length is narrowed to int, so a length above Integer.MAX_VALUE wraps to a different
      // value.
      statement.setBinaryStream(index, input, (int) length);
    }
  }

  private void setTimestampValue(String column, Timestamp ts) throws SQLException {
    if (statement == null) {
      return;
    }
    int index = findIndex(column);
    if (index >= 0) {
      statement.setTimestamp(index, ts);
    }
  }

  private int findIndex(String column) {
    try {
      // An unknown column makes get return null, and unboxing that null throws; the catch turns
      // this into -1.
      return paramIndex.get(column);
    } catch (Exception e) {
      // Missing columns are logged with the template name, except for the STRINGS[4] column
      // compared case-insensitively, which may legitimately be absent.
      if (!column.equalsIgnoreCase(STRINGS[4])) {
        ReportLog.logFormatted(LogLevel.ERROR, STRINGS[1], column, template.getName());
      }
      return -1;
    }
  }

  private byte[] utf8Bytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  public void addBatch() throws SQLException {
    if (statement == null) {
      return;
    }
    // When the template has the STRINGS[4] column, it is filled with the connection's label before
    // the row is handed to SqlHelper.addRow.
    int index = findIndex(STRINGS[4]);
    if (index >= 0) {
      setString(STRINGS[4], database.getLabel());
    }
    SqlHelper.addRow(database, statement, template);
    batchCount++;
  }

  public void queueBatch() throws SQLException {
    // Queue batch: stages row in prepared statement
    batchState = 1;
    if (statement == null) {
      return;
    }
    // Without driver batch support the row goes through addBatch instead.
    if (!supportsBatch()) {
      addBatch();
      return;
    }
    int index = findIndex(STRINGS[5]);
    if (index >= 0) {
      setString(STRINGS[4], database.getLabel());
    }
    SqlHelper.queueRow(database, statement, template);
    batchCount++;
  }

  public void executeBatch() throws SQLException {
    if (batchCount == 0) {
      return;
    }
    // A state of 0 (rows only from addBatch) or 2 (a repeated call) is logged, but execution still
    // continues.
    if (batchState != 1) {
      // Batch was not properly queued or already executed
      DebugLog.logLabeled(STRINGS[3], batchState);
    }
    batchState = 2;
    if (!supportsBatch()) {
      // Already executed in addBatch() fallback
      return;
    }
    if (statement != null) {
      statement.executeBatch();
    }
  }

  private boolean supportsBatch() {
    // Asks the connection metadata once; null metadata or any exception counts as unsupported, and
    // only that case is logged.
    if (batchSupported == null) {
      try {
        DatabaseMetaData metaData = database.getConnection().getMetaData();
        if (metaData != null && metaData.supportsBatchUpdates()) {
          return batchSupported = true;
        }
      } catch (Exception e) {
        // treated as unsupported below
      }
      DebugLog.logLine(STRINGS[0]);
      batchSupported = false;
    }
    return batchSupported;
  }

  public int getBatchCount() {
    return batchCount;
  }
}
