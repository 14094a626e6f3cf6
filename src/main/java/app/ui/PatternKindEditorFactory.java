/*
 * Builds a table cell editor whose drop-down offers every PatternKind constant in declaration
 * order.
 */
package app.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class PatternKindEditorFactory {

    public static DefaultCellEditor createEditor() {
        JComboBox<PatternKind> comboBox = new JComboBox<>();
        for (PatternKind kind : PatternKind.values()) {
            comboBox.addItem(kind);
        }
        return new DefaultCellEditor(comboBox);
    }
}
