/*
 * Keeps an ordered, editable list of Credential entries, each holding a name, value (group) and
 * note. Entries are found by case-insensitive name. Callers can reorder, insert or remove entries
 * by index, read them from a Node's children, write them as one group to a CompactDocumentWriter,
 * and merge in entries from another list. Every add path drops null names, but none of them
 * rejects duplicate names.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class HeaderList {
    private final List<Credential> entries = new ArrayList<>();

    public HeaderList() {
    }

    /**
     * Copies each entry through Credential's copy constructor, so edits to this list's entries do
     * not reach the source's entries. A null source leaves the list empty.
     */
    public HeaderList(HeaderList other) {
        if (other == null)
            return;
        for (Credential entry : other.entries) {
            entries.add(new Credential(entry));
        }
    }


    public int size() {
        return entries.size();
    }

    /**
     * Any exception from get, including an out-of-range index, yields null rather than
     * propagating.
     */
    public Credential getEntry(int index) {
        try {
            return entries.get(index);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns the first match, so with duplicate names the later entries are never found by name.
     */
    private Credential findEntry(String name) {
        for (Credential entry : entries) {
            if (entry.getName().equalsIgnoreCase(name))
                return entry;
        }
        return null;
    }

    public String getValue(String name) {
        Credential entry = findEntry(name);
        if (entry == null)
            return null;
        return entry.getGroup();
    }

    public String getComment(String name) {
        Credential entry = findEntry(name);
        if (entry == null)
            return null;
        return entry.getNote();
    }

    public void add(Credential entry) {
        if (entry == null)
            return;
        add(entry.getName(), entry.getGroup(), entry.getNote());
    }

    /**
     * Splits text at its first ':' (char 58). For example, "a:b:c" gives value "a" and note "b:c",
     * while text with no colon gives value "" and the whole text as note. Text must be non-null,
     * since indexOf is called on it.
     */
    public void add(String name, String text) {
        if (name == null)
            return;
        int split = text.indexOf(58);
        if (split < 0) {
            entries.add(new Credential(name, "", text));
            return;
        }
        entries.add(new Credential(name, text.substring(0,split), text.substring(split + 1) ));
    }

    public void add(String name, String value, String note)
    {
        if (name == null)
            return;
        entries.add(new Credential(name, value, note));
    }

    /**
     * Valid only for 1..size-1. For example, with 3 entries, index 2 is removed and reinserted at
     * 1, swapping it with its predecessor.
     */
    void moveUp(int index)
    {
        if (index < 1 || index > entries.size() - 1)
            return;
        Credential field = entries.remove(index);
        entries.add(index - 1,field);
    }

    /**
     * Valid only for 0..size-2, so the last entry cannot move further down.
     */
    void moveDown(int index)
    {
        if (index < 0 || index > entries.size() - 2)
            return;
        Credential hint = entries.remove(index);
        entries.add(index +1,hint);
    }

    /**
     * Any out-of-range index, including any index on an empty list, appends at the end. Otherwise
     * the blank goes right after index; for example, index 1 of 3 entries puts it at position 2.
     */
    void insertBlank(int index)
    {
        if (index < 0 || index > entries.size() - 1)
        {
            entries.add(new Credential());
            return;
        }

        entries.add(index + 1,new Credential());
    }

    /**
     * Collects the entries first and removes them afterwards, so earlier removals cannot shift the
     * indices of later ones. An out-of-range index contributes null through getEntry. removeAll
     * drops every entry equal to a collected one.
     */
    void removeIndices(int[] indices)
    {
        if (indices.length == 0)
            return;
        List<Credential> items = new ArrayList<>();
        for (int index : indices) {
            items.add(getEntry(index));
        }
        entries.removeAll(items);
    }

    public void clear()
    {
        entries.clear();
    }

    /**
     * Tests the note, not the value, so an entry with a value but no note is still removed.
     */
    public void removeEmpty()
    {
        List<Credential> itemsToRemove = new ArrayList<>();
        for (Credential field : entries) {
            String value = field.getNote();
            if (value == null || value.isEmpty())
                itemsToRemove.add(field);
        }
        entries.removeAll(itemsToRemove);
    }

    /**
     * Accepts child elements matching either of two names. Entries are re-added through add(name,
     * group, note), so any child that yields a null name is skipped.
     */
    public void load(Node element) {
        if (element == null)
            return;
        for (Node item : element.getChildElementsByNames(new String[]{strings[0],strings[2]})) {
            Credential field = new Credential(item);
            add(field.getName(), field.getGroup(), field.getNote());
        }
    }

    public void save(CompactDocumentWriter writer)
    {
        if (entries.size() == 0)
            return;

        writer.beginGroup(strings[1]);

        for (Credential entry : entries)
            entry.write(writer);

        writer.endGroup();
    }

    /**
     * Names are checked against this list as it grows, so within other only the first of several
     * same-named entries is taken, and existing entries are never overwritten.
     */
    public void mergeFrom(HeaderList other) {
        if (other == null)
            return;

        for (Credential field : other.entries) {
            if (findEntry(field.getName()) != null)
                continue;
            this.add(field.getName(), field.getGroup(), field.getNote());
        }
    }

    /**
     * Returns the live backing list, so callers' changes alter this object directly.
     */
    public List<Credential> getEntries() {
        return entries;
    }

    public List<Credential> getCredentials() {
        return getEntries();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        decode(decoded, 0, "", 4, 2);
        strings = decoded;
    }

    // Unpacks length-prefixed, XOR-masked entries from the packed text into the target array.
    private static int decode(String[] target, int start, String packed, int firstLength, int seed) {
        int count = start;
        int position = 0;
        int length = firstLength;
        while (true) {
            if (packed.length() == 0) return count;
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
                return 30;
            case 1:
                return 70;
            case 2:
                return 126;
            case 3:
                return 116;
            case 4:
                return 45;
            case 5:
                return 23;
            default:
                return 53;
        }
    }

}
