/*
 * Stores every accepted log row in parallel level and message lists, plus a list of the indices
 * now visible. Table row numbers always index that visible list, so a filter change rebuilds only
 * the visible list and keeps every stored row.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of the log window: a colour for the level and the message; may show one level only. */
public class LogTableModel extends AbstractTableModel {

    final int levelColumn = 0;
    final int messageColumn = 1;

    private final List<LogLevel> levels = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Integer> shown = new ArrayList<>();
    private LogLevel filter;

    public void addRow(LogLevel level, String message) {
        // Null or blank messages are dropped and enter no list; kept messages are stored trimmed.
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        levels.add(level);
        messages.add(message.trim());
        // A new row becomes visible at once only when no filter is set or its level matches; it is
        // appended, so the insert event covers just the last view row.
        if (filter == null || filter == level) {
            shown.add(messages.size() - 1);
            fireTableRowsInserted(shown.size() - 1, shown.size() - 1);
        }
    }

    void setFilter(LogLevel level) {
        // Choosing the active level again clears the filter, so calling setFilter(WARNING) twice
        // shows all rows again.
        filter = filter == level ? null : level;
        shown.clear();
        for (int i = 0; i < levels.size(); i++) {
            if (filter == null || filter == levels.get(i)) {
                shown.add(i);
            }
        }
        fireTableDataChanged();
    }

    String getText(int[] rows) {
        StringBuilder sb = new StringBuilder();
        for (int row : rows) {
            // The rows are view rows, mapped through the visible index list; each one is written
            // as level, tab, message and a line separator.
            int i = shown.get(row);
            sb.append(levels.get(i)).append('\t').append(messages.get(i)).append(System.lineSeparator());
        }
        return sb.toString();
    }

    @Override
    public int getRowCount() {
        return shown.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The level column declares Color, matching the colours that getValueAt returns for it.
        return column == levelColumn ? Color.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        int i = shown.get(row);
        if (column == messageColumn) {
            return messages.get(i);
        }
        switch (levels.get(i)) {
        case ERROR:
            return Color.RED;
        case WARNING:
            return Color.ORANGE;
        default:
            return Color.GRAY;
        }
    }
}
