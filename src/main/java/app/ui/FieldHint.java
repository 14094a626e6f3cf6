package app.ui;

import javax.swing.JTextField;

/** Shows the format a text field expects as its tool tip. */
class FieldHint {
    FieldHint(String pattern, JTextField field) {
        // No reference to the field is kept; setting this tool tip is the only effect.
        field.setToolTipText(pattern);
    }
}
