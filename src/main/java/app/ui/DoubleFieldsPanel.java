/*
 * Shows two right-aligned numeric text fields in a two-column FormBuilder grid on a white panel,
 * each with a localized label. Both values start at 0.1 and are displayed through
 * NumberFormats.format. readFirst and readSecond parse the current field text when called. On a
 * parse failure they report the exception in a dialog and return the last value that parsed, or
 * the initial value. Label keys come from a static table built when the class loads.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DoubleFieldsPanel extends JPanel
{
    /**
     * This literal is the same double as 0.1.
     */
    private double first = 0.10000000000000001D;
    private double second = 0.10000000000000001D;
    private JTextField firstField;
    private JTextField secondField;

    public DoubleFieldsPanel(Project appContext) {
        super(new FlowLayout(FlowLayout.LEFT));

        FormBuilder fb = new FormBuilder(2, 2);
        fb.addColumn(3);
        setBackground(Color.WHITE);

        firstField = new JTextField(10);
        firstField.setHorizontalAlignment(SwingConstants.RIGHT);
        firstField.setText(NumberFormats.format(first));
        // The first field uses label key 1 and the second uses key 0, while the error messages use
        // keys 2 and 3.
        fb.addLabelAligned(Messages.get(labels[1]), 4);
        fb.add(firstField);
        fb.nextRow();

        secondField = new JTextField(10);
        secondField.setHorizontalAlignment(SwingConstants.RIGHT);
        secondField.setText(NumberFormats.format(second));
        fb.addLabelAligned(Messages.get(labels[0]), 4);
        fb.add(secondField);

        fb.nextRow();
        JPanel advancedPanel = fb.getPanel();
        advancedPanel.setBackground(Color.WHITE);
        add(advancedPanel);
    }

    public double readFirst() {
        try {
            // first is assigned only after parse returns, so a failed parse keeps the old value:
            // after an earlier call read 0.25, rejected text makes this call report the error and
            // return 0.25.
            first = NumberFormats.parse(firstField.getText());
        }
        catch (Exception e) {
            DialogReporter.reportExceptionOn(this, Messages.get(labels[2]), e);
        }
        return first;
    }

    public double readSecond() {
        try {
            second = NumberFormats.parse(secondField.getText());
        }
        catch (Exception e) {
            DialogReporter.reportExceptionOn(this, Messages.get(labels[3]), e);
        }
        return second;
    }

    /**
     * Four keys, filled once by the static initializer below.
     */
    private static final String labels[];

    // Decodes the label keys, packed as length-prefixed pieces in two sources
    static {
        String decoded[] = new String[4];
        // Slots the loop never fills stay as empty strings rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int pieceLength = 10;
        int position = -1;
        int mask = 87;
        boolean lastSource = false;
        while (true) {
            if (packedLength == 0) break;
            position++;
            // A piece starts one character after position and spans pieceLength characters: from
            // -1 with length 10, it covers 0 to 9, then the character at 10 gives the next length
            // and the next piece starts at 11.
            String piece = packed.substring(position, position + pieceLength);
            char chars[] = piece.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 49;
                    break;

                case 1:
                    key = 49;
                    break;

                case 2:
                    key = 45;
                    break;

                case 3:
                    key = 116;
                    break;

                case 4:
                    key = 97;
                    break;

                case 5:
                    key = 9;
                    break;

                default:
                    key = 63;
                    break;
                }
                // Each character is XORed with the current source's mask and with a key that
                // cycles through seven values by index modulo 7.
                chars[index] ^= mask ^ key;
                index++;
            } while (chars.length > index);
            decoded[count++] = (new String(chars)).intern();

            position += pieceLength;
            if (position < packedLength) {
                pieceLength = packed.charAt(position);
                continue;
            }
            // Once the first source is used up, decoding switches once to the second source with
            // its own starting piece length and mask, and it stops after that one.
            if (lastSource)
                break;
            packed = "";
            packedLength = packed.length();
            pieceLength = 6;
            position = -1;
            mask = 58;
            lastSource = true;
        }
        labels = decoded;
    }

}
