/*
 * Checks that a two-column FormBuilder puts a label and the field added after it side by side on
 * one row, and that nextRow starts the next label below them, in the first label's column.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FormBuilderTest {

    @Test
    void labelsAndFieldsFillRowsSideBySide() {
        FormBuilder builder = new FormBuilder(2);
        JLabel first = builder.addLabel("first");
        JTextField field = new JTextField(10);
        builder.add(field);
        builder.nextRow();
        JLabel second = builder.addLabel("second");
        JPanel panel = builder.getPanel();
        // The panel sits in no window, so it is given its preferred size and laid out by hand
        // before any position is read.
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();

        assertTrue(field.getX() >= first.getX() + first.getWidth());
        assertEquals(first.getY(), field.getY());
        assertTrue(second.getY() >= field.getY() + field.getHeight());
        assertEquals(first.getX(), second.getX());
    }
}
