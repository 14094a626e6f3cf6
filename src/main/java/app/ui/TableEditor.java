package app.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/** Edits a table cell as text, started by a double click. */
class TableEditor extends DefaultCellEditor {
    final Project context;

    TableEditor(Project context) {
        super(new JTextField());
        this.context = context;
        // Two clicks start editing, so a single click only selects.
        setClickCountToStart(2);
    }
}
