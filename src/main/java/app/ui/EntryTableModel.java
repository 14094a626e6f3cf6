package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class EntryTableModel extends AbstractTableModel
{
  static final int SELECT_COLUMN;
  static final int NAME_COLUMN;
  static final int TYPE_COLUMN;
  static final int DATE_COLUMN;
  private final ItemSet itemSet;
  private final Project project;
  private final List<DateList> rows;
  private final String[] columnNames;
  private final Set<DateList> selected = new HashSet<>();
  private static final String[] STRINGS;
  
  // Decodes the packed string table, then assigns the column indexes in order.
  static {
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0005';
    int offset = -1;
    decode: while (true) {
      int key = 90;
      offset++;
      if (packedLength == 0) { STRINGS = decoded; SELECT_COLUMN = 0; NAME_COLUMN = 1; TYPE_COLUMN = 2; DATE_COLUMN = 3; break; }
      String chunk = packed.substring(offset, offset + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int keyValue = key;
        int finished;
        if (charCount <= 1) {
          finished = 0;
        } else {
          finished = 1;
        }
        while (true) {
          if (finished != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = keyValue;
            limit = limitCopy;
            if (limitCopy <= position) {
              String value = new String(buffer).intern();
              int limitAgain = limit;
              switch (currentMode) {
                case 0:
                  {
                    decoded[index++] = value;
                    if ((offset += chunkLength) < packedLength) {
                      chunkLength = packed.charAt(offset);
                      break;
                    }
                    STRINGS = decoded;
                    int column = 0;
                    SELECT_COLUMN = column++;
                    NAME_COLUMN = column++;
                    TYPE_COLUMN = column++;
                    DATE_COLUMN = column++;
                    break decode;
                  }
                default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue decode;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\'';
                  offset = -1;
                  break;
              }
              key = 87;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            finished = 0;
            continue;
          }
          int xorKey = keyValue;
          char[] target = buffer;
          int charIndex = position;
          while (true) {
            char[] output = target;
            int outputIndex = charIndex;
            int baseKey = xorKey;
            char current = target[charIndex];
            int salt;
            switch (position % 7) {
              case 0:
                salt = 30;
                break;
              case 1:
                salt = 66;
                break;
              case 2:
                salt = 9;
                break;
              case 3:
                salt = 88;
                break;
              case 4:
                salt = 2;
                break;
              case 5:
                salt = 63;
                break;
              default:
                salt = 120;
                break;
            }
            output[outputIndex] = (char) (current ^ (baseKey ^ salt));
            position++;
            if (keyValue != 0) {
              finished = 1;
              break;
            }
            xorKey = keyValue;
            target = buffer;
            charIndex = keyValue;
          }
        }
      }
    }
  }
  
  EntryTableModel(Project project)
  {
    itemSet = project.getFilterModel();
    this.project = project;
    rows = new ArrayList(itemSet.getItems());
    columnNames = new String[]{ Messages.translate(""), Messages.translate(STRINGS[0]),
      Messages.translate(STRINGS[3]), Messages.translate(STRINGS[2]) };
  }
  
  @Override
  public int getRowCount()
  {
    return rows.size();
  }
  
  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }
  
  @Override
  public String getColumnName(int column)
  {
    return columnNames[column];
  }
  
  @Override
  public Class<?> getColumnClass(int column)
  {
    return column == SELECT_COLUMN ? Boolean.class : String.class;
  }
  
  @Override
  public boolean isCellEditable(int row, int column)
  {
    return column == SELECT_COLUMN;
  }
  
  @Override
  public Object getValueAt(int row, int column)
  {
    try {
      DateList entry = rows.get(row);
      if (column == SELECT_COLUMN)
        return selected.contains(entry);
      if (column == NAME_COLUMN)
        return entry.getLabel().toString();
      if (column == TYPE_COLUMN)
        return entry.getFormat().toString();
      if (column == DATE_COLUMN)
        return entry.formatDates();
    } catch (Exception e) {
    }
    return column == SELECT_COLUMN ? Boolean.valueOf(false) : "";
  }
  
  DateList getRow(int row) {
    try {
      return rows.get(row);
    } catch (Exception e) {
      return null;
    }
  }
  
  public void removeRows(int[] rowIndexes)
  {
    List<DateList> toRemove = new ArrayList();for (int i : rowIndexes) {
      DateList entry = rows.get(i);
      if (entry != null)
        toRemove.add(entry);
    }
    itemSet.getItems().removeAll(toRemove);
    rows.removeAll(toRemove);
    fireTableDataChanged();
  }
  
  public Set<DateList> getSelected()
  {
    return selected;
  }
  
  void applyFilter(FilterSpec filter)
  {
    rows.clear();
    for (DateList entry : itemSet.getItems())
      if ((!filter.isNodeFilterEnabled() || filter.getNodes().contains(entry.getLabel())) &&
        (!filter.isCategoryFilterEnabled() || filter.getCategories().contains(entry.getFormat())))
        rows.add(entry);
    fireTableDataChanged();
  }
  
  public void sortByColumn(int column)
  {
    if (column == NAME_COLUMN) {
      int[] names = ArraySorter.getIntBuffer(rows.size());
      for (int i = 0; i < rows.size(); i++)
        names[i] = rows.get(i).getLabel().getId();
      ArraySorter.sortAscending(rows.size(), names, rows);
      fireTableDataChanged();
    }
    else if (column == TYPE_COLUMN) {
      int[] names = ArraySorter.getIntBuffer(rows.size());
      for (int i = 0; i < rows.size(); i++)
        names[i] = rows.get(i).getFormat().getSortIndex();
      ArraySorter.sortAscending(rows.size(), names, rows);
      fireTableDataChanged();
    }
    else if (column == DATE_COLUMN) {
      long[] names = new long[rows.size()];
      for (int i = 0; i < rows.size(); i++) {
        List<LocalDate> datelist = rows.get(i).getDates();
        for (LocalDate date : datelist) {
          names[i] = Math.max(names[i], date.toEpochDay());
        }
      }
      ArraySorter.sortAscending(rows.size(), names, rows);
      fireTableDataChanged();
    }
  }
  
  void writeCsv(PrintWriter out)
  {
    CsvWriter writer = new CsvWriter(out, project);
    for (int column = NAME_COLUMN; column < getColumnCount(); column++) {
      writer.writeString(getColumnName(column));
    }
    writer.endRecord();
    
    for (int row = 0; row < getRowCount(); row++) {
      DateList entry = getRow(row);
      if ((selected.isEmpty()) || (selected.contains(entry))) {
        for (int column = NAME_COLUMN; column < getColumnCount(); column++) {
          writer.writeObject(getValueAt(row, column));
        }writer.endRecord();
      }
    }
  }
  

  public void readCsv(Reader in) {
    CsvReader reader = new CsvReader(in, project.getDocumentState().getCurrentState());
    
    // skip the header row
    reader.readNextRecord();
    while (reader.readNextRecord())
    {
      String CSV_EXPORT = reader.getNextField(0);
      if (CSV_EXPORT.equals(STRINGS[5])) {
        DebugLog.logLabeled(STRINGS[4], CSV_EXPORT);
      }
      String nameText = extractBracketed(CSV_EXPORT);
      ModelNode name = Destinations.findNode(project, nameText);
      if (name == null) {
        continue;
      }
      String formatText = reader.getNextField(1);
      Category format = Destinations.findCategory(extractBracketed(formatText));
      if (format == null) {
        continue;
      }
      DateList entry = itemSet.findItem(name, format);
      if (entry == null) {
        entry = new DateList(project);
        entry.setLabel(name);
        entry.setFormat(format);
        itemSet.addItem(entry);
      }
      String datesText = reader.getNextField(2);
      try {
        ArrayList<LocalDate> datelist = DateList.parseDates(project, datesText);
        if (datelist != null) {
          entry.getDates().addAll(datelist);
        }
      } catch (Exception e) {
        ReportLog.logFormatted(LogLevel.ERROR, STRINGS[1], new Object[] { datesText });
      }
    }
    rows.clear();
    rows.addAll(itemSet.getItems());
    fireTableDataChanged();
  }
  
  private String extractBracketed(String str) {
    try {
      int openBracket = str.indexOf('[');
      int closeBracket = str.indexOf(']', openBracket);
      return str.substring(openBracket + 1, closeBracket);
    } catch (Exception e) {}
    return null;
  }

}
