package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/** A formatted document being written: paragraphs, lists, tables of runs; RTF and HTML write it out. */
public abstract class TextWriter {
    /** The format new runs take; items push a changed copy and pop it at their end. */
    protected Align state = Align.DEFAULT;
    /**
     * Earlier formats, newest on top; each pushState needs a matching popState.
     */
    private final Deque<Align> saved = new ArrayDeque<>();

    protected void pushState(Align align) {
        saved.push(state);
        state = align;
    }

    /**
     * A pop with nothing saved does nothing and keeps the current format.
     */
    protected void popState() {
        if (!saved.isEmpty()) {
            state = saved.pop();
        }
    }

    abstract TextRun createRun();

    public abstract String textAt(int index);

    public abstract String readText();

    public abstract void startSection(String title, String author, String subject);

    public abstract void beginBlock(String name);

    public abstract void endBlock(String name);

    public abstract void writeLabel(String text);

    public abstract void writeEntry(int level, String text);

    public abstract void writeIndented(int level, String text);

    public abstract void beginParagraph();

    public abstract void endParagraph();

    public abstract void setWidth(double width);

    public abstract void setMargins(double left, double right);

    public abstract void endItem();

    public abstract void beginGroup(int type);

    public abstract void endGroup();

    public abstract TextRun currentRun();

    public abstract TextRun createRunWith(Align align);

    public abstract void setIndent(int cells);

    public abstract void setHeading(int cells, double indent);

    public abstract void beginRegion();

    public abstract void endRegion();

    public abstract void finishPage();

    public abstract void writeHeading(String text);

    public abstract void writeCaption(String text);

    public abstract void writeRunWith(Align align, String text);

    public abstract void appendRun(TextRun run);

    public abstract void flush();

    public abstract void writeNote(String text);

    public abstract void emitRun(TextRun run);

    /** Header and footer lines; a format without them ignores them. */
    public void setFooterFields(String header, String footer, String alignment) {
    }

    /** A link to another place; a format without links ignores it. */
    public void writeLink(String number, String page, String tag) {
    }

    /** Writes a line of text in the current format. */
    public void writeText(String text) {
        // Reuses the current run; its old text is replaced, not added to.
        TextRun run = currentRun();
        run.setText(text);
        emitRun(run);
    }

    /** Writes a table cell under a named style; the writers know no named styles, so it takes the current format. */
    public void writeStyled(String style, String text) {
        writeText(text);
    }

    /** Ends the document: writes out what is pending. */
    public void complete() {
        flush();
    }

    public void writeRunWith(String text) {
        // Uses the format currently in state.
        writeRunWith(state, text);
    }

    public void beginBlock() {
        // An unnamed block: the same as beginBlock with an empty name.
        beginBlock("");
    }

    /** Runs are written at once, so nothing waits here; kept for the writers that end a text with it. */
    public void flushRun() {
    }

    /** Writes a line of text indented by the given margin (cm). */
    public void writeWithWidth(double margin, String text) {
        // Zero right margin; the item ends straight after the text.
        setMargins(margin, 0);
        writeText(text);
        endItem();
    }
}
