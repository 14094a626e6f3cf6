/*
 * Builds a grid with one row per category, where each row has a caption, one check box per preset
 * percentage and a right-aligned text field holding that category's percentage, followed by a row
 * for free-text notes. Check boxes and fields feed back into setPercent, which keeps a row's boxes
 * and field in agreement: choosing a box writes its preset into the field, and pressing Enter in a
 * field rewrites it as a clamped number and ticks the matching box. readPercents and getNotes hand
 * the edited values back to the caller. Texts for layout constraints and message keys come from a
 * static table filled when the class loads.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PercentPanel extends JPanel implements ActionListener {
    /**
     * Table of constraint format strings and message keys, indexed by position in the code below.
     */
    private static final String[] texts;

    static {
        // decode the string table, stored as two length-prefixed parts with their own keys
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        // Each part has its own key, and the character at each position is XORed with the key
        // combined with one of seven masks chosen by position modulo 7.
        int key = 15;
        boolean lastPart = false;
        int i = -1;

        while (true) {
            if (dataLength == 0) break;
            i++;
            if (dataLength == 0) break;
            char[] chars = data.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            decoded[index++] = new String(chars).intern();

            // The character right after a chunk gives the length of the next chunk; when a part is
            // used up, the loop switches once to the second part with its own key and first
            // length.
            if ((i += chunkLength) < dataLength) {
                chunkLength = data.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            key = 34;
            i = -1;
            lastPart = true;
        }

        texts = decoded;
        // Presets are indexed in step with percentLabels, so box idx in a row stands for
        // percentValues[idx].
        percentValues = new int[]{0, 1, 10, 50, 90, 100};
        percentLabels = new String[]{"", shortLabel(texts[3]), shortLabel(texts[10]),
                                     shortLabel(texts[12]), shortLabel(texts[4]), shortLabel(texts[0])};
        border = BorderFactory.createLineBorder(Color.BLACK, 1);
    }


    /**
     * Gives the part of the message before its first '-', trimmed, or the upper-cased first letter
     * when there is no dash; for example "Low - rare" gives "Low" and "medium" gives "M".
     */
    private static String shortLabel(String token) {
        String label = Messages.getMessage(token);
        if (label.isEmpty()) return label;
        int dashIndex = label.indexOf(45);
        if (dashIndex < 0) {
            return label.substring(0, 1).toUpperCase();
        }
        return label.substring(0, dashIndex).trim();
    }

    private static int[] percentValues;
    private static String[] percentLabels;
    private static final Border border;
    private final boolean readOnly;
    private final JTextArea notesArea;
    private JCheckBox[][] checkBoxes;
    private JTextField[] percentFields;

    PercentPanel(Project parent, Annotation node) {
        // When the edition is unlicensed, the fields and notes are shown but cannot be edited.
        readOnly = EditionInfo.isUnlicensed();
        JTextField sizingField = new JTextField(texts[9]);
        // caption column, one column per preset, value field column
        double[] colSizes = new double[1 + percentValues.length + 1];
        Arrays.fill(colSizes, -2.0D);
        colSizes[colSizes.length - 2] = sizingField.getPreferredSize().getWidth();
        Messages[] helpers = ViewNode.getHelpers();

        List filters = LayerRegistry.getNames();
        RowLayout layout = new RowLayout(colSizes, new double[0]);
        layout.setHgap(5);
        layout.setVgap(2);
        setLayout(layout);

        int currentRow = 0;
        // Rows are indexed by LayerName.getIndex(), so every index must fall below the number of
        // names and be unique, or a slot is overwritten or the array access fails.
        checkBoxes = new JCheckBox[filters.size()][percentLabels.length];
        percentFields = new JTextField[filters.size()];

        Iterator iterator = filters.iterator();
        rows:
        while (iterator.hasNext()) {
            LayerName cat = (LayerName) iterator.next();
            int catIndex = cat.getIndex();
            int pct = node.getValue(cat);
            // Here and in the other methods, every loop stops as soon as ViewNode.getHelpers() is
            // non-null.
            if (helpers != null)
                break;

            for (int idx = 0; idx < percentValues.length; idx++) {
                checkBoxes[catIndex][idx] = new JCheckBox(percentLabels[idx]);
                checkBoxes[catIndex][idx].addActionListener(this);
                if (helpers != null)
                    continue rows;
            }

            JTextField percentField = new JTextField(4);
            percentFields[catIndex] = percentField;
            Dimension prefSize = percentField.getMinimumSize();
            percentField.setPreferredSize(prefSize);
            percentField.setMaximumSize(prefSize);
            percentField.setHorizontalAlignment(JTextField.RIGHT);
            // The boxes for this row already exist at this point, which setPercent relies on to
            // tick the matching preset.
            setPercent(catIndex, pct);
            percentField.setEditable(!readOnly);
            percentField.addActionListener(this);

            // Widgets are made for every category, but only enabled ones are added, and currentRow
            // counts only those added, so skipped categories leave no empty grid rows.
            if (parent.isEnabledFor(cat)) {
                layout.setRowSize(currentRow, -2.0D);
                add(new JLabel(cat.getBase()), texts[5] + currentRow);

                boolean addField = true;
                for (int jj = 0; jj < percentValues.length; jj++) {
                    add(checkBoxes[catIndex][jj], String.format(texts[6], 1 + jj, currentRow));
                    if (helpers != null) {
                        addField = false;
                        break;
                    }
                }

                if (addField)
                    add(percentFields[catIndex], String.format(texts[2],
                            1 + percentValues.length, currentRow));
                currentRow++;
            }

            if (helpers != null)
                break;
        }

        // notes text area
        notesArea = new JTextArea(5, 40);
        // Notes start from the annotation's label and are read back unchanged through getNotes.
        notesArea.setText(node.getLabel());
        notesArea.setBorder(border);
        notesArea.setEditable(!readOnly);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        // The notes row goes directly below the last category row that was added.
        layout.setRowSize(currentRow, -2.0D);
        add(new JLabel(Messages.getMessage(texts[1])), texts[7] + currentRow);
        add(new JScrollPane(notesArea), String.format(texts[11], currentRow, 1 + percentValues.length, currentRow));

        setBorder(new EmptyBorder(2, 2, 2, 2));
    }

    /**
     * Results are in category-index order, one per field, each clamped to 0..100 by parsePercent.
     */
    int[] readPercents() {
        int size = percentFields.length;
        int[] out = new int[size];
        Messages[] helpers = ViewNode.getHelpers();

        for (int ii = 0; ii < out.length; ii++) {
            if (helpers != null)
                break;
            out[ii] = parsePercent(percentFields[ii]);
        }

        return out;
    }

    String getNotes() {
        return notesArea.getText();
    }

    /**
     * Reads only the leading digits and clamps them to 0..100, so "45%" gives 45 and "250" gives
     * 100. Text with no leading digit, such as "" or "-5", and digits too long for an int make
     * parseInt throw, and the catch returns 100.
     */
    private int parsePercent(JTextField percentField) {
        Messages[] helpers = ViewNode.getHelpers();
        try {
            String k = percentField.getText().trim();
            String p = "";
            int value = 0;
            boolean guarded = false;

            // only the leading digits count
            for (char c : k.toCharArray()) {
                boolean digit = Character.isDigit(c);
                if (helpers != null) {
                    // In this case the result is just 1 or 0, depending on whether the first
                    // character is a digit.
                    value = digit ? 1 : 0;
                    guarded = true;
                    break;
                }
                if (!digit)
                    break;
                p += c;
            }

            if (!guarded)
                value = Integer.parseInt(p);
            return Math.max(0, Math.min(value, 100));
        } catch (Exception e) {
            return 100;
        }
    }

    /**
     * A box is ticked only when its preset equals the value exactly, so 37 leaves every box in the
     * row unticked.
     */
    private void setPercent(int index, int value) {
        Messages[] helpers = ViewNode.getHelpers();

        for (int ii = 0; ii < percentValues.length; ii++) {
            if (helpers != null)
                break;
            checkBoxes[index][ii].setSelected(percentValues[ii] == value);
        }

        percentFields[index].setText(String.format(texts[8], value));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Messages[] helpers = ViewNode.getHelpers();

        // A text field event ends here; only check box events go on to the next test.
        if (e.getSource() instanceof JTextField) {
            onFieldEdited((JTextField) e.getSource());
            if (helpers == null)
                return;
        }

        if (e.getSource() instanceof JCheckBox)
            onCheckBoxChanged((JCheckBox) e.getSource());
    }

    /**
     * Finds the row by identity and writes the parsed value back, so "45abc" followed by Enter
     * becomes the formatted 45 with the matching box ticked.
     */
    private void onFieldEdited(JTextField field) {
        int value = parsePercent(field);
        Messages[] helpers = ViewNode.getHelpers();

        for (int j = 0; j < percentFields.length; j++) {
            if (percentFields[j] == field) {
                setPercent(j, value);
                break;
            }
            if (helpers != null)
                break;
        }
    }

    private void onCheckBoxChanged(JCheckBox checkBox) {
        Messages[] helpers = ViewNode.getHelpers();
        for (int ii = 0; ii < checkBoxes.length; ii++) {
            for (int jj = 0; jj < percentValues.length; jj++) {
                if (helpers != null)
                    return;
                if (checkBoxes[ii][jj] == checkBox) {
                    // Ticking a box makes it the row's value, and setPercent then unticks the
                    // other boxes in that row; unticking a box leaves the value and the field
                    // unchanged.
                    if (checkBox.isSelected())
                        setPercent(ii, percentValues[jj]);
                    return;
                }
            }
            if (helpers != null)
                return;
        }
    }
}
