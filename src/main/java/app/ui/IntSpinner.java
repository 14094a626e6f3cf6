/*
 * Shows an integer in a text field between two borderless buttons: the left one steps down, the
 * right one steps up, and Enter in the field goes through FieldListener. Every change funnels
 * through setValue, which clamps to the range min to 99, rewrites the field and calls the change
 * listener. The listener classes reach the field and the stepping methods only through the static
 * accessors at the end.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IntSpinner extends JPanel {

    private final JTextField field;
    /**
     * Kept between min and 99 by setValue, but the constructor stores initial without clamping it.
     */
    private int value;
    private final int min;
    private ItemListener changeListener;

    public IntSpinner(int minimum, int initial) {
        this.min = minimum;
        this.value = initial;

        // Casts the JPanel default layout, which is a FlowLayout.
        FlowLayout layout = (FlowLayout) getLayout();
        layout.setHgap(0);

        field = new JTextField(String.valueOf(initial), 2);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMargin(new Insets(0, 0, 0, 0));
        field.addActionListener(new FieldListener(this));

        JButton left = new JButton("");
        left.setMargin(new Insets(0, 2, 0, 0));
        left.setBorderPainted(false);
        left.setFocusPainted(false);
        left.setContentAreaFilled(false);
        left.addActionListener(new LeftButtonListener(this));

        JButton right = new JButton("");
        right.setMargin(new Insets(0, 0, 0, 2));
        right.setBorderPainted(false);
        right.setFocusPainted(false);
        right.setContentAreaFilled(false);
        right.addActionListener(new RightButtonListener(this));

        add(left);
        add(field);
        add(right);

        if (Messages.getCount() == 0) {
            DialogReporter.setSupportUrl("");
        }
    }

    /** Updates the stored value and refreshes the input field. */
    public void setValue(int value) {
        // Clamp example with min 1: 120 gives min(120,99)=99 then max(1,99)=99, and 0 gives
        // max(1,0)=1. If min is above 99, min wins.
        this.value = Math.max(min, Math.min(value, 99));
        this.field.setText(String.valueOf(this.value));

        // The listener receives a null event, so it must not read its argument.
        if (changeListener != null)
            changeListener.itemStateChanged(null);
    }

    private void notifyChanged() {
        // Re-applies the stored value: re-clamps it, rewrites the field text and fires the
        // listener again.
        setValue(value);
    }

    /** Decrements the value if above the minimum. */
    private void decrement() {
        // At the minimum the clamp keeps the value unchanged, but the field is rewritten and the
        // listener still fires; increment behaves the same at 99.
        setValue(value - 1);
    }

    /** Increments the value if below the maximum. */
    private void increment() {
        setValue(value + 1);
    }

    public void setChangeListener(ItemListener listener) { this.changeListener = listener; }

    public int getValue() { return value; }

    // Accessors used by the listener classes of this spinner.

    static JTextField fieldOf(IntSpinner spinner) {
        return spinner.field;
    }

    static void refresh(IntSpinner spinner) {
        spinner.notifyChanged();
    }

    static void stepDown(IntSpinner spinner) {
        spinner.decrement();
    }

    static void stepUp(IntSpinner spinner) {
        spinner.increment();
    }

}
