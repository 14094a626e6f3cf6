package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the document model of a row by its title. */
class ModelRenderer extends DefaultTableCellRenderer {

    private final Project context;

    ModelRenderer(Project context) {
        this.context = context;
    }

    static String render(Project context, Object value) {
        // Models show their title and other values their text; null gives an empty cell.
        if (value instanceof DocumentModel) {
            return ((DocumentModel) value).getTitle();
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        // Passing the text to the default renderer keeps its look for selection and focus.
        return super.getTableCellRendererComponent(table, render(context, value), selected, focus, row, column);
    }
}
