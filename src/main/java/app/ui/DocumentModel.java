/*
 * Holds a document's items keyed by name, its root items in insertion order, and fields such as
 * title, aliases and dependencies. Documents with no owning project register themselves in a
 * static registry by name, where the first one wins. Lookups try the name first, then the aliases.
 * The copy constructor builds a project-owned copy of a document by cloning its root TreeItem5
 * items. The key map is written through putItem, while the roots are kept by getOrAddItemOfKind
 * and insertItem; removeItemTree drops an item from both and counts a change.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/** A document of items: shared ones are registered globally, a project holds its own copies. */
public class DocumentModel implements ItemOwner {
    /**
     * Registry of ownerless documents by name, ordered by registration. Every access in this class
     * synchronizes on it.
     */
    private static final Map<String, DocumentModel> ALL = new LinkedHashMap<>();
    /**
     * Guarded by ALL's lock. Each instance, owned or not, takes the next value as its index, which
     * markUsed sets as a bit.
     */
    private static int nextIndex;

    private final Project owner;
    private final String name;
    private final int index;
    private String title;
    private String description = "";
    private String fileName = "";
    private String defaultTarget = "";
    private String levelPrefix = "";
    private Icon icon;
    private final List<String> aliases = new ArrayList<>();
    private final Map<String, TreeNode3> items = new LinkedHashMap<>();
    private final List<TreeNode3> roots = new ArrayList<>();
    private final Map<String, List<TreeNode3>> itemsByGroup = new HashMap<>();
    private final List<ReferenceLink> pendingRefs = new ArrayList<>();
    private final Set<String> customWords = new LinkedHashSet<>();
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<String> dependencies = new ArrayList<>();
    private TagRegistry store;
    private int changes;

    public DocumentModel(Project owner, String name) {
        this.owner = owner;
        this.name = name == null ? "" : name;
        this.title = this.name;
        synchronized (ALL) {
            this.index = nextIndex++;
            // Only ownerless documents register, and a name already present is kept. A second
            // ownerless document with the same name gets an index but cannot be found through the
            // registry.
            if (owner == null && !ALL.containsKey(this.name)) {
                ALL.put(this.name, this);
            }
        }
    }

    protected DocumentModel() {
        this(null, (String) null);
    }

    public DocumentModel(Project owner, DocumentModel source) {
        this(owner, source.getName());
        title = source.title;
        description = source.description;
        fileName = source.fileName;
        defaultTarget = source.defaultTarget;
        levelPrefix = source.levelPrefix;
        icon = source.icon;
        aliases.addAll(source.aliases);
        customWords.addAll(source.customWords);
        tags.addAll(source.tags);
        dependencies.addAll(source.dependencies);
        // Iterates a snapshot of the source roots. Only TreeItem5 roots are copied, each as a new
        // TreeItem5 bound to the new owner and this document, and added as a root; roots of other
        // types are not copied.
        for (TreeNode3 item : new ArrayList<>(source.roots)) {
            if (item instanceof TreeItem5) {
                insertItem(null, new TreeItem5(owner, this, (TreeItem5) item));
            }
        }
    }

    public static Collection<DocumentModel> getAllDocuments() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }

    public static DocumentModel findByAlias(String alias) {
        if (alias == null) {
            return null;
        }
        synchronized (ALL) {
            // An exact name wins over an alias. Otherwise the first document, in registration
            // order, that lists the alias is returned.
            DocumentModel doc = ALL.get(alias);
            if (doc != null) {
                return doc;
            }
            for (DocumentModel d : ALL.values()) {
                if (d.aliases.contains(alias)) {
                    return d;
                }
            }
        }
        return null;
    }

    public static DocumentModel getOrCreate(String name) {
        DocumentModel doc = findByAlias(name);
        // On a miss a new ownerless document is created, and it registers itself under the name.
        return doc != null ? doc : new DocumentModel((Project) null, name);
    }

    public static DocumentModel parse(String key) {
        DocumentModel doc = findByAlias(key);
        if (doc == null) {
            // Unlike getOrCreate, an unknown key throws instead of creating.
            throw new IllegalArgumentException(key);
        }
        return doc;
    }

    public static String pickPreferredName() {
        // Returns the first visible document's name, otherwise the first registered document's
        // name, otherwise empty.
        for (DocumentModel d : Session.getVisibleList()) {
            return d.getName();
        }
        Collection<DocumentModel> all = getAllDocuments();
        return all.isEmpty() ? "" : all.iterator().next().getName();
    }

    public static DocumentModel loadFromFile(File file, GraphicsConfiguration config) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String base = file.getName();
        int dot = base.lastIndexOf('.');
        // The name is the file name without its last extension, for example notes.v2.xml gives
        // notes.v2. A name like .cfg keeps its dot because the dot must be past index 0.
        DocumentModel doc = getOrCreate(dot > 0 ? base.substring(0, dot) : base);
        // The path is set even on an existing document found by name or alias, replacing its
        // earlier file name.
        doc.fileName = file.getPath();
        return doc;
    }

    public Project getOwner() {
        return owner;
    }

    public Project getProject() {
        return owner;
    }

    public boolean isRoot() {
        return owner == null;
    }

    public boolean isEditable() {
        // Ownerless documents are never editable, whatever the project rules say.
        return owner != null && Project.isAllowed(owner);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleName() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public String getAlias() {
        // Returns the first alias, or the name when there is none.
        return aliases.isEmpty() ? name : aliases.get(0);
    }

    public List<String> getAliases() {
        // Returns the live list, so additions through it affect findByAlias.
        return aliases;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDefaultTarget() {
        return defaultTarget;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    public boolean hasDependencies() {
        return !dependencies.isEmpty();
    }

    public TagRegistry getStore() {
        // Created lazily on first use with this document's owner, which is null for registered
        // documents.
        if (store == null) {
            store = new TagRegistry(owner);
        }
        return store;
    }

    public void putItem(String key, TreeNode3 item) {
        // A null key is ignored, and an existing key is replaced.
        if (key != null) {
            items.put(key, item);
        }
    }

    protected void removeItem(String key) {
        items.remove(key);
    }

    public TreeNode3 getItem(String key) {
        return key == null ? null : items.get(key);
    }

    public TreeNode3 findNode(String key) {
        return getItem(key);
    }

    public TreeNode3 findEntity(String key) {
        return getItem(key);
    }

    public TreeNode3 getOrAddItem(String key) {
        return getOrAddItemOfKind(key, DocTagKind.Control);
    }

    public TreeNode3 getOrAddItemOfKind(String key, DocTagKind kind) {
        if (key == null) {
            return null;
        }
        TreeNode3 item = getItem(key);
        if (item == null) {
            // The new item is added to the roots only; this method does not write to the key map.
            item = new TreeItem5(this, key, kind);
            roots.add(item);
        }
        return item;
    }

    public TreeNode3 createItem(String key, DocTagKind kind) {
        return getOrAddItemOfKind(key, kind);
    }

    public void insertItem(TreeNode3 parent, TreeNode3 child) {
        if (child == null) {
            return;
        }
        if (parent == null) {
            // Root insertion skips duplicates. Attaching under a parent first removes the child
            // from the roots, so it is not both a root and a child.
            if (!roots.contains(child)) {
                roots.add(child);
            }
        } else {
            roots.remove(child);
            parent.addChild(child);
        }
    }

    public void removeItemTree(String key) {
        TreeNode3 item = getItem(key);
        if (item == null) {
            return;
        }
        // The item may sit under a parent or among the roots, so it is removed from both before
        // its key is dropped and a change is counted.
        TreeNode3 parent = item.getParent();
        if (parent != null) {
            parent.removeChild(item);
        }
        roots.remove(item);
        removeItem(key);
        notifyChanged();
    }

    public List<TreeNode3> getChildren() {
        // Returns the live root list, not a copy.
        return roots;
    }

    public List<TreeNode3> getItems() {
        // Returns a snapshot of all keyed items in insertion order, hidden ones included;
        // getPublicItems filters those out.
        return new ArrayList<>(items.values());
    }

    public List<TreeNode3> getFlatItems() {
        return getItems();
    }

    public List<TreeNode3> getNodes() {
        return getItems();
    }

    public List<TreeNode3> getPublicItems() {
        List<TreeNode3> result = new ArrayList<>();
        for (TreeNode3 item : items.values()) {
            if (!item.isHidden()) {
                result.add(item);
            }
        }
        return result;
    }

    public Map<String, List<TreeNode3>> getItemsByGroup() {
        return itemsByGroup;
    }

    public void registerPendingRef(ReferenceLink link) {
        pendingRefs.add(link);
    }

    public void refreshTree() {
        // Pending references that now resolve to an item are dropped, and unresolved ones stay for
        // a later refresh.
        pendingRefs.removeIf(link -> link.asItem() != null);
        notifyChanged();
    }

    public void refreshItems() {
        for (TreeNode3 item : items.values()) {
            item.clearVisible();
        }
    }

    public void resetItems() {
        for (TreeNode3 item : items.values()) {
            item.resetFlags();
        }
    }

    public void notifyChanged() {
        changes++;
    }

    public void addCustomWord(String word) {
        if (word != null && !word.isEmpty()) {
            customWords.add(word);
        }
    }

    public void addTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
    }

    public void updateLevelPrefix(String prefix) {
        // Keeps the longest prefix seen, so an equal or shorter one is ignored. For example, "1."
        // then "1.2." keeps "1.2.", and a later "3." changes nothing.
        if (prefix != null && prefix.length() > levelPrefix.length()) {
            levelPrefix = prefix;
        }
    }

    public void markUsed(BitSet bits) {
        // Marks this document in the caller's bit set at its creation index.
        bits.set(index);
    }

    @Override
    public String toString() {
        // The title starts out as the name unless the copy constructor takes the source's title.
        return title;
    }
}
