/*
 * Builds a table cell editor whose drop-down offers every FilterKind constant in declaration
 * order.
 */
package app.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class FilterKindEditorFactory {

    public static DefaultCellEditor createEditor() {
        JComboBox<FilterKind> comboBox = new JComboBox<>();
        for (FilterKind filterKind : FilterKind.values()) {
            comboBox.addItem(filterKind);
        }
        return new DefaultCellEditor(comboBox);
    }
}
