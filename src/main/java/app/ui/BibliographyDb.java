package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for the database associated with a bibliography. Used to import the config
 * file and the files it refers to into the database.
 */
public class BibliographyDb {
  private static final String[] stringPool;
  private static List<String> tableNameCache;
  /** Config names that are never checked for file references. */
  private static final Set<String> ignoredNames;

  static {
    String[] stringParts = new String[64];
    java.util.Arrays.fill(stringParts, "");
    int partIndex = 0;
    String source = "";
    int sourceLength = "".length();
    char segmentLength = '\u0003';
    int srcIndex = -1;
    int key = 126;
    boolean secondSource = false;
    while (true) {
      srcIndex++;
      if (source.isEmpty()) break;
      String segment = source.substring(srcIndex, srcIndex + segmentLength);
      char[] buffer = segment.toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 84;
            break;
          case 1:
            mask = 100;
            break;
          case 2:
            mask = 41;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 113;
            break;
          case 5:
            mask = 47;
            break;
          default:
            mask = 78;
            break;
        }
        buffer[pos] = (char) (buffer[pos] ^ (key ^ mask));
        pos++;
      } while (pos < buffer.length);
      stringParts[partIndex++] = new String(buffer).intern();
      srcIndex += segmentLength;
      if (srcIndex < sourceLength) {
        // each following segment is prefixed by its length
        segmentLength = source.charAt(srcIndex);
        continue;
      }
      if (secondSource) {
        break;
      }
      // the second source string is decoded with another key
      source = "";
      sourceLength = "".length();
      segmentLength = '\u0004';
      srcIndex = -1;
      key = 122;
      secondSource = true;
    }

    stringPool = stringParts;
    ignoredNames = new HashSet<>(Arrays.asList(new String[] {
      stringPool[9], stringPool[37], stringPool[8], stringPool[30],
      stringPool[26], stringPool[52], stringPool[19], stringPool[13],
      stringPool[63]
    }));
  }

  /**
   * Export all records of the specified type.
   *
   * @param objectType type of object to export
   * @param gc {@code GraphicsConfiguration} to use for the dialogs
   */
  public static void exportByType(ObjectKind objectType, GraphicsConfiguration gc) {
    String title = stringPool[17];
    ConnectionHolder cfg;
    try {
      cfg = ConnectionDialog2.show(
          new ConnectionHolder(), title, gc);
    } catch (CancelledException ex) {
      return;
    }
    if (cfg == null) {
      return;
    }
    DatabaseConnection cn = null;
    boolean rollBack = false;
    try {
      cn = cfg.open();
      if (cn != null) {
        SessionLog.resetLog();
        cn.setAutoCommit(false);
        // From this point on, any error requires a rollback
        rollBack = true;
        if (cn.isSupported()) {
          String filterValue = cn.pickTable(gc);
          if (filterValue == null) {
            return;
          }
          cn.setLabel(filterValue);
        }
        SessionLog.resetLog();
        exportRecordsOfType(cn, objectType);
        cn.commit();
        rollBack = false;
        ReportLog.logFormatted(LogLevel.INFO,
            stringPool[34],
            cn);
      }
    } catch (SQLException ex) {
      DialogReporter.reportExceptionOnScreen(gc, title, ex);
    } finally {
      SessionLog.closeLog();
      try {
        if (rollBack) {
          cn.rollback();
        }
        cn.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Runs the export statement on every existing table of the selected object type.
   *
   * @param cn connection to use
   * @param objectType type of object to export
   * @throws SQLException if database error occurs
   */
  static void exportRecordsOfType(DatabaseConnection cn, ObjectKind objectType)
      throws SQLException {
    List<String> tableNames = new ArrayList<String>();
    for (String tableName : orderedTableNames()) {
      Table table = SqlHelper.getTable(tableName);
      if (table.getDatabase() == objectType) {
        tableNames.add(cn.qualifiedName(table));
      }
    }
    Statement stmt = cn.createStatement();
    for (String tableName : tableNames) {
      Table table = SqlHelper.getTable(tableName);
      if (table == null) {
        continue;
      }
      if (!cn.tableExists(table)) {
        continue;
      }
      try {
        String sql = stringPool[35] + cn.qualifiedName(table);
        if (table.shouldUseRange(cn)) {
          sql += String.format(stringPool[24], cn.qualifyName(stringPool[36]),
              cn.getLabel());
        }
        if (SqlHelper.debugLevel > 1) {
          SqlHelper.logSql(sql);
        }
        stmt.executeUpdate(sql);
      } catch (SQLException ex)  {
        DebugLog.logException(ex);
      }
    }
  }

  /**
   * Reorders the table names accounting the lookup reference priorities.
   *
   * @return reordered collection.
   */
  private static List<String> orderedTableNames() {
    if (null == tableNameCache) {
      tableNameCache = new ArrayList<String>();
      tableNameCache.addAll(SqlHelper.listTables());

      for (int i = 0; i < tableNameCache.size(); i++) {
        Table table = SqlHelper.getTable(tableNameCache.get(i));
        List<LookupSpec> joins = table.getJoins();

        if (null == joins || joins.isEmpty()) {
          continue;
        }

        for (LookupSpec lref: joins) {
          String trefName = lref.getTarget();
          int ti = tableNameCache.indexOf(trefName);

          if (ti < 0) {
            DebugLog.logLabeled(stringPool[16], stringPool[23] + trefName);
          } else if (ti < i) {
            tableNameCache.remove(ti);
            tableNameCache.add(i, trefName);
            i--;
          }
        }
      }
    }

    return tableNameCache;
  }

  /**
   * Delete all records of the specified type.
   *
   * @param objectType type of object to delete
   * @param gc {@code GraphicsConfiguration} to use for the dialogs
   */
  public static void deleteByType(ObjectKind objectType, GraphicsConfiguration gc) {
    String title = stringPool[39];
    ConnectionHolder cfg;
    try {
      cfg = ConnectionDialog2.show(
          new ConnectionHolder(), title, gc);
    } catch (CancelledException ex) {
      return;
    }
    if (cfg == null) {
      return;
    }
    DatabaseConnection cn = null;
    boolean rollBack = false;
    try {
      cn = cfg.open();
      if (cn != null) {
        SessionLog.resetLog();
        cn.setAutoCommit(false);
        // From this point on, any error requires a rollback
        rollBack = true;
        deleteRecordsOfType(cn, objectType);
        cn.commit();
        rollBack = false;
        ReportLog.logFormatted(LogLevel.INFO,
            stringPool[25],
            cn);
      }
    } catch (SQLException ex) {
      DialogReporter.reportExceptionOnScreen(gc, title, ex);
    } finally {
      SessionLog.closeLog();
      try {
        if (rollBack) {
          cn.rollback();
        }
        cn.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Runs the delete statement on every existing table of the selected object type.
   *
   * @param cn connection to use
   * @param objectType type of object to delete
   * @throws SQLException if database error occurs
   */
  private static void deleteRecordsOfType(DatabaseConnection cn, ObjectKind objectType)
          throws SQLException {
    List<String> tableNames = new ArrayList<String>();

    for (String tableName : orderedTableNames()) {
      Table table = SqlHelper.getTable(tableName);
      if (table.getDatabase() == objectType) {
        tableNames.add(cn.qualifiedName(table));
      }
    }

    Statement stmt = cn.createStatement();

    for (String tableName : tableNames) {
      Table table = SqlHelper.getTable(tableName);

      if (!cn.tableExists(table)) {
        continue;
      }

      try {
        String sql = stringPool[45] + cn.qualifiedName(table);
          if (SqlHelper.debugLevel > 1) {
            SqlHelper.logSql(sql);
          }
        stmt.executeUpdate(sql);
      } catch (SQLException ex)  {
        DebugLog.logException(ex);
      }
    }
  }

  /**
   * Reverse the table names.
   *
   * @return reordered collection.
   */
  static List<String> reversedTableNames() {
    List<String> revList = new ArrayList<String>(orderedTableNames());

    Collections.reverse(revList);

    return revList;
  }

  /** Print all tables sorted by name. */
  public static void printAllTables() {
    Set<String> tableNmList = new TreeSet<String>(SqlHelper.listTables());
    for (String tableName : tableNmList) {
      printTableDefinition(tableName);
    }
  }

  /**
   * Print the definition of the given table.
   *
   * @param tableName table to print
   */
  private static void printTableDefinition(String tableName) {
    Table table = SqlHelper.getTable(tableName);
    List<String> columnNames = table.getColumnNames();
    List<String> columnTypes = table.getColumnValues();
    List<Integer> columnSizes = table.getColumnSizes();
    List<String> keyColumns = table.listKeyColumns(SqlHelper.isLoggingEnabled());
    StringBuilder sql = new StringBuilder();
    sql.append(stringPool[57]).append(tableName).append(stringPool[15]);
    boolean first = true;
    for (int i = 0; i < columnNames.size(); i++) {
      if (SqlHelper.isLoggingEnabled()
          && columnNames.get(i).equalsIgnoreCase(stringPool[40])) {
        continue;
      }
      if (!first) {
        sql.append(stringPool[4]);
      }
      first = false;
      String columnName = columnNames.get(i);
      sql.append('\n').append(stringPool[18]).append(columnName).append(" ");
      sql.append(columnTypes.get(i).toUpperCase());
      if (columnSizes.get(i) > 0) {
        sql.append("").append(columnSizes.get(i)).append("");
      }
      if (SqlHelper.contains(keyColumns, columnName)) {
        if (keyColumns.size() == 1) {
          sql.append(stringPool[46]);
        }
        sql.append(stringPool[11]);
      }
    }
    if ((keyColumns != null) && (keyColumns.size() > 1)) {
      String keyColumnString = SqlHelper.joinNames(keyColumns);
      if (keyColumnString.length() > 0) {
        sql.append(stringPool[49]);
      }
      sql.append(stringPool[32]).append(keyColumnString).append("");
    }
    List<LookupSpec> joins = table.getJoins();
    if (joins != null) {
      for (LookupSpec lref: joins) {
        String names = SqlHelper.joinNames(lref.getNames());
        if (names.length() == 0) {
          continue;
        }

        sql.append(stringPool[6]);
        sql.append(stringPool[31]).append(names);
        sql.append("").append(stringPool[6]);
        sql.append(stringPool[59]).append(lref.getTarget());
        sql.append("").append(SqlHelper.joinNames(lref.resolveColumns())).append("");
      }
    }

    sql.append(stringPool[58]);
    System.out.println(sql.toString());
  }

  /**
   * Imports the config file and the files it refers to into the database.
   *
   * @param gc {@code GraphicsConfiguration} to use for the dialogs
   */
  public static void loadBibliography(GraphicsConfiguration gc) {
    String title = stringPool[44];
    ConnectionHolder heldCfg;
    try {
      heldCfg = ConnectionDialog2.show(new ConnectionHolder(), title, gc);
    } catch (CancelledException ex) {
      return;
    }
    if (heldCfg == null) {
      return;
    }
    DatabaseConnection cn = null;
    boolean rollBack = false;
    try {
      File configFile = new File(Messages.getDefaultValue());
      cn = heldCfg.open();
      if (cn != null) {
        SessionLog.resetLog();
        cn.setAutoCommit(false);
        // From this point on, any error requires a rollback
        rollBack = true;
        loadFromFile(cn, configFile);
        cn.commit();
        rollBack = false;
        ReportLog.logFormatted(LogLevel.INFO,
            stringPool[43],
            title, cn);
      }
    } catch (IOException ex) {
      DialogReporter.reportExceptionOnScreen(gc, title, ex);
    } catch (SQLException ex) {
      DialogReporter.reportExceptionOnScreen(gc, title, ex);
    } finally {
      SessionLog.closeLog();
      try {
        if (rollBack) {
          cn.rollback();
        }
        cn.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Loads the config entries and the files they refer to into the database.
   *
   * @param cn connection to use
   * @param configFile config file to load
   * @throws SQLException if database access error occurs
   * @throws IOException if error looking up and reading files
   */
  private static void loadFromFile(DatabaseConnection cn, File configFile)
          throws SQLException, IOException {
    exportRecordsOfType(cn, ObjectKind.BIB);
    File cfgDir = configFile.getParentFile();
    LayeredProperties layer = new LayeredProperties();
    layer.put(stringPool[41], cfgDir.getCanonicalPath());
    ConfigLoader3 config = new ConfigLoader3(configFile, layer);
    Set<File> files = new HashSet<File>();

    Statement stmt = cn.createStatement();
    SqlHelper.execute(cn, stmt, stringPool[56]);

    // One batch row per named config entry, numbered in steps of ten
    BatchStatement batchStmt = new BatchStatement(cn, stringPool[21]);
    int sequence = 10;
    for (ConfigEntry configEntry : config.getEntries()) {
      if (configEntry.getName() == null) {
        continue;
      }
      if (configEntry.getName().length() == 0) {
        continue;
      }
      batchStmt.setInt(stringPool[53], sequence);
      batchStmt.setString(stringPool[12], configEntry.getName());
      batchStmt.setString(stringPool[3], configEntry.getValue());
      batchStmt.addBatch();
      collectFileReferences(files, configEntry.getName(), configEntry.getValue());
      sequence += 10;
    }
    batchStmt.executeBatch();
    SqlHelper.execute(cn, stmt, stringPool[1]);
    // One batch row per referenced file, with the file content as a stream
    batchStmt = new BatchStatement(cn, stringPool[22]);
    for (File file : files) {
      batchStmt.setString(stringPool[29], file.getName());
      batchStmt.setString(stringPool[20], stringPool[42]);
      FileInputStream stream = new FileInputStream(file);
      batchStmt.setBinaryStream(stringPool[27], stream, file.length());
      stream.close();
      batchStmt.addBatch();
    }
    batchStmt.executeBatch();
  }

  /**
   * Examine each config entry that maps to a file. If the file exists, it is added to the
   * {@code files} set.
   *
   * @param files set to hold file references
   * @param configName config name field
   * @param configValue config value field
   */
  private static void collectFileReferences(Set<File> files, String configName, String configValue) {
    if (ignoredNames.contains(configName)) {
      return;
    }
    if (configName.startsWith(stringPool[47])) {
      return;
    }
    if (configName.startsWith(stringPool[61])) {
      return;
    }
    if (configName.equalsIgnoreCase(stringPool[28])) {
      addExistingFiles(files, configValue);
    } else if (configName.equalsIgnoreCase(stringPool[38])
        || configName.equalsIgnoreCase(stringPool[60])) {
      addExistingFiles(files, configValue);
    } else if (configName.equalsIgnoreCase(stringPool[48])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[33])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[5])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[50])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[7])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[14])) {
      // nothing to collect
    } else if (configName.equalsIgnoreCase(stringPool[0])
        || configName.startsWith(stringPool[62])) {
      addExistingFiles(files, configValue);
    } else if (configName.equalsIgnoreCase(stringPool[2])
        || configName.equalsIgnoreCase(stringPool[55])) {
      addExistingFiles(files, configValue);
    } else if (configName.equalsIgnoreCase(stringPool[54])
        || configName.equalsIgnoreCase(stringPool[10])) {
      addExistingFiles(files, configValue);
    } else {
      DebugLog.logLabeled(stringPool[51],  configName);
    }
  }

  /**
   * Examines the list of file names from the given {@code configValue} and adds them to
   * the {@code files} set if they exist.
   *
   * @param files set to hold file references
   * @param configValue config value field
   */
  private static void addExistingFiles(Set<File> files, String configValue) {
    String[] fileNames = configValue.split("");
    for (String fileName : fileNames) {
      File file = new File(fileName);
      if (file.exists()) {
        files.add(file);
      }
    }
  }

  /** Empty; calling it triggers the static initialization of this class. */
  public static void initialize() {
  }
}
