/*
 * Holds a named set of tags and document items, together with the documents those items belong to,
 * and tells whether a given element is one of them. add and addItem route elements into the sets.
 * addItem also records the item's document, so save can write one section per document. save and
 * load mirror each other through shared lookup keys: save writes the name, a comma list of tag
 * names and per-document comma lists of item titles. load resolves tag names through the session
 * catalog and documents through the library, or through DocumentModel when no library is given.
 * Equality, hashing and ordering use only the name.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Implements raw Comparable, so compareTo receives Object and casts it; comparing with anything
 * that is not a Cache throws ClassCastException.
 */
public class Cache implements Comparable {

    /* ---------- FIELDS ---------- */
    private final Project library;
    private final Set<Item2> tags = new HashSet<>();
    private final Set<TreeNode3> items = new HashSet<>();
    /**
     * Filled by addItem and emptied only by clear, so items removed another way leave their
     * document here; save then finds that document's list empty and writes no section for it.
     */
    private final Set<DocumentModel> groups = new HashSet<>();
    private String name;
    /**
     * Starts true in the constructor, and disable is the only other write, so a disabled cache
     * cannot be enabled again.
     */
    private boolean enabled;

    /* ---------- CONSTRUCTORS ---------- */
    public Cache(final String name,
                 final Project library) {
        this.name = name;
        this.library = library;
        this.enabled = true;
    }

    /* ---------- PUBLIC API ---------- */
    public void add(final TreeItem4 e) {
        final boolean low = TreeNode3.marker() != null;

        // Unless TreeNode3.marker() returns non-null, the method returns after the first match, so
        // an element of both types lands only in tags and an element of neither type reaches the
        // debug log without being stored.
        if (e instanceof Item2) {
            addTag((Item2) e);
            if (!low) return;
        }
        if (e instanceof TreeNode3) {
            addItem((TreeNode3) e);
            if (!low) return;
        }
        DebugLog.logLabeled(lookupStrings[9], e.getClass());
    }

    public void addTag(final Item2 tag) {
        tags.add(tag);
    }

    public void addItem(final TreeNode3 item) {
        items.add(item);
        // Recording the document at add time is what gives save its list of per-document sections.
        groups.add(item.getDocument());
    }

    /**
     * Empties all three sets but keeps the name and the enabled flag.
     */
    public void clear() {
        tags.clear();
        items.clear();
        groups.clear();
    }

    /**
     * Tries bmk first as a tag, then as an item, and swallows a ClassCastException from either
     * cast so the next check runs. If both fail it falls back to bmk's node, then its delegate. A
     * non-null node decides the result alone, so a bmk whose node is not in tags returns false
     * even when its delegate is in items. A null bmk passes both casts, matches nothing and then
     * throws NullPointerException at getNode.
     */
    public boolean matches(TreeItem4 bmk) {
        try {
            try {
                if (containsTag((Item2) bmk)) return true;
            } catch (Exception ignored) {
            }
            try {
                if (containsItem((TreeNode3) bmk)) return true;
            } catch (Exception ignored) {
            }
            final Item2 node = bmk.getNode();
            final TreeItem5 delegate = bmk.getDelegate();
            try {
                if (node != null) {
                    return containsTag(node);
                }
            } catch (Exception ex) {
                throw ex;
            }
            try {
                if (delegate != null) {
                    return containsItem(delegate);
                }
            } catch (Exception ex) {
                throw ex;
            }
            // Reached when the direct checks fail and both node and delegate are null; the class
            // is logged and no match is reported.
            DebugLog.logLabeled(lookupStrings[4], bmk.getClass());
            return false;
        } catch (final Throwable throwable) {
            throw throwable;
        }
    }

    public boolean containsTag(final Item2 tag) {
        return tags.contains(tag);
    }

    public boolean containsItem(final TreeNode3 item) {
        return items.contains(item);
    }

    /* ---------- ACCESSORS ---------- */

    public void setName(final String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain Cache,
        // even with the same name.
        if (o == null || getClass() != o.getClass()) return false;
        final Cache other = (Cache) o;
        // Objects.equals accepts null names, so two unnamed caches are equal.
        return Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Zero for a null name keeps hashCode consistent with equals, which treats two null names
        // as equal.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int compareTo(Object o) {
        final Cache other = (Cache) o;
        // Throws NullPointerException when this name is null; String.compareTo is case-sensitive,
        // so "B" sorts before "a".
        return name.compareTo(other.getName());
    }

    /* ---------- INTERNAL LOGIC ---------- */

    void save(CompactDocumentWriter cdw) {
        final boolean low = TreeNode3.marker() != null;
        cdw.beginGroup(lookupStrings[3]);
        cdw.setString(lookupStrings[7], name);
        /* tags */
        if (tags.size() > 0) {
            // The tag section is written only when there is at least one tag; load skips tags when
            // it finds no such element.
            cdw.beginGroup(lookupStrings[2]);
            StringBuilder sb = new StringBuilder();
            for (Item2 tag : tags) {
                sb.append(tag.getName()).append(',');
                if (low) break;
            }
            if (!low) cdw.closeSection(sb.toString());
            // Same lookup key that load searches for to find the tag list.
            cdw.writeComment(lookupStrings[10]);
        }

        /* items, one section per document */
        for (DocumentModel group : groups) {
            final StringBuilder sb = new StringBuilder();
            if (low) return;
            // Every item is scanned for each document, and documents are matched by reference
            // (==), so cost grows with documents times items.
            for (TreeNode3 item : items) {
                final DocumentModel docGroup = item.getDocument();
                if (docGroup == group) {
                    sb.append(item.getTitle()).append(',');
                }
            }
            // A document with no remaining items yields an empty list and gets no section.
            if (sb.length() == 0) {
                continue;
            }
            cdw.beginGroup(lookupStrings[1]);
            cdw.setString(lookupStrings[5], group.getName());
            cdw.closeSection(sb.toString());
            // Same key that load uses to find the per-document sections.
            cdw.writeComment(lookupStrings[6]);
        }
        cdw.writeComment(lookupStrings[0]);
    }

    /* ---------- LOAD ---------- */
    void load(final Node root) {
        final boolean low = TreeNode3.marker() != null;
        final Node tagsNode = root.findElementByName(lookupStrings[10]);
        if (tagsNode != null) {
            final ParameterRegistry cat = Session.getPrimaryCatalog();
            // Tag names come from the tag element's outerHtml, split on commas.
            final List<String> list = TextSplitter.splitToList(tagsNode.outerHtml(), ',');
            final Iterator<String> iterator = low ? null : list.iterator();
            while (iterator != null && iterator.hasNext()) {
                final String tagName = iterator.next();
                final Item2 master = cat.getEntry(tagName);
                // A name the catalog does not know is reported and left out of the cache.
                if (master == null) {
                    ReportLog.warnMissingTag(tagName);
                    if (!low) continue;
                }
                addTag(master);
            }
        }
        for (Node groupNode : root.getChildElementsByName(lookupStrings[6])) {
            DocumentModel group;
            // With a library, the document is looked up through its findFile; without one,
            // DocumentModel.getOrCreate supplies it.
            if (library != null) {
                group = library.findFile(groupNode.setAttr(lookupStrings[8], ""));
            } else {
                group = DocumentModel.getOrCreate(groupNode.setAttr(lookupStrings[8], ""));
            }
            // A document that cannot be resolved skips its whole item list.
            if (group == null && !low) {
                continue;
            }
            for (String itemTitle : TextSplitter.splitToList(groupNode.outerHtml(), ',')) {
                TreeNode3 item = group.getOrAddItem(itemTitle);
                // A title the document cannot turn into an item is logged against that document
                // and skipped.
                if (item == null && !low) {
                    ReportLog.logFor(group, itemTitle);
                    if (!low) continue;
                }
                addItem(item);
            }
            if (low) break;
        }
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller show up here and in what
     * save writes.
     */
    public Set<Item2> getTags() {
        return tags;
    }

    /**
     * Live set as well; removing items through it leaves their documents in groups.
     */
    public Set<TreeNode3> getItems() {
        return items;
    }

    /**
     * Set once by the static initializer below; save and load use the same indexes, which keeps
     * their keys in step.
     */
    private static final String[] lookupStrings;

    // Decodes the lookup strings from two encoded blocks.
    static {
        // Arrays.fill gives each of the 11 slots a non-null value before any decoding.
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int currentIndex = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char letter = 5;
        int position = -1;
        int keySelector = 16;
        boolean lastPart = false;
        // Each pass decodes a segment whose length is the current letter value into the next slot,
        // then reads the character after the segment as the next length; only the first length is
        // preset.
        while (true) {
            position++;
            // An empty source assigns the array as it stands and leaves the loop, so the static
            // final field is set on this path too.
            if (sourceLength == 0) { lookupStrings = decoded; break; }
            String segment = source.substring(position, position + letter);
            char[] keyParts = segment.toCharArray();
            int index = 0;
            do {
                int keyOperation;
                switch (index % 7) {
                    case 0:
                        keyOperation = 67;
                        break;
                    case 1:
                        keyOperation = 126;
                        break;
                    case 2:
                        keyOperation = 7;
                        break;
                    case 3:
                        keyOperation = 84;
                        break;
                    case 4:
                        keyOperation = 26;
                        break;
                    case 5:
                        keyOperation = 77;
                        break;
                    default:
                        keyOperation = 96;
                        break;
                }
                // Each char is XORed with keySelector XOR a constant that cycles every 7
                // positions.
                keyParts[index] = (char) (keyParts[index] ^ (keySelector ^ keyOperation));
                index++;
            } while (index < keyParts.length);
            decoded[currentIndex++] = new String(keyParts).intern();
            position += letter;
            if (position < sourceLength) {
                letter = source.charAt(position);
                continue;
            }
            // When the first block runs out, the loop moves on to the second block with its own
            // selector and start length; the field is assigned once that block is used up.
            if (lastPart) {
                lookupStrings = decoded;
                break;
            }
            source = "";
            sourceLength = ""
                    .length();
            letter = 12;
            position = -1;
            keySelector = 52;
            lastPart = true;
        }
    }
}
