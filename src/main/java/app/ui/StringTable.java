/*
 * Keeps an ordered list of strings in which each string's position is its id. A new string gets
 * the next free id and a repeated one reuses its first id; a table loaded from file takes its ids
 * from file order.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StringTable {
    private static final String[] keys;

    static {
        // Decodes the packed string constants
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int partLength = 2;
        int[] mask = {86, 66, 103, 83, 33, 118, 52};
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (24 ^ mask[k % 7]));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= packed.length()) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keys = decoded;
    }
    
    private final List<String> strings;

    StringTable() {
        strings = new ArrayList<>();
    }

    /**
     * File order sets the ids, so the first string element read becomes id 0. A parse failure is
     * reported as an ArchiveException.
     */
    StringTable(File file) throws IOException, ArchiveException {
        strings = new ArrayList<>();
        try {
            BlockNode document = TreeLoader.loadFile(file);
    
            Node root = document.findElementByName(keys[1]);
            List<Node> stringList = root.getChildElementsByName(keys[0]);
            for (Node stringTree : stringList) {
                Node content = stringTree.findElementByName("");
                strings.add(content.outerHtml());
            }
        } catch (ParseException2 e) {
            throw new ArchiveException();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for any id outside 0 to size() - 1.
     */
    public String get(int id) {
        return this.strings.get(id);
    }
    
    /**
     * Despite its name this also adds the string when it is missing, so a lookup can make the
     * table grow.
     */
    public int get(String stringValue) {
        return addString(stringValue);
    }

    public int size() {
        return strings.size();
    }
    
    /**
     * Returns the backing list itself, so edits made through it change the ids.
     */
    public List<String> getStrings() {
        return strings;
    }

    /**
     * A linear indexOf search, so each call costs time in proportion to the table size. Adding
     * "a", "b" and then "a" again returns 0, 1, 0.
     */
    public int addString(String stringValue) {
        int index = strings.indexOf(stringValue);
        if( index < 0 ) {
            index = strings.size();
            strings.add(stringValue);
        }
        return index;
    }
}
