/*
 * Keeps the project's notes as texts keyed by tuples of objects, most often (group, item, page)
 * and also (row, column) and (plane, subject, phase). Resolvers can be registered per (group,
 * item) pair. Each change clears a per-item cache of Lookup views, so a view is rebuilt on its
 * next request. Page events copy, move or drop the notes of a page, and static helpers open a
 * dialog for editing a note. Many public methods are aliases for a few private ones.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The project's notes: a text per security group, item and page (and per other key tuples), and the note editor. */
public class Catalog {
    public static final Color NOTICE_BACKGROUND = new Color(255, 255, 225);
    public static final Color highlightColor = new Color(255, 240, 150);
    private static final Messages[] messages = new Messages[0];

    /**
     * Keys are lists compared by element equality. Insertion order is kept, so scans and joined
     * texts follow the order in which notes were first added.
     */
    private final Map<List<Object>, String> notes = new LinkedHashMap<>();
    private final Map<List<Object>, ValueResolver> resolvers = new HashMap<>();
    /**
     * One cached Lookup per item. Any change to notes or resolvers clears the whole cache.
     */
    private final Map<Object, Lookup> lookups = new HashMap<>();

    public Catalog(Project project) {
    }

    public static Messages[] getMessages() {
        return messages;
    }

    private static List<Object> key(Object... parts) {
        return Arrays.asList(parts);
    }

    private void put(List<Object> key, String text) {
        // Blank or whitespace-only text deletes the note instead of storing it, so get then gives
        // "" for that key.
        if (text == null || text.trim().isEmpty()) {
            notes.remove(key);
        } else {
            notes.put(key, text);
        }
        lookups.clear();
    }

    private String get(List<Object> key) {
        String text = notes.get(key);
        return text == null ? "" : text;
    }

    public void add(Category3 group, Object item, Page page, String text) {
        put(key(group, item, page), text);
    }

    public void add(Category3 group, TreeItem4 item, ValueResolver resolver) {
        resolvers.put(key(group, item), resolver);
        lookups.clear();
    }

    public void setNote(Category3 group, Object item, Page page, String text) {
        add(group, item, page, text);
    }

    public void applyLink(Category3 group, TreeItem4 item, Page page, String text) {
        add(group, item, page, text);
    }

    public String describe(Category3 group, Object item, Page page) {
        return get(key(group, item, page));
    }

    public String describeEntry(Category3 group, Object item, Page page) {
        return describe(group, item, page);
    }

    public String resolveLabel(Category3 group, Object item, Page page) {
        return describe(group, item, page);
    }

    public String getValue(Object row, Object column) {
        return get(key(row, column));
    }

    public void setValue(Object row, Object column, String text) {
        put(key(row, column), text);
    }

    public String readText(Object plane, Object subject, Object phase) {
        return get(key(plane, subject, phase));
    }

    public void writeText(Object plane, Object subject, Object phase, String text) {
        put(key(plane, subject, phase), text);
    }

    /** The notes set on elements, each under where it stands. */
    public Map<CatalogEntry, String> getEntries() {
        Map<CatalogEntry, String> entries = new LinkedHashMap<>();
        for (Map.Entry<List<Object>, String> e : notes.entrySet()) {
            List<Object> k = e.getKey();
            // Only three-part keys of group, element and page types count; the entry's second and
            // fourth parts are left null.
            if (k.size() == 3 && k.get(0) instanceof Category3 && k.get(1) instanceof TreeItem4 && k.get(2) instanceof Page) {
                entries.put(new CatalogEntry((Category3) k.get(0), null, (TreeItem4) k.get(1), null, (Page) k.get(2)), e.getValue());
            }
        }
        return entries;
    }

    /** True when the group holds a note for the item on some page. */
    private boolean hasNote(Category3 group, Object item) {
        for (List<Object> k : notes.keySet()) {
            // The scan matches parts by identity, while the resolver check below matches by
            // equality.
            if (k.size() == 3 && k.get(0) == group && k.get(1) == item) {
                return true;
            }
        }
        return resolvers.containsKey(key(group, item));
    }

    /** Whether the group's notes lie at the item, below it, or nowhere. */
    public Placement lookupScope(Category3 group, Item2 item) {
        // Recurses through the item's children. For example, if only a grandchild has a note, that
        // child reports BELOW, so the item does too; a branch with no notes at any depth gives
        // NONE.
        if (hasNote(group, item)) {
            return Placement.HERE;
        }
        for (Item2 child : item.getChildren()) {
            if (lookupScope(group, child) != Placement.NONE) {
                return Placement.BELOW;
            }
        }
        return Placement.NONE;
    }

    /** The group's notes for the element's item, one per page, joined by lines. */
    public String describeScope(Category3 group, TreeItem4 element) {
        Object item = element.getNode();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<List<Object>, String> e : notes.entrySet()) {
            List<Object> k = e.getKey();
            if (k.size() == 3 && k.get(0) == group && k.get(1) == item) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(e.getValue());
            }
        }
        return text.toString();
    }

    /** A page was added as a copy of another: its notes are copied. */
    public void onAdd(Page added, Page from) {
        // Iterates a snapshot, because adding keys to the map while iterating its own entries
        // would fail with a ConcurrentModificationException. Notes for (g, i, from) are copied to
        // (g, i, added), and the originals stay.
        for (Map.Entry<List<Object>, String> e : new ArrayList<>(notes.entrySet())) {
            List<Object> k = e.getKey();
            if (k.size() == 3 && k.get(2) == from) {
                notes.put(key(k.get(0), k.get(1), added), e.getValue());
            }
        }
        lookups.clear();
    }

    public void onRemove(Page removed) {
        // Removing through the iterator is what allows entries to be deleted during the scan.
        Iterator<List<Object>> it = notes.keySet().iterator();
        while (it.hasNext()) {
            List<Object> k = it.next();
            if (k.size() == 3 && k.get(2) == removed) {
                it.remove();
            }
        }
        lookups.clear();
    }

    /** A page took the place of another: the notes move to it. */
    public void onReorder(Page page, Page original) {
        for (Map.Entry<List<Object>, String> e : new ArrayList<>(notes.entrySet())) {
            List<Object> k = e.getKey();
            if (k.size() == 3 && k.get(2) == original) {
                // The moved note is re-added at the end of the insertion order, so its place in
                // joined texts and entry maps changes.
                notes.remove(k);
                notes.put(key(k.get(0), k.get(1), page), e.getValue());
            }
        }
        lookups.clear();
    }

    public void clear() {
        notes.clear();
        resolvers.clear();
        lookups.clear();
    }

    /** Drops the views made from the notes, so that they are made again. */
    public void refresh() {
        lookups.clear();
    }

    public void reload() {
        lookups.clear();
    }

    public void finish() {
        lookups.clear();
    }

    public Lookup lookup(TreeItem4 entry) {
        return lookupFor(entry.getNode());
    }

    public Lookup lookupFor(Object item) {
        // Items with no note give null and are never cached; otherwise the Lookup made once for
        // the item is reused until the next change.
        if (!hasAnyNote(item)) {
            return null;
        }
        return lookups.computeIfAbsent(item, i -> new Lookup(this, i));
    }

    /** The pages on which the group holds a note for the item. */
    public List<Page> pagesWith(Category3 group, Object item) {
        List<Page> pages = new ArrayList<>();
        for (List<Object> k : notes.keySet()) {
            // Each page appears once, in the order its first note was added.
            if (k.size() == 3 && k.get(0) == group && k.get(1) == item && !pages.contains(k.get(2))) {
                pages.add((Page) k.get(2));
            }
        }
        return pages;
    }

    /** The groups holding a note for the item on the page. */
    public List<Category3> groupsWith(Object item, Page page) {
        List<Category3> groups = new ArrayList<>();
        for (List<Object> k : notes.keySet()) {
            if (k.size() == 3 && k.get(1) == item && k.get(2) == page && !groups.contains(k.get(0))) {
                groups.add((Category3) k.get(0));
            }
        }
        return groups;
    }

    int countNotes(Object item) {
        int count = 0;
        for (List<Object> k : notes.keySet()) {
            // Counts over all groups and pages, so one item with notes on two pages for one group
            // counts 2.
            if (k.size() == 3 && k.get(1) == item) {
                count++;
            }
        }
        return count;
    }

    private boolean hasAnyNote(Object item) {
        for (List<Object> k : notes.keySet()) {
            if (k.size() == 3 && k.get(1) == item) {
                return true;
            }
        }
        return false;
    }

    public ValueResolver resolve(Category3 group, List<Page> pages, Item2 item) {
        return resolverFor(group, pages, item);
    }

    public ValueResolver resolveValues(Category3 group, List<Page> pages, TreeNode3 node) {
        return resolverFor(group, pages, node);
    }

    public ValueResolver keyedFor(Category3 group, List<Page> pages, TreeNode3 node) {
        return resolverFor(group, pages, node);
    }

    private ValueResolver resolverFor(Category3 group, List<Page> pages, Object item) {
        // A resolver registered through add(group, item, resolver) wins. Otherwise a new one is
        // made on each call and is not stored.
        ValueResolver stored = resolvers.get(key(group, item));
        return stored != null ? stored : new ValueResolver(this, group, pages, item);
    }

    /** The group's notes for the node over all pages. */
    public ValueResolver createEntry(Category3 group, TreeItem4 node) {
        // Passing null pages leaves it to the resolver to treat the note as unrestricted by page.
        return resolverFor(group, null, node);
    }

    public PageValueResolver resolve(Page page, Item2 item) {
        return new PageValueResolver(this, page, item);
    }

    public ColumnValueResolver resolveColumnValues(Page page, TreeNode3 node) {
        return new ColumnValueResolver(this, page, node);
    }

    public LabelResolver labelFor(Page page, TreeNode3 node) {
        return new LabelResolver(this, page, node);
    }

    /** Opens the note editor: the info lines above the text; returns the text as edited, or as it was. */
    private static String editText(List<?> info, String text, boolean editable, Object owner) {
        StringBuilder header = new StringBuilder();
        for (Object line : info) {
            header.append(line).append('\n');
        }
        JTextArea area = new JTextArea(text == null ? "" : text, 10, 40);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(editable);
        // A non-Component owner gives a null parent, so JOptionPane places the dialog without an
        // owner window.
        Component parent = owner instanceof Component ? (Component) owner : null;
        Object[] content = {header.toString(), new JScrollPane(area)};
        // A read-only note is only shown, and its text comes back unchanged.
        if (!editable) {
            JOptionPane.showMessageDialog(parent, content);
            return text;
        }
        int choice = JOptionPane.showConfirmDialog(parent, content, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Only OK returns the edited text; Cancel or closing the dialog returns the text as it was
        // passed in, which may be null.
        return choice == JOptionPane.OK_OPTION ? area.getText() : text;
    }

    public static String compose(List<?> info, String text, boolean editable, Object owner) {
        return editText(info, text, editable, owner);
    }

    public static String describe(List<?> info, String text, boolean editable, Object owner) {
        return editText(info, text, editable, owner);
    }

    public static String build(List<?> info, String text, boolean editable, Object owner) {
        return editText(info, text, editable, owner);
    }
}
