/*
 * Stores one tree's values as a sparse grid, keyed first by level and then by cell index. The grid
 * is filled either from a parsed file through load or directly through addValue. putValue keeps
 * maxDepth and per-level counts as running maxima, which EntryIterator reads to walk every level
 * and cell in order, including empty ones. A static id counter is shared by all instances.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Index {

    private static final String[] keys;

    static {
        // Decodes the packed string constants, two packed parts with their own seeds
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstLengths = {9, 3};
        int[] seeds = {15, 99};
        int[] mask = {38, 80, 25, 85, 52, 42, 117};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int partLength = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                if (packed.isEmpty()) break;
                char[] chars = packed.substring(pos, pos + partLength).toCharArray();
                int k = 0;
                do {
                    chars[k] = (char) (chars[k] ^ (seeds[part] ^ mask[k % 7]));
                    k++;
                } while (k < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (pos >= packed.length()) {
                    break;
                }
                partLength = packed.charAt(pos);
            }
        }
        keys = decoded;
    }

    private final String name;

    private final StringTable stringTable;
    /**
     * For each level, one more than the highest cell index stored; this is not the number of
     * values present.
     */
    private final Map<Integer, Integer> counts = new HashMap<>(); 

    /**
     * One more than the highest level stored; 0 while the index is empty.
     */
    private int maxDepth;
    
    private final Map<Integer, Map<Integer, ParsedValue>> entries = new HashMap<>();
    private static int idCounter = 0;

    public Index(String name, StringTable stringTable) {
        this.name = name;
        this.stringTable = stringTable;
    }

    /**
     * Navigates from the document root to the body and reads every entry group found there. A
     * ParseException2 is turned into an ArchiveException without its cause.
     */
    public void load(File file) throws IOException, ArchiveException {
        try {
            BlockNode document = TreeLoader.loadFile(file);
    
            Node root = document.findElementByName(keys[2]);
            root.findElementByName(keys[1]);
            Node body = root.findElementByName(keys[0]);
            List<Node> entryList = body.getChildElementsByName(keys[3]);
            for (Node entryTree : entryList) {
                readEntries(entryTree);
            }
        } catch (ParseException2 e) {
            throw new ArchiveException();
        }
    }
    
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Entries are handled one at a time. Any exception, such as a non-numeric string id or an id
     * outside the string table, is logged, and the loop moves on to the next entry.
     */
    private void readEntries(Node data) {
        for (Node entry : data.getChildElementsByName("")) {
            try {
                String pos = entry.getAttr("");
                String attr = entry.setAttr("", "");
                Node valueDataElement = entry.findElementByName(""); 
                if (valueDataElement != null) {
                    String data2 = valueDataElement.outerHtml();
                    ParsedValue parsedValue;
                    // The first matching branch decides the kind: a string-table id parsed as an
                    // int, a number kept as its text, or the fixed constant keys[4]. An attribute
                    // that matches no branch stores nothing.
                    if (attr.equals("")) {
                        int stringId = Integer.parseInt(data2);
                        parsedValue = ParsedValue.ofText(stringTable.get(stringId));
                        putValue(new CellRef(pos), parsedValue);
                    } else if (attr.equals("")) {
                        parsedValue = ParsedValue.ofNumber(data2);
                        putValue(new CellRef(pos), parsedValue);
                    } else if (attr.equals("")) {
                        parsedValue = ParsedValue.ofText(keys[4]);
                        putValue(new CellRef(pos), parsedValue);
                    }
                }
            } catch (Exception e1) {
                DebugLog.logException( e1);
            }
        }
    }

    /**
     * Starting empty, storing level 2 cell 4 sets maxDepth to 3 and counts to {2:5}. Then storing
     * level 0 cell 1 leaves maxDepth at 3 and makes counts {0:2, 2:5}. Writing a cell that already
     * exists replaces its value and leaves the counts unchanged.
     */
    private ParsedValue putValue(CellRef cellRef, ParsedValue parsedValue) {
        maxDepth = Math.max(maxDepth, 1 + cellRef.level);
        Integer oldMax = counts.get(cellRef.level);
        if( oldMax == null ) {
            oldMax = 0;
        }
        Integer newMax = Math.max(oldMax, 1+cellRef.index);
        counts.put(cellRef.level, newMax);

        Map<Integer, ParsedValue> map = entries.get(cellRef.level);
        if (map == null) {
            map = new HashMap<>();
            entries.put(cellRef.level, map);
        }
        map.put(cellRef.index, parsedValue);
        return parsedValue;
    }

    public String getName() {
        return this.name;
    }
    
    public Iterator<IndexEntry> entryIterator() {
        return new EntryIterator(this);
    }

    /**
     * Always stores the value as text, through the same putValue path that load uses.
     */
    public void addValue(int levels, int cellNo, String strValue) {
        CellRef cellRef = new CellRef(cellNo, levels);
        ParsedValue parsedValue = ParsedValue.ofText(strValue);
        putValue(cellRef, parsedValue);
    }

    static int getMaxDepth(Index index) {
        return index.maxDepth;
    }

    /**
     * Returns the live map so EntryIterator reads the current state without copying it.
     */
    static Map getCounts(Index index) {
        return index.counts;
    }

    static Map getEntries(Index index) {
        return index.entries;
    }

    public static void setIdCounter(int idCounter) {
        Index.idCounter = idCounter;
    }

    public static void resetIdCounter() {
        idCounter = 0;
    }

    public static int getIdCounter() {
        return idCounter;
    }

    /**
     * Returns 92 while the shared counter is 0, and 0 for any other value.
     */
    public static int getFlowFlag() {
        if (getIdCounter() == 0) {
            return 92;
        }
        return 0;
    }
}
