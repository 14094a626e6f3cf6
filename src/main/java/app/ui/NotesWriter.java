package app.ui;

import java.util.List;

public class NotesWriter {

    private final TextWriter writer;
    private final Project settings;
    private final ObjectFilter data;

    static final String sectionTitle;
    /** The title and name written for the empty page. */
    static final String EMPTY_TITLE = Page.EMPTY.getLabel();
    static final String EMPTY_NAME = Page.EMPTY.getShortLabel();
    static final String defaultTitle;

    public NotesWriter(TextWriter writer, Project settings, ObjectFilter data) {
        this.writer = writer;
        this.settings = settings;
        this.data = data;
    }

    void writeNotes() {
        List<Page> plans = data.getPhases();
        if (null == plans || plans.size() == 0) {
            return;
        }
        writer.writeEntry(1, Messages.localize(labels[0], TextStyle.Sentence));
        writer.endParagraph();
        writer.beginGroup(1);
        for (Page plan: plans) {
            if (plan == null) {
                writer.writeText(defaultTitle);
                continue;
            }
            writer.writeText(plan.getLabel());
            String notes = plan.getSummary();
            if (notes == null || notes.length() <= 0) {
                continue;
            }
            writer.endGroup();
            WriterUtils.writeLines(writer, 1.0, notes);
            writer.beginGroup(1);
        }
        writer.endGroup();
        writer.beginParagraph();
    }
    private static final String[] labels;

    static {
        // Decodes the label table.
        String[] items = new String[2];
        java.util.Arrays.fill(items, "");
        int itemIndex = 0;
        String data = "";
        int dataLength = "".length();
        char previousValue = '\u0006';
        for (int dataPointer = -1; ; ) {
            if (dataLength == 0) break;
            char[] text = data.substring(++dataPointer, dataPointer + previousValue).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 83;
                }
                text[index] = (char) (text[index] ^ (34 ^ key));
                index++;
            } while (index < text.length);
            items[itemIndex++] = new String(text).intern();
            if ((dataPointer += previousValue) >= dataLength) break;
            previousValue = data.charAt(dataPointer);
        }
        labels = items;
        sectionTitle = Messages.localizeKey(labels[1]);
        defaultTitle = sectionTitle;
    }
}
