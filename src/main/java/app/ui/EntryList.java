/*
 * Wraps the strings ItemStore holds under a key, copying them at construction and recording for
 * each the text between its brackets as a key. addEntry skips a string found in that key set and
 * otherwise appends a line built from one of two format patterns decoded in the static block,
 * passing the bracketed key when Messages reports brackets.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List of entries that skips keys already present when it was loaded.
 */
public class EntryList {

    private static final String[] formats;

    static {
        // decode the packed format strings
        String[] decoded = new String[2];
        // Slots are prefilled so a slot left unset reads as a string rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        // Offset starts at -1 and is stepped before each read, so the first seven-char chunk
        // starts at index 0 and each later chunk starts just past the char giving its length;
        // chars are XORed with 71 XOR a mask cycling every seven positions.
        int offset = -1;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (71 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        formats = decoded;
    }

    private final String key;

    private final List<String> entries;

    private final Set<String> keys;

    /**
     * Attach on existing item store items.
     *
     * @param key any item store key
     */
    public EntryList(String key) {
        entries = new ArrayList<>();
        keys = new HashSet<>();
        this.key = key;
        // Without items under the key, the list and key set stay empty.
        if (ItemStore.getItems(key) == null) {
            return;
        }
        entries.addAll(ItemStore.getItems(key));
        for (String entry : entries) {
            keys.add(extractKey(entry));
        }
    }

    /**
     * Returns the live list, so changes made through it also affect what addEntry appends to.
     */
    public Collection<String> getEntries() {
        return entries;
    }

    /**
     * Add single entry, unless its key was already present.
     *
     * @param key entry string
     */
    public void addEntry(String key) {
        // The given string itself is compared with the bracket keys collected at construction.
        if (keys.contains(key)) {
            return;
        }
        if (Messages.hasBrackets(key)) {
            entries.add(String.format(formats[0], key, Messages.bracketKey(key)));
        } else {
            entries.add(String.format(formats[1], key));
        }
    }

    //return the text between the first '[' and the following ']', or the whole entry if that fails
    private String extractKey(String token) {
        // For "x[ab]y" this returns "ab"; for "x[ab" the missing ']' gives -1, substring throws
        // and the whole token comes back.
        try {
            int iLeft = token.indexOf('[');
            return token.substring(iLeft + 1, token.indexOf(']', iLeft));
        } catch (Exception ignored) {
            return token;
        }
    }
}
