/*
 * A series that does no plotting: most methods log a fixed message from a static string table and
 * return a neutral value (zero, false, an empty string, an empty CardSet or null). Its only state
 * is the owning document and a Canvas built once at construction from that document and the
 * project's layer. The string table is filled by the static initialiser before any instance
 * exists, so every method can index it safely.
 */
package app.ui;

import java.util.Collections;

public class UnsupportedNode extends PlotSeries {
    private final DocumentModel owner;
    private final Canvas state;

    /**
     * The project comes from owner.getOwner() through super, which must run before Canvas.create
     * because getLayer() reads that project.
     */
    public UnsupportedNode(DocumentModel owner) {
        super(owner.getOwner());
        this.owner = owner;
        state = Canvas.create(getLayer(), owner);
    }

    @Override public Project getModel() { return model; }

    @Override public DocumentModel getRoot() { return owner; }

    @Override
    public boolean getIndex() {
        return false;
    }

    @Override
    public void begin() {
        // Each lifecycle method logs its own fixed entry of the string table and does nothing
        // else.
        DebugLog.logLine(strings[18]);
    }

    @Override
    public void refresh() {
        DebugLog.logLine(strings[16]);
    }

    @Override
    public void end() {
        DebugLog.logLine(strings[7]);
    }

    @Override
    public void onEvent(Node2 node) {
        DebugLog.logLine(strings[12]);
    }

    @Override
    public void dispose() {
        DebugLog.logLine(strings[17]);
    }

    /**
     * Returns a new CardSet over an empty list on every call, not null.
     */
    @Override public CardSet getLabel(TreeItem4 item) {
        DebugLog.logLabeled(strings[8], (Object) item.getTitle());
        return new CardSet(model, Collections.emptyList());
    }

    @Override
    public String labelOf(TreeItem4 item) {
        return "";
    }

    /**
     * Read from the project's document index on each call, not cached.
     */
    @Override public Category3 getLayer() { return model.getDocumentIndex().getTitle(); }

    @Override public Canvas getCanvas() { return state; }

    /**
     * getScale, getDataSource, getFormatter and createStyle all return null, so callers must
     * handle a missing result.
     */
    @Override public ItemStore getScale() {
        DebugLog.logLine(strings[19]);
        return null;
    }

    @Override public PolicyEvaluator getDataSource() {
        DebugLog.logLine(strings[5]);
        return null;
    }

    @Override public double lowerBound(Page page) {
        DebugLog.logLine(strings[0]);
        return 0.0;
    }

    @Override public double upperBound(Page page) {
        DebugLog.logLine(strings[6]);
        return 0.0;
    }

    @Override public Formatter getFormatter() {
        DebugLog.logLine(strings[20]);
        return null;
    }

    @Override public ItemRating createStyle(TreeItem4 item) {
        DebugLog.logLabeled(strings[9], (Object) item.getTitle());
        return null;
    }

    @Override public double weighElement(Item2 element, Page page, Page style) {
        DebugLog.logLabeled(strings[1], (Object) element.getTitle());
        return 0.0;
    }

    /**
     * Every item is accepted without logging, while acceptsGroup rejects every group, so items
     * pass and groups never do.
     */
    @Override public boolean accepts(TreeItem4 item) { return true; }

    @Override public void drawItem(CheckedStateTracker context, TreeItem4 item) {
        DebugLog.logLabeled(strings[11], (Object) item.getTitle());
    }

    @Override public void drawWithFlag(CheckedStateTracker context, TreeItem4 item, boolean flag) {
        DebugLog.logLabeled(strings[4], (Object) item.getTitle());
    }

    @Override public void select(TreeItem4 item) {
        DebugLog.logLabeled(strings[3], (Object) item.getTitle());
    }

    @Override public void updateElement(Item2 element, Page page) {
        DebugLog.logLabeled(strings[10], (Object) element.getTitle());
    }

    /**
     * Reuses the caller's Measure when one is given and allocates one only for null; either way
     * its number is set to 0.0.
     */
    @Override public Measure computeLayout(Measure measure, TreeItem4 item, Page page, Filter filter) {
        DebugLog.logLabeled(UnsupportedNode.strings[13], (Object) item.getTitle());
        if (measure == null) { measure = new Measure(); }
        measure.setNumber(0.0);
        return measure;
    }

    @Override public double weighGroup(TreeNode3 treeNode3, Page page, Page style) {
        DebugLog.logLabeled(strings[15], (Object) treeNode3.getTitle());
        return 0.0;
    }

    @Override public boolean acceptsGroup(TreeNode3 treeNode3) {
        DebugLog.logLabeled(strings[14], (Object) treeNode3.getTitle());
        return false;
    }

    @Override public String getGroupLabel(TreeNode3 treeNode3) {
        DebugLog.logLabeled(strings[2], (Object) treeNode3.getTitle());
        return "";
    }
    /**
     * 21 entries, indexed 0 to 20 by the log calls above; assigned once when the class loads.
     */
    private static final String[] strings;

    // Decodes the packed string table: two parts, each a run of length-prefixed chunks with its own key.
    static {
        // Every slot is pre-filled, so any slot the loop never reaches still holds a non-null
        // value.
        final String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk only; each later length is read from the character just after
        // the previous chunk.
        char chunkLength = '\u001f';
        int pos = -1;
        // Key for the first part; the second part restarts with key 16 and its own first length.
        int key = 42;
        boolean secondPart = false;
        while (true) {
            // Stops at once when the current part has zero length.
            if (packedLength == 0) break;
            pos++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on index modulo 7, so the pattern repeats every seven
                // characters. Example: index 8 gives 8 % 7 = 1, mask 49, and with key 42 the
                // character is XORed with 42 ^ 49 = 27.
                switch (index % 7) {
                    case 0: {
                        mask = 101;
                        break;
                    }
                    case 1: {
                        mask = 49;
                        break;
                    }
                    case 2: {
                        mask = 101;
                        break;
                    }
                    case 3: {
                        mask = 104;
                        break;
                    }
                    case 4: {
                        mask = 92;
                        break;
                    }
                    case 5: {
                        mask = 116;
                        break;
                    }
                    default: {
                        mask = 53;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if text remains, that position holds the next length, and
            // pos++ at the loop top skips it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the second part is done the table is complete; otherwise the loop switches to
            // the second part below.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            pos = -1;
            key = 16;
            secondPart = true;
        }
        strings = decoded;
    }
}
