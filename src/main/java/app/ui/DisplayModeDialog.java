package app.ui;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Displays a dialog for selecting between different text display modes
 * and provides functionality to format text based on the selected mode.
 */
public class DisplayModeDialog {

    /** Stores the currently selected display mode. */
    private int mode;

    public DisplayModeDialog(Project ctx) {
        try {
            mode = Integer.parseInt(PrefStore.getValueFor(ctx,labels[1],""));
        } catch(Exception ex) {
            mode = 4;
        }
    }

    /**
     * Displays a modal dialog for the user to select a {@link TextDisplayMode}.
     * The dialog is pre-selected based on the current {@code mode} value,
     * then updates {@code mode} with the user's choice if confirmed.
     *
     * @param parent the parent frame that owns the dialog
     */
    public void showModeDialog(JFrame parent) {
        String amp=DialogReporter.getSupportUrl();
        String val=Messages.translate(labels[7]);
        String tran=Messages.translate(labels[3]);

        JRadioButton native_Button = new JRadioButton("" + val + "");
        JRadioButton transliterate_Button = new JRadioButton(tran);
        JRadioButton both_Button = new JRadioButton("" + val + labels[5] + tran);
        JRadioButton auto_Button = new JRadioButton("" + val + labels[4] + tran + labels[8]);

        ButtonGroup group = new ButtonGroup();
        group.add(native_Button);
        group.add(transliterate_Button);
        group.add(both_Button);
        group.add(auto_Button);

        // without a value from getSupportUrl() the checks fall through to the later options
        selection:
        {
            if (mode == TextDisplayMode.NATIVE) {
                native_Button.setSelected(true);
                if (amp != null) {
                    break selection;
                }
            }
            if (mode == TextDisplayMode.TRANSLIT) {
                transliterate_Button.setSelected(true);
                if (amp != null) {
                    break selection;
                }
            }
            if (mode == TextDisplayMode.BOTH) {
                both_Button.setSelected(true);
                if (amp == null) {
                    auto_Button.setSelected(true);
                }
            } else {
                auto_Button.setSelected(true);
            }
        }

        Box box = Box.createVerticalBox();
        box.add(native_Button);
        box.add(transliterate_Button);
        box.add(both_Button);
        box.add(auto_Button);

        if (JOptionPane.showConfirmDialog(
                parent,
                box,
                Messages.translate(labels[0]),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                EditionInfo.getLogoIcon()) != JOptionPane.OK_OPTION) {
            return;
        }

        if (native_Button.isSelected()) {
            mode = TextDisplayMode.NATIVE;
            if (amp != null) {
                return;
            }
        }
        if (transliterate_Button.isSelected()) {
            mode = TextDisplayMode.TRANSLIT;
            if (amp != null) {
                return;
            }
        }
        if (both_Button.isSelected()) {
            mode = TextDisplayMode.BOTH;
            if (amp != null) {
                return;
            }
        }
        mode = TextDisplayMode.AUTO;
    }

    /**
     * Formats text according to the current display mode.
     *
     * @param val the primary text
     * @param tran the alternative form of the text
     * @return the formatted text based on the selected display mode
     */
    public String formatValue(String val, String tran) {
        final String play;
        switch (mode) {
            case TextDisplayMode.NATIVE -> play = "" + val + "";
            case TextDisplayMode.TRANSLIT -> play = tran;
            case TextDisplayMode.BOTH -> play = "" + val  + labels[4] + tran;
            default -> {
                if (tran.length() < 20) {
                    play = String.format(labels[2], val, tran);
                } else {
                    play = String.format(labels[6], val, tran);
                }
            }
        }
        return play;
    }

    /**
     * Internal identifiers for selectable display modes.
     * This interface is not publicly exposed.
     */
    private interface DisplayMode {
        int NATIVE = 1;
        int TRANSLIT = 2;
        int BOTH = 3;
        int AUTO = 4;
    }

    /** Strings used by the dialog and as the preference key. */
    static private final String[] labels;

    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 50;
        boolean secondPart = false;
        int[] mask = {94, 66, 16, 23, 61, 82, 47};
        while (true) {
            if (packedLength == 0) break;
            pos++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // each character is XOR-ed with the part key and a repeating 7-step mask
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            pos = -1;
            key = 69;
        }
        labels = decoded;
    }
}
