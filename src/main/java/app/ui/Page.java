/*
 * A named page with a path, a label formatted from the name and path, a prefix cut from that
 * label, a summary, an optional epoch-day date, a CardSet of properties, tags, an index and a
 * parent. Setters that change name, path, summary or flags go through canEdit. canEdit lets
 * unplaced pages (index < 0) through and otherwise needs a ready project and valid cards. write
 * serializes the page into a group, with a reduced form when adjustIndex is set. The static
 * initializer unpacks the string table before creating the shared EMPTY instance.
 */
package app.ui;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

public class Page {
    /**
     * Assigned in the static block after the string table is filled. isExcluded compares against
     * this exact instance.
     */
    public static final Page EMPTY;
    private String name = "";
    private final Project context;
    /**
     * Null whenever the project is null; getVisibleParent then falls back to the plain parent.
     */
    private final OptionNames layout;
    private String label = "";
    private String path = "";
    private String prefix = "";
    private String summary = "";
    private LocalDate date;
    private final CardSet properties;
    private final Set<String> tags = new HashSet<>();
    /**
     * -1 marks a page not yet placed, and canEdit treats such pages as always editable.
     */
    private int index = -1;
    private Page parent = null;
    private String note;

    public Page(Project context)
    {
        this.properties = new CardSet(context);
        this.context = context;
        if (context == null)
            this.layout = null;
        else
            this.layout = context.getDocumentState();
    }

    /**
     * The date attribute is read as an int epoch-day count, and the summary comes from the first
     * child matching either of two element names.
     */
    Page(Node node, Project context)
    {
        this(context);
        this.name = node.setAttr("","");
        if (node.hasAttr(strings[0]))
            this.date = LocalDate.ofEpochDay(node.getIntAttr(strings[0],0));
        this.path = node.outerHtml();
        this.properties.read(node);
        final Node descriptionElement = node.findElementByNames(new String[]{strings[2],strings[4]});
        if (descriptionElement != null)
            this.summary = descriptionElement.outerHtml();
        label = String.format(strings[1],this.name,this.path);
        // The prefix is the first name.length()+2 chars of the label. For example, name "ab" takes
        // 4 chars. An empty label stays empty.
        prefix = label.isEmpty() ? label : label.substring(0, name.length() + 2);
    }

    public Page(String name, String path, Project context) {
        this(context);
        this.name = name;
        this.path = path;
        label = String.format(strings[1],name,path);
        prefix = label.isEmpty() ? label : label.substring(0, name.length() + 2);
    }

    /**
     * Takes the text between the first '[' and the following ']' as the name and the trimmed rest
     * as the path. For example, "[Home] /docs" gives name "Home" and path "/docs". With no '[',
     * startIndex is -1, so the name is read from the start of the text. Any exception, such as a
     * missing ']', is reported through DialogReporter and yields null.
     */
    public static Page parse(Project context, String text) {
        try {
            int startIndex = text.indexOf('[');
            int endIndex = text.indexOf(']',startIndex);
            String name = text.substring(startIndex + 1, endIndex).trim();
            String path = text.substring(endIndex + 1).trim();
            Page newPage = new Page(context);
            // The new page still has index -1, so canEdit lets setNameAndPath through.
            newPage.setNameAndPath(name, path);
            return newPage;
        } catch (Exception ex) {
            DialogReporter.reportExceptionFor(context, text, new ArchiveException(strings[3]));
            return null;
        }
    }

    /**
     * Recomputes label and prefix together with name and path, so the three stay consistent. Does
     * nothing when canEdit is false.
     */
    public void setNameAndPath(String name, String path)
    {
        if (!canEdit())
            return;
        this.name = name;
        this.path = path;
        this.label = String.format(strings[9],name,path);
        prefix = label.isEmpty() ? label : label.substring(0, name.length() + 2);
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName(boolean showIndex)
    {
        if (showIndex)
            return strings[7] + index;
        return name;
    }

    public String getPath()
    {
        return this.path;
    }

    public String getShortName()
    {
        return this.name;
    }

    public String getPrefix()
    {
        return this.prefix;
    }

    public String getLabel() {
        return this.label;
    }

    public String toString()
    {
        return label;
    }

    /**
     * With adjustIndex set, the name written is the index-based display name, and the path and
     * summary are omitted. The same flag is passed on to the properties.
     */
    void write(CompactDocumentWriter writer, boolean adjustIndex)
    {
        writer.beginGroup(strings[8]);
        writer.setString("",getDisplayName(adjustIndex));
        if (date != null)
        {
            writer.setLong(strings[6],this.date.toEpochDay());
        }
        if (!adjustIndex)
        {
            writer.closeSection(this.path);
            writer.element(strings[5], summary);
        }
        this.properties.write(writer, adjustIndex);
        writer.endGroup();
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        if (!canEdit())
            return;
        this.summary = summary;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    public Page getParent() {
        return this.parent;
    }

    /**
     * Hides the parent when the document layout is at level 1.
     */
    public Page getVisibleParent() {
        if (layout == null)
            return parent;
        if (layout.getLevel() == 1)
            return null;
        return parent;
    }

    void setParent(Page value) {
        this.parent = value;
    }

    /**
     * Returns early for null, for an identical set, or when the page is not editable. Otherwise it
     * replaces the card set's contents wholesale.
     */
    public void setFlags(Set<Card> flags)
    {
        if (flags == null)
            return;
        if (properties.getItems().equals(flags))
            return;
        if (!canEdit())
            return;
        properties.clear();
        properties.addAll(flags);
    }

    public CardSet getProperties()
    {
        return this.properties;
    }

    /**
     * The checks run in order: unplaced pages pass first, then the project must be ready, then the
     * cards must be valid. Only a failed card check warns, through warnOnceFor.
     */
    public boolean canEdit()
    {
        if (index < 0)
            return true;
        if (!Project.isReady(context))
            return false;
        if (properties.checkValid())
            return true;

        DialogReporter.warnOnceFor(context, this);
        return false;
    }

    void addTag(String value)
    {
        tags.add(value);
    }

    public boolean hasTags()
    {
        return tags.size() > 0;
    }

    public boolean hasTag(String tag)
    {
        return tags.contains(tag);
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * Null or empty input clears the date. In lenient mode it stops there; otherwise it falls
     * through to LocalDate.parse, which throws on such input.
     */
    public void setDate(String value)
    {
        boolean lenient = Project.isLenient();
        if (value == null || value.isEmpty())
        {
            date = null;
            if (lenient)
                return;
        }
        date = LocalDate.parse(value, Messages.DATE_FORMAT);
    }

    /**
     * Routes through setNameAndPath so label, prefix and the edit guard all apply.
     */
    public void setName(String value)
    {
        setNameAndPath(value, this.path);
    }

    public void setPath(String value)
    {
        setNameAndPath(this.name, value);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = decode(decoded, 0, "", 4, 58);
        decode(decoded, count, "", 5, 53);
        strings = decoded;
        EMPTY = new EmptyPage(null);
    }

    // Unpacks length-prefixed, XOR-masked entries from the packed text into the target array.
    private static int decode(String[] target, int start, String packed, int firstLength, int seed) {
        int count = start;
        int position = 0;
        int length = firstLength;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int n = 0; n < chars.length; n++)
                chars[n] = (char) (chars[n] ^ (seed ^ mask(n)));
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return count;
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int n) {
        switch (n % 7) {
            case 0:
                return 85;
            case 1:
                return 92;
            case 2:
                return 122;
            case 3:
                return 109;
            case 4:
                return 110;
            case 5:
                return 101;
            default:
                return 30;
        }
    }

    public String getShortLabel() {
        return getShortName();
    }

    public String getKey() {
        return getName();
    }

    public boolean isExcluded() {
        return this == EMPTY;
    }
}
