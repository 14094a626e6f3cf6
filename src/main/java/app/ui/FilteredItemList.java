/*
 * Works out, once at construction, which categories a tag handler offers. If the section flag
 * named by lookupKeys[1] is set (it defaults to false), categories from PathRegistry.all() that
 * pass the helper's filter are kept only when the model's report-service store has entries for
 * them. Otherwise, or when that step fails before the list exists, the helper's filtered default
 * source is used. priority reports the count, and getEntries hands out copies.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * List handler for categories; when the context flag is set, only categories
 * that the default result has entries for are listed.
 */
public class FilteredItemList extends TagHandler {

    /**
     * The constructor always leaves this non-null; every later method reads it without a check.
     */
    private List<Category> items;

    FilteredItemList(ColorWriterHelper helper) {
        super(helper.getSection());
        int[] lut = ColorWriterHelper.lookupTable();
        // An exception is logged and not thrown. If it comes after the list was created, the
        // partly filled list is kept and the default source is not used.
        try {
            if (helper.getSection().getFlag(lookupKeys[1], false)) {
                items = new ArrayList<>();
                EntryStore store = helper.getModel().getReportService();
                for (Category cat : helper.filterCategories(PathRegistry.all())) {
                    if (lut == null) break;
                    if (store.hasEntriesFor(cat)) {
                        items.add(cat);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Reached when the flag is off, or when the failure came before the list was created.
        if (items == null) {
            items = helper.filterCategories(helper.getDefaultSource());
        }
    }

    @Override
    public String describe() {
        return Messages.get(lookupKeys[0]);
    }

    @Override
    public int priority() {
        // The count is the priority, so an empty list gives 0.
        return items.size();
    }

    @Override
    public List<Category> getEntries() {
        // A fresh copy each time, so changes made by callers never reach items.
        List<Category> list = new ArrayList<>(items.size());
        list.addAll(items);
        return list;
    }

    @Override
    String format(Object value) {
        // Categories show their name; anything else uses toString, so a null value throws.
        return (value instanceof Category)
                ? ((Category) value).getName() : value.toString();
    }

    /**
     * Slot 0 holds the message key for describe and slot 1 the section flag name.
     */
    private static final String[] lookupKeys;

    // Decodes the length-prefixed encoded key table
    static {
        String[] list = new String[2];
        // Slots that are never filled hold an empty string rather than null.
        java.util.Arrays.fill(list, "");
        int count = 0;
        String raw = "";
        int size = 6;
        int pos = -1;
        while (true) {
            pos++;
            if (raw.isEmpty()) break;
            // Each chunk is size characters long, with 6 for the first chunk. Its characters are
            // XORed with 63 ^ k, where k cycles through seven constants by position in the chunk.
            char[] chars = raw.substring(pos, pos + size).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0: key = 122; break;
                    case 1: key = 70; break;
                    case 2: key = 22; break;
                    case 3: key = 26; break;
                    case 4: key = 16; break;
                    case 5: key = 75; break;
                    default: key = 66; break;
                }
                chars[j] = (char) (chars[j] ^ (63 ^ key));
            }
            list[count++] = new String(chars).intern();
            pos += size;
            if (pos >= raw.length()) break;
            // The character after a chunk gives the next chunk's length.
            size = raw.charAt(pos);
        }
        lookupKeys = list;
    }
}
