package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Form panel showing two read-only names, a combo box for choosing a page and
 * two checkboxes.
 */
class SelectionPanel extends FormPanel {

    private JComboBox<Page> pagesCombo;
    private JCheckBox srcCheck;
    private JCheckBox dstCheck;

    private static final String[] labels;

    static {
        // The labels are packed as two blocks of length-prefixed chunks, each block with its own key.
        final String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u000b';
        int pos = -1;
        int key = 82;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 99;
            lastBlock = true;
        }
        labels = decoded;
    }

    /**
     * Decodes one chunk of the packed labels.
     */
    private static String decode(String chunk, int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates the panel with two fixed name fields, a combo box for
     * selecting a page, and two checkboxes.
     *
     * @param context the main app context
     * @param srcName text shown in the first read-only field
     * @param dstName text shown in the second read-only field
     * @param page the initially selected page
     */
    public SelectionPanel(Project context, String srcName, String dstName, Page page) {
        final var eventBus = context.getEventBus();
        final int flag = FormFlags.value();

        final var label0 = Strings.styled(labels[5], TextStyle.Sentence) + "";
        final JTextField txt0 = new JTextField(srcName);
        txt0.setEditable(false);
        addRow(label0, txt0);

        final var label1 = Strings.styled(labels[1], TextStyle.Sentence) + "";
        final JTextField txt1 = new JTextField(dstName);
        txt1.setEditable(false);
        addRow(label1, txt1);

        final var label2 = Strings.styled(labels[0], TextStyle.Sentence) + "";
        pagesCombo = new JComboBox<>();
        for (final Page pg : eventBus.getPages()) {
            pagesCombo.addItem(pg);
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        pagesCombo.setSelectedItem(page);
        addRow(label2, pagesCombo);

        final String srcfmt = String.format(labels[6],
                Strings.styled(labels[3], TextStyle.Sentence),
                Strings.styled(labels[2], TextStyle.Sentence));
        srcCheck = new JCheckBox(srcfmt);
        srcCheck.setSelected(true);
        addRow("", srcCheck);

        final String dstfmt = String.format(labels[4],
                Strings.styled(labels[3], TextStyle.Sentence),
                Strings.styled(labels[2], TextStyle.Sentence));
        dstCheck = new JCheckBox(dstfmt);
        dstCheck.setSelected(true);
        addRow("", dstCheck);
    }

    /**
     * Returns the currently selected page from the combo box.
     *
     * @return the selected Page
     */
    public Page getSelectedPage() {
        return (Page) pagesCombo.getSelectedItem();
    }

    /**
     * Tests whether the first checkbox is selected.
     *
     * @return true if the first checkbox is checked
     */
    public boolean isFirstSelected() {
        return srcCheck.isSelected();
    }

    /**
     * Tests whether the second checkbox is selected.
     *
     * @return true if the second checkbox is checked
     */
    public boolean isSecondSelected() {
        return dstCheck.isSelected();
    }
}
