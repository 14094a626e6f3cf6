package app.ui;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class ValueFormPanel extends FormPanel {

    private final Project context;
    private final JTextField valueField;
    private final JComboBox<Object> choiceBox;

    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char step = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            pos++;
            if (encodedLength == 0) { strings = decoded; break; }
            char[] chunk = encoded.substring(pos, pos + step).toCharArray();
            int chunkLength = chunk.length;
            int k = 0;
            int limit = chunkLength;
            char[] chunkCopy = chunk;
            int mask = 23;
            int phase;
            if (chunkLength <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int m = mask;
                    char[] target = chunkCopy;
                    int q = k;
                    while (true) {
                        char[] targetCopy = target;
                        int qCopy = q;
                        int mCopy = m;
                        char ch = target[q];
                        int key;
                        switch (k % 7) {
                            case 0:
                                key = 0x44;
                                break;
                            case 1:
                                key = 0x55;
                                break;
                            case 2:
                                key = 0x7e;
                                break;
                            case 3:
                                key = 0x17;
                                break;
                            case 4:
                                key = 0x3d;
                                break;
                            case 5:
                                key = 0x14;
                                break;
                            default:
                                key = 0x61;
                                break;
                        }
                        targetCopy[qCopy] = (char) (ch ^ (mCopy ^ key));
                        k++;
                        if (mask != 0) {
                            break;
                        }
                        m = mask;
                        target = chunkCopy;
                        q = mask;
                    }
                    phase = 1;
                    continue;
                }
                int m = limit;
                char[] target = chunkCopy;
                int q = mask;
                limit = m;
                if (m <= k) {
                    String decodedString = new String(chunkCopy).intern();
                    int copy = limit;
                    decoded[index++] = decodedString;
                    if ((pos += step) < encodedLength) {
                        step = encoded.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    ValueFormPanel(Project context, RowBinding binding, LayerName layer) {
        this.context = context;
        CellValue2 value = binding.getValue(layer);

        valueField = new JTextField();
        if (value == null) {
            valueField.setText(strings[0]);
        }
        if (value != null && value.getValue() != null) {
            valueField.setText(value.getValue().toString());
        }
        addSecondaryRow(Messages.getString(strings[2]), valueField);

        choiceBox = new JComboBox<>();
        for (int i = Bounds2.getCount() - 1; i >= 0; i--) {
            choiceBox.addItem(ChoiceRegistry.itemAt(i));
        }

        // Select the stored rating, otherwise the entry at index 6
        if (value != null && value.getRating() != null) {
            choiceBox.setSelectedItem(ChoiceRegistry.itemAt(value.getRating().getIndex()));
        } else {
            choiceBox.setSelectedIndex(6);
        }

        addSecondaryRow(Messages.getString(strings[1]), choiceBox);

    }

    /** Returns the typed percentage, else the value of the selected choice, or null if neither can be read. */
    public CellValue2 getValue() {
        try {
            String display = valueField.getText().trim();
            if (display.charAt(display.length() - 1) == '%') {
                display = display.substring(0, display.length() - 1);
            }

            int percentage = Integer.parseInt(display);

            return CellValue2.fromInt(percentage);
        } catch (Exception e1) {
            try {
                Comment selected = (Comment) choiceBox.getSelectedItem();
                return CellValue2.create(context, selected.getDescriptor());
            } catch (Exception e2) {
                return null;
            }
        }
    }
}
