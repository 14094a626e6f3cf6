/*
 * Writes a titled list of cards into a text writer, and only in the paid edition. Cards are taken
 * from the project's config store in store order and kept only if they are in the filter's source
 * set. A card with a note gets the note as separate lines between groups. Writer calls are
 * bracketed: endParagraph and beginGroup open the list, and endGroup and beginParagraph close it.
 */
package app.ui;

import java.util.Set;

public class ItemListWriter {

    private final Project dataSource;
    private final ObjectFilter itemSource;
    private final TextWriter context;
    private static final String title;

    ItemListWriter(
            TextWriter context, Project dataSource, ObjectFilter itemSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemSource = itemSource;
    }

    /**
     * a is passed through unchanged as the first argument of writeEntry. Nothing at all is written
     * outside the paid edition or when the filter's set is empty.
     */
    void writeItems(int a) {
        if (!EditionInfo.isPaidEdition()) {
            return;
        }

        Set<Card> components = itemSource.getSources();
        if (components.isEmpty()) {
            return;
        }

        if (EditionInfo.isPaidEdition()) {
            context.writeEntry(a, Messages.styled(title, TextStyle.Sentence));
        }

        context.endParagraph();
        context.beginGroup(1);

        // The loop runs over the store's attributes, not over the filter set. Output order
        // therefore follows the store, and cards that are in the set but not in the store are
        // never written.
        for (Card component : dataSource.getConfigStore().getAttributes()) {
            if (components.contains(component)) {
                context.writeText(component.getDisplay());

                String description = component.getNote();
                if (description != null && description.length() > 0) {
                    // The group is closed before the note lines and reopened after them, so the
                    // note sits outside the group and later cards continue in a fresh group.
                    context.endGroup();
                    WriterUtils.writeLines(context, 1.0, description);
                    context.beginGroup(1);
                }
            }
        }

        context.endGroup();
        context.beginParagraph();
    }

    // XOR-decodes the title against a fixed key and a repeating 7-value mask
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The length guard stops the do-while from indexing an empty array. The title is decoded
        // once, at class load.
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (68 ^ mask));
            index++;
        } while (index < chars.length);

        title = new String(chars).intern();
    }

}
