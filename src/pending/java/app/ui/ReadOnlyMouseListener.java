package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/** A click in a read-only text field selects all its text, ready to be copied. */
class ReadOnlyMouseListener extends MouseAdapter {
    private final JTextComponent field;
    private final boolean readOnly;

    ReadOnlyMouseListener(JTextComponent field, boolean readOnly) {
        this.field = field;
        this.readOnly = readOnly;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (readOnly) {
            field.selectAll();
        }
    }
}
