package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Base of the reports: asks for the report's options, the file to write, and writes the title, sections and end
 * through a {@link TextWriter}. Subclasses name the shared parts in their own words, so each part stands under
 * the names they use. Also holds the shared guard tables (null).
 */
public class Guard {

    protected final Project session;
    /**
     * session, report and root all refer to the same project.
     */
    protected final Project report;
    protected final Project root;
    protected final String title;
    /** The title the report's error messages stand under. */
    protected String owner;
    protected String parent;
    protected String frame;
    protected ObjectFilter store;
    protected ObjectFilter model;
    protected ObjectFilter state;
    protected ObjectFilter dataset;
    protected ObjectFilter tree;
    protected ObjectFilter categories;
    protected TextWriter textWriter;
    protected TextWriter output;
    protected TextWriter out;
    protected TextWriter writer;
    protected ModelBinder binder;
    protected ModelBinder modelBinder;
    /**
     * All five property fields share one object, so a change made through any of them shows
     * through all.
     */
    protected LayeredProperties context = new LayeredProperties(AppProperties.toLayer());
    protected LayeredProperties catalog = context;
    protected LayeredProperties settings = context;
    protected LayeredProperties binderContext = context;
    protected LayeredProperties options = context;
    protected final StringBuilder buffer = new StringBuilder();
    protected final StringBuilder builder = buffer;
    protected String style = "";
    protected int column = 2;
    protected int cellStyle = 2;
    /**
     * Set only by openWriter; createTextWriter uses its name to choose the format.
     */
    private File file;
    private int titleLevel = 1;
    /**
     * Pairs begin with finish so the block is opened and closed exactly once.
     */
    private boolean begun;

    public Guard(Project session, String title) {
        this.session = session;
        this.report = session;
        this.root = session;
        this.title = title;
        // parent and frame take the title here; changing owner later does not update them.
        this.owner = title;
        this.parent = owner;
        this.frame = owner;
    }

    // shared guard tables: none is set

    public static int[] snapshot() { return null; }
    public static int[] guard() { return null; }
    public static int[] flags() { return null; }
    public static int[] getGuard() { return null; }
    public static int[] getFlags() { return null; }
    public static int[] getSpecifiedSections() { return null; }
    public static int[] intCache() { return null; }

    /** Writes {@code map} under the heading {@code name}, one entry a line. */
    public static void writeMap(TextWriter writer, String name, Map<String, String> map) {
        // A null or empty map writes nothing, not even the heading.
        if (map == null || map.isEmpty()) {
            return;
        }
        // The heading goes at level 2 and each entry is indented at level 3.
        writer.writeEntry(2, name);
        for (Map.Entry<String, String> e : map.entrySet()) {
            writer.writeIndented(3, e.getKey() + " = " + e.getValue());
        }
    }

    /** True when there is no project to report on. */
    protected boolean isDisabled() {
        return session == null;
    }

    protected boolean isBlocked() { return isDisabled(); }
    protected boolean isInvalid() { return isDisabled(); }
    protected boolean isAborted() { return isDisabled(); }
    protected boolean isCancelled() { return isDisabled(); }
    protected boolean isDisposed() { return isDisabled(); }
    protected boolean isStopped() { return isDisabled(); }

    /** Shows the report's options; null when the user cancels. */
    protected OptionsPanel2 showOptions(EnumSet<AskOption> flags, DocumentModel scope, GraphicsConfiguration gc) {
        ObjectFilter filter = new ObjectFilter(session, flags);
        // Every filter field shares this one filter.
        store = model = state = dataset = tree = categories = filter;
        OptionsPanel2 panel = new OptionsPanel2(session, filter, scope);
        int answer = JOptionPane.showConfirmDialog(Messages.frameOf(gc), panel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog returns null.
        return answer == JOptionPane.OK_OPTION ? panel : null;
    }

    protected OptionsPanel2 showOptions(EnumSet<AskOption> flags, GraphicsConfiguration gc) { return showOptions(flags, null, gc); }
    protected OptionsPanel2 askOptions(EnumSet<AskOption> flags, GraphicsConfiguration gc) { return showOptions(flags, null, gc); }
    protected OptionsPanel2 openOptions(EnumSet<AskOption> flags, GraphicsConfiguration gc) { return showOptions(flags, null, gc); }

    /** Asks for the file to write the report to; null when the user cancels. */
    protected PrintWriter openWriter(OptionsPanel2 panel, GraphicsConfiguration gc) throws IOException {
        JFileChooser chooser = new JFileChooser(Messages.defaultDirectory());
        chooser.setDialogTitle(title);
        if (chooser.showSaveDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        file = chooser.getSelectedFile();
        // Written as UTF-8; an existing file is truncated.
        return new PrintWriter(file, StandardCharsets.UTF_8);
    }

    protected PrintWriter createWriter(OptionsPanel2 panel, GraphicsConfiguration gc) throws IOException { return openWriter(panel, gc); }

    /** RTF for a file named so, else HTML. */
    protected TextWriter createTextWriter(OptionsPanel2 panel, PrintWriter writer) {
        // The extension check ignores case. With no chosen file, the output is HTML.
        TextWriter w = file != null && file.getName().toLowerCase().endsWith(".rtf") ? new RtfWriter(writer) : new HtmlWriter(writer);
        // All four writer fields share one writer. This must run before begin, writeHeader or
        // finish, which use it.
        textWriter = output = out = this.writer = w;
        return w;
    }

    protected TextWriter createOutput(OptionsPanel2 panel, PrintWriter writer) { return createTextWriter(panel, writer); }
    protected TextWriter openText(OptionsPanel2 panel, PrintWriter writer) { return createTextWriter(panel, writer); }

    protected void setTitleLevel(int level) {
        titleLevel = level;
    }

    /** Opens the report document (once). */
    protected void begin() {
        // Calling begin again has no effect until finish resets the flag.
        if (!begun) {
            begun = true;
            textWriter.beginBlock(title);
        }
    }

    protected void start() { begin(); }
    protected void clear() { begin(); }
    protected void openOutput() { begin(); }
    protected void writeIntro() { begin(); }
    protected void writeIntroduction() { begin(); }

    /** Writes the report's title. */
    protected void writeHeader() {
        begin();
        // The title heading uses titleLevel, which is 1 unless setTitleLevel changed it.
        textWriter.writeEntry(titleLevel, title);
    }

    protected void end() { writeHeader(); }
    protected void finishWriting() { writeHeader(); }
    protected void writeHeaders() { writeHeader(); }
    protected void writeTitles() { writeHeader(); }
    protected void prepareOutput() { writeHeader(); }
    protected void writeHeader2(int level) { textWriter.writeEntry(level, title); }

    /** Opens a section at {@code level}: a new paragraph. */
    protected void beginSection(int level) {
        // Closes any open paragraph before starting the next. The level does not change the
        // output.
        textWriter.endParagraph();
        textWriter.beginParagraph();
    }

    protected void writeIntro(int level) { beginSection(level); }
    protected void writeSections(int level) { beginSection(level); }
    protected void writeSpacing(int level) { beginSection(level); }
    protected void writeFrame(int level) { beginSection(level); }

    /** Writes the report: its title, then the body. */
    public void generate() {
        // The header calls begin, so the document is open before the body is written.
        writeHeader();
        writeBody();
    }

    public void writeBody() {
        beginSection(titleLevel);
    }

    /** Ends the report and flushes it to its file. */
    protected void finish() {
        // The block is closed only if it was opened. The reset lets a later begin open a new
        // block, and the flush runs either way.
        if (begun) {
            begun = false;
            textWriter.endBlock(title);
        }
        textWriter.flush();
    }

    protected void complete() { finish(); }
    protected void initialize() { finish(); }
    protected void finishOutput() { finish(); }
}
