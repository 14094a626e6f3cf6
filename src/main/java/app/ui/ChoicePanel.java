package app.ui;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ChoicePanel
extends JPanel {

    private final JRadioButton firstButton;
    private final JRadioButton secondButton;
    private static final String[] STRINGS;

    public boolean isFirstSelected() {
        return this.firstButton.isSelected();
    }

    public boolean isSecondSelected() {
        return this.secondButton.isSelected();
    }

    ChoicePanel() {
        setLayout(new FixedGridLayout(5, 2));
        this.firstButton  = new JRadioButton(STRINGS[0]);
        this.secondButton = new JRadioButton(STRINGS[1]);

        add(this.firstButton);
        add(this.secondButton);
        ButtonGroup group = new ButtonGroup();

        group.add(this.firstButton);
        group.add(this.secondButton);
    }

    static {
        // The string table is stored as length-prefixed chunks, XOR-masked.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        int key = 79;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ switch (index % 7) {
                    case 0 -> 13;
                    case 1 -> 51;
                    case 2 -> 33;
                    case 3 -> 7;
                    case 4 -> 84;
                    case 5 -> 34;
                    default -> 108;
                };
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }
}
