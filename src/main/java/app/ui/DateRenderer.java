/*
 * Table cell renderer that shows a Date, Calendar or Long as a short date in the project's locale,
 * centred in the cell.
 */
package app.ui;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows dates in the short form of the project's language. */
class DateRenderer extends DefaultTableCellRenderer {

    private final Project context;

    DateRenderer(Project context) {
        this.context = context;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    static String render(Project context, Object value) {
        Date date = null;
        // A Long is read as milliseconds since the epoch, and a Calendar gives its current time.
        if (value instanceof Date) {
            date = (Date) value;
        } else if (value instanceof Calendar) {
            date = ((Calendar) value).getTime();
        } else if (value instanceof Long) {
            date = new Date((Long) value);
        }
        if (date == null) {
            // Values that are not dates are shown with their toString, and null is shown as empty
            // text.
            return value == null ? "" : value.toString();
        }
        // The formatter is made on every call, using the locale the project has at that moment.
        return DateFormat.getDateInstance(DateFormat.SHORT, context.getLocale()).format(date);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        // Only the text is changed. Colours and borders for selection and focus stay with the
        // default renderer.
        return super.getTableCellRendererComponent(table, render(context, value), selected, focus, row, column);
    }
}
