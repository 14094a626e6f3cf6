/*
 * Helpers that split text on newline characters and pass each piece to a TextWriter: as
 * width-bounded lines, as separate paragraphs, or as a one-level group of footnote entries.
 */
package app.ui;

/** Writes multi-line texts and footnote lists through a report's text writer. */
final class WriterUtils {
    private WriterUtils() {
    }

    static void writeLines(TextWriter out, double indent, String text) {
        for (String line : text.split("\n")) {
            out.writeWithWidth(indent, line);
        }
    }

    static void writeParagraphs(TextWriter out, String text) {
        for (String paragraph : text.split("\n")) {
            out.beginParagraph();
            out.writeText(paragraph);
            out.endParagraph();
        }
    }

    static void writeList(TextWriter out, StringIndexTable notes) {
        if (notes.size() == 0) {
            return;
        }
        out.beginGroup(1);
        // Entries are read by 1-based number, from 1 through size() inclusive.
        for (int number = 1; number <= notes.size(); number++) {
            out.writeText(notes.getEntry(number));
        }
        out.endGroup();
    }
}
