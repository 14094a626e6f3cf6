package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Central registry of all {@link Item2} parameters, correlator tags, and category mappings.
 *
 * <p><b>Lookup lifecycle:</b></p>
 * <ol>
 *   <li>After {@link #load(Node, LayeredProperties)} the registry is populated with all items.</li>
 *   <li>Call {@link #getPlainEntries()}, {@link #getSpecialEntries()}, or
 *       {@link #getEntriesFor(Project)} to query subsets.</li>
 *   <li>Call {@link #findByName(String)} or {@link #findNamed(String)} for name-based lookup.</li>
 * </ol>
 */
public class ParameterRegistry {

    // ------------------------------------------------------------------ //
    //  Fields                                                             //
    // ------------------------------------------------------------------ //

    /** Strict flag read from the loaded document. */
    private boolean strict = false;

    /** Main index: parameter name -> {@link Item2}. */
    protected final Map<String, Item2> entriesByName = new HashMap<>();

    /** Internally-managed (hidden) items, moved out of {@link #entriesByName} after loading. */
    private final Map<String, Item2> internalEntries = new HashMap<>();

    /** Root-level leaf entries: name -> {@link ElementNode}. */
    private final Map<String, ElementNode> rootEntries = new HashMap<>();

    /** Category-level leaf entries: group -> (name -> {@link ElementNode}). */
    private final Map<String, Map<String, ElementNode>> groupedEntries = new HashMap<>();

    /** Cached flat list (lazily rebuilt). */
    private List<Item2> flatList;

    /** Second cached list, cleared together with {@link #flatList}. */
    private List<Item2> cachedList;

    // ------------------------------------------------------------------ //
    //  Additional state                                                   //
    // ------------------------------------------------------------------ //

    private final List<Item2> allEntries = new ArrayList<>();
    private List<Item2> plainEntries = null;
    private List<Item2> specialEntries = null;
    private Graph mapping = new Graph();
    private final TagRegistry tagRegistry = new TagRegistry(null);
    private Map<String, Item2> namedLookup = new HashMap<>();
    private boolean initialized;
    private final SortedSet<String> sortedNames = new TreeSet<>();
    private OrderedNameList wordSet = new OrderedNameList();
    private final int mode;
    private Map<String, Item2> secondaryLookup = new HashMap<>();
    private final Map<Category3, List<Item2>> byCategory = new HashMap<>();

    // ------------------------------------------------------------------ //
    //  Constructors                                                       //
    // ------------------------------------------------------------------ //

    /**
     * Default constructor: mode 0 (standard behaviour).
     */
    public ParameterRegistry() {
        this.mode = 0;
    }

    /**
     * Creates a registry in the given mode; a positive mode makes
     * {@link #getEntriesFor(Project)} return every entry.
     */
    public ParameterRegistry(int mode) {
        this.mode = mode;
    }

    // ------------------------------------------------------------------ //
    //  Registration                                                       //
    // ------------------------------------------------------------------ //

    /**
     * Registers a parameter entry under the given name.
     *
     * <p>Hidden entries go to {@link #internalEntries}, plain and reference entries to
     * {@link #entriesByName}, and leaf nodes to {@link #rootEntries} or
     * {@link #groupedEntries}.</p>
     *
     * @param name  the parameter name; blank names are ignored
     * @param param the {@link Item2} to register
     */
    public void register(String name, Item2 param) {
        Messages[] memSnap = SeriesBase.getCache();
        if (name == null) {
            DebugLog.logLine(strings[13]);
            return;
        }
        name = name.trim();
        if (name.length() == 0) {
            DebugLog.logLine(strings[18]);
            return;
        }
        if (param.isHidden()) {
            internalEntries.put(name, param);
            if (memSnap != null) {
                clearCaches();
                return;
            }
        }
        if (param.getClass() == Item2.class) {
            entriesByName.put(name, param);
            if (memSnap != null) {
                clearCaches();
                return;
            }
        }
        if (param.getClass() == ReferenceNode.class) {
            entriesByName.put(name, param);
            if (memSnap != null) {
                clearCaches();
                return;
            }
        }
        if (param.getClass() == ElementNode.class) {
            registerLeaf(name, (ElementNode) param);
            if (memSnap == null) {
                DebugLog.logLabeled(strings[19], (Object) name);
            }
        } else {
            DebugLog.logLabeled(strings[19], (Object) name);
        }
        clearCaches();
    }

    /**
     * Registers the same entry under each of the given names.
     *
     * @param names the names to register the entry under
     * @param param the {@link Item2} to register
     */
    public void registerAll(List<String> names, Item2 param) {
        Messages[] memSnap = SeriesBase.getCache();

        Iterator nameIt = names.iterator();

        while (nameIt.hasNext()) {
            String name = (String) nameIt.next();
            this.register(name, param);
            if (memSnap == null) {
                break;
            }
        }

    }

    private void registerLeaf(String name, ElementNode param) {
        Messages[] memSnap = SeriesBase.getCache();
        if (param.getGroup() == null) {
            rootEntries.put(name.trim(), param);
            if (memSnap != null) {
                return;
            }
        }
        putNested(param.getGroup(), name, param);
    }

    private void putNested(String category, String name, ElementNode item) {
        if (category == null) {
            registerLeaf(name, item);
            return;
        }
        Map<String, ElementNode> bucket = groupedEntries.get(category);
        if (bucket == null) {
            bucket = new HashMap<>();
            groupedEntries.put(category, bucket);
        }
        bucket.put(name, item);
    }

    /** Looks up a leaf entry from the root tree by name. */
    ElementNode findLeaf(String name) {
        return rootEntries.get(name);
    }

    /** Looks up a leaf entry from a grouped tree by category and name. */
    public ElementNode findNested(String category, String name) {
        Map<String, ElementNode> bucket = groupedEntries.get(category);
        if (bucket == null) {
            return null;
        }
        return bucket.get(name);
    }

    /**
     * Returns a human-readable diagnostic summary string.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Removes all registered parameters and lookups from this registry.
     */
    public void reset() {
        allEntries.clear();
        specialEntries = null;
        plainEntries = null;
        entriesByName.clear();
        clearCaches();
    }

    /**
     * Invalidates internal caches so that they are rebuilt on next access.
     */
    public void clearCaches() {
        flatList = null;
        cachedList = null;
    }

    // ------------------------------------------------------------------ //
    //  Bulk loading from XML                                              //
    // ------------------------------------------------------------------ //

    /**
     * Loads all parameters, correlators, and category defaults from an XML document.
     *
     * @param compareRoot   the XML node; when {@code null} this method returns immediately
     * @param parentContext the configuration context passed to each parameter
     */
    public void load(Node compareRoot, LayeredProperties parentContext) {
        Messages[] memSnap = SeriesBase.getCache();
        reset();
        if (compareRoot == null) {
            return;
        }
        strict = compareRoot.getBooleanAttrOr(strings[24], Session.isEnabled());
        Node poly = compareRoot.findElementByName(strings[12]);
        if (poly == null) {
            poly = compareRoot.findElementByName(strings[8]);
        }
        if (poly == null) {
            return;
        }
        getTagSet().load(compareRoot);
        Iterator itemIt = poly.getChildElementsByNames(new String[]{strings[21], strings[23]}).iterator();

        while (true) {
            if (itemIt.hasNext()) {
                Node cand = (Node) itemIt.next();
                List<String> names = Item2.readNames(cand);
                Item2 param = new Item2(names);
                param.configure(this, null, cand, parentContext);
                registerAll(names, param);
                addEntry(param);
                if (memSnap == null) {
                    break;
                }
                continue;
            }
            moveHiddenEntries();
            break;
        }

        Node lake = compareRoot.findElementByName(strings[11]);
        if (lake != null) {
            List<Node> edges = lake.getChildElementsByName(strings[7]);
            for (Node edge : edges) {
                String use = edge.setAttr(strings[3], null);
                String roles = edge.setAttr(strings[2], null);
                if (FeatureFlags.isEnabled(strings[29])) {
                    ErrorReporter.logObjectText(LogLevel.INFO, edge);
                }

                Iterator targetIt = TextSplitter.splitWords(roles).iterator();

                while (targetIt.hasNext()) {
                    String target = (String) targetIt.next();
                    mapping.addEdge(use, target);
                    if (memSnap == null) {
                        break;
                    }
                }

                if (memSnap == null) {
                    break;
                }
            }
        }

        List<Node> presets = poly.getChildElementsByName(strings[27]);
        if (presets != null && presets.size() > 0) {
            Iterator presetIt = getFlatEntries().iterator();

            while (true) {
                if (!presetIt.hasNext()) {
                    presetIt = presets.iterator();
                    break;
                }
                ((Item2) presetIt.next()).rebuild();
                if (memSnap == null) {
                    break;
                }
            }

            // First pass: apply each preset's depth to the entries it names.
            boolean presetsDone = true;
            while (presetIt.hasNext()) {
                Node preset = (Node) presetIt.next();
                int depth = preset.getIntAttr(strings[31], 0);
                String[] idSpecs = preset.outerHtml().split(strings[28]);
                if (memSnap == null) {
                    presetsDone = false;
                    break;
                }

                for (int index = 0; index < idSpecs.length; index++) {
                    Item2 slot = getEntry(idSpecs[index]);
                    if (slot != null) {
                        slot.setDepth(depth);
                    }
                }
            }

            if (presetsDone) {
                tagRegistry.register(new Cache(strings[10], null));
                tagRegistry.register(new Cache(strings[15], null));
                tagRegistry.register(new Cache(strings[17], null));
                addFlagged();

                // Second pass: fill the tag chosen by each preset's category with the linked entries.
                Iterator categoryIt = presets.iterator();

                while (categoryIt.hasNext()) {
                    Node preset = (Node) categoryIt.next();
                    int category = preset.getIntAttr(strings[32], 0);
                    if (memSnap == null) {
                        return;
                    }

                    Cache tag;
                    if (category == 0) {
                        tag = tagRegistry.findEnabled(strings[9]);
                    } else if (category == 1) {
                        tag = tagRegistry.findEnabled(strings[1]);
                        if (memSnap == null) {
                            tag = tagRegistry.findEnabled(strings[17]);
                        }
                    } else {
                        tag = tagRegistry.findEnabled(strings[17]);
                    }

                    tag.clear();
                    String[] idSpecs = preset.outerHtml().split(strings[30]);

                    for (int index = 0; index < idSpecs.length; index++) {
                        Item2 under = getEntry(idSpecs[index]);
                        if (under != null) {
                            Item2 child = under.getLink();
                            while (child != null) {
                                tag.addTag(child);
                                child = child.getLink();
                            }
                        }
                    }
                }
            }
        }

        resolveAll();
    }

    private void moveHiddenEntries() {
        Messages[] memSnap = SeriesBase.getCache();
        List<String> hidden = new ArrayList<>();
        Iterator entryIt = entriesByName.entrySet().iterator();

        while (entryIt.hasNext()) {
            Map.Entry keyVal = (Map.Entry) entryIt.next();
            String key = (String) keyVal.getKey();
            Item2 value = (Item2) keyVal.getValue();
            boolean isHidden = value.isHidden();
            if (memSnap == null) {
                if (isHidden) {
                    entriesByName.remove((String) entryIt.next());
                }
                return;
            }
            if (isHidden) {
                hidden.add(key);
                internalEntries.put(key, value);
            }
        }

        Iterator hiddenIt = hidden.iterator();

        while (hiddenIt.hasNext()) {
            String key = (String) hiddenIt.next();
            entriesByName.remove(key);
            if (memSnap == null) {
                return;
            }
        }

        if (hidden.size() > 0 && !FeatureFlags.isEnabled(strings[4])) {
            List<Item2> doomed = new ArrayList<>();
            Iterator itemIt = allEntries.iterator();

            while (itemIt.hasNext()) {
                Item2 item = (Item2) itemIt.next();
                item.refreshStatus();
                boolean deprecated = item.isDeprecated();
                if (memSnap == null) {
                    break;
                }
                if (deprecated) {
                    doomed.add(item);
                }
            }

            allEntries.removeAll(doomed);
            specialEntries = null;
            plainEntries = null;
        }
    }

    /**
     * Adds every flagged entry of the flat list to the tag registered
     * under its lookup key, if that tag exists.
     */
    private void addFlagged() {
        Messages[] memSnap = SeriesBase.getCache();
        Cache flagged = tagRegistry.findEnabled(strings[6]);
        if (flagged == null) {
            return;
        }
        Iterator itemIt = getFlatEntries().iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            if (item.isFlagged()) {
                flagged.addTag(item);
            }
            if (memSnap == null) {
                break;
            }
        }
    }

    /**
     * Shifts the order of every visible entry so that the highest order becomes zero.
     */
    void adjustOffsets() {
        int maxOffset = 0;
        Messages[] memSnap = SeriesBase.getCache();
        Iterator itemIt = getAllEntries().iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            boolean isHidden = item.isHidden();
            if (memSnap == null) {
                if (isHidden) {
                    Item2 next = (Item2) itemIt.next();
                    if (!next.isHidden()) {
                        next.setOrder(next.getOrder() - maxOffset);
                    }
                }
                return;
            }
            if (!isHidden) {
                maxOffset = Math.max(maxOffset, item.getOrder());
            }
        }

        itemIt = getAllEntries().iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            if (!item.isHidden()) {
                item.setOrder(item.getOrder() - maxOffset);
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Lookup                                                             //
    // ------------------------------------------------------------------ //

    /**
     * Returns the {@link Item2} for the given name, or {@code null} if not registered.
     */
    public Item2 getEntry(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        name = name.trim();
        if (name.length() == 0) {
            return null;
        }
        Item2 item = entriesByName.get(name);
        if (item != null) {
            return item;
        }
        return findNamed(name);
    }

    /**
     * Returns the first {@link Item2} found for any of the given names, or {@code null}.
     */
    public Item2 findFirst(List<String> names) {
        Messages[] memSnap = SeriesBase.getCache();
        if (names != null && !names.isEmpty()) {
            for (String name : names) {
                Item2 found = entriesByName.get(name.trim());
                if (found != null) {
                    return found;
                }
                if (memSnap == null) {
                    break;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first entry of the flat list whose {@link Item2#getKey()} equals
     * the trimmed name, or {@code null}.
     */
    public Item2 findByName(String name) {
        Messages[] memSnap = SeriesBase.getCache();
        if (name == null) {
            return null;
        }
        name = name.trim();
        if (name.length() == 0) {
            return null;
        }
        for (Item2 item : getFlatEntries()) {
            String key = item.getKey();
            check: {
                if (key == null) {
                    DebugLog.logLabeled(strings[25], (Object) item.getName());
                    if (memSnap != null) {
                        break check;
                    }
                }
                if (key.equals(name)) {
                    return item;
                }
            }
            if (memSnap == null) {
                break;
            }
        }
        return null;
    }

    /**
     * Looks up the first valid {@link Item2} from a list of alternative names.
     */
    public Item2 findFirstByName(List<String> nameList) {
        Messages[] memSnap = SeriesBase.getCache();
        if (nameList == null) {
            return null;
        }
        for (String name : nameList) {
            Item2 item = findByName(name);
            if (item != null) {
                return item;
            }
            if (memSnap == null) {
                break;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ //
    //  Key-based lookup                                                   //
    // ------------------------------------------------------------------ //

    /**
     * Looks up an entry by the decoded {@code nameKey}; when decoding fails, falls back
     * to {@code hexKey}, first by key (only if {@code nameKey} is blank) and then by name.
     */
    public Item2 lookup(String hexKey, String nameKey) {
        try {
            try {
                return getEntry(HexCodec2.decode(nameKey));
            } catch (Exception e) {
                Item2 found = null;
                check: {
                    try {
                        if (nameKey != null && !nameKey.isEmpty()) {
                            break check;
                        }
                    } catch (Exception e1) {
                        throw wrapException(e1);
                    }
                    found = findByName(hexKey);
                }
                if (found == null) {
                    found = getEntry(hexKey);
                }
                return found;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Returns the total number of registered parameters.
     */
    public int size() {
        return entriesByName.size();
    }

    /**
     * Returns the tag registry for correlator annotations.
     */
    public TagRegistry getTagSet() {
        return tagRegistry;
    }

    /**
     * Resolves every top-level entry after loading.
     */
    private void resolveAll() {
        Item2[] all = new Item2[0];
        Messages[] memSnap = SeriesBase.getCache();
        Iterator itemIt = allEntries.iterator();

        while (itemIt.hasNext()) {
            ((Item2) itemIt.next()).resolve(all);
            if (memSnap == null) {
                break;
            }
        }

    }

    /**
     * Registers a named parameter with a string key; a duplicate key is logged and replaced.
     */
    void putNamed(String key, Item2 entry) {
        if (namedLookup.get(key) != null) {
            DebugLog.logLabeled(strings[5], (Object) key);
        }
        namedLookup.put(key, entry);
    }

    /**
     * Looks up a named parameter by string key.
     */
    public Item2 findNamed(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        return namedLookup.get(key);
    }

    /**
     * Iterates all parameters and applies the given visitor to each.
     */
    public void visitAll(PolicyEvaluator policyEnforcer, Page page, Rating rating, boolean force) {
        Messages[] memSnap = SeriesBase.getCache();
        Iterator itemIt = allEntries.iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            policyEnforcer.propagate(item, page, rating, force);
            if (memSnap == null) {
                break;
            }
        }

    }

    /**
     * Iterates all parameters and applies the given visitor to each,
     * without applying a rating restriction.
     */
    public void visitAllWith(PolicyEvaluator visitor, Page page) {
        Messages[] memSnap = SeriesBase.getCache();
        Iterator itemIt = allEntries.iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            visitor.refresh(item, page);
            if (memSnap == null) {
                break;
            }
        }
    }

    /**
     * Not supported by this registry; always returns {@code null}.
     */
    public Map<String, List<Item2>> getCategoryMap() {
        return null;
    }

    /**
     * Not supported by this registry; always returns {@code null}.
     */
    BitSet bitsFor(Category category) {
        return null;
    }

    // ------------------------------------------------------------------ //
    //  Lookup helpers                                                     //
    // ------------------------------------------------------------------ //

    /**
     * Adds a parameter to the internal list and clears the cached views.
     */
    void addEntry(Item2 entry) {
        allEntries.add(entry);
        specialEntries = null;
        plainEntries = null;
        flatList = null;
    }

    /**
     * Returns the list of all top-level items.
     */
    public List<Item2> getAllEntries() {
        return allEntries;
    }

    /**
     * Returns a filtered subset of parameter list for the given context.
     */
    public List<Item2> getEntriesFor(Project ctx) {
        Messages[] memSnap = SeriesBase.getCache();
        if (mode > 0) {
            return allEntries;
        }
        CryptoPolicy policy = ctx.getPrinterQueue();
        List<Item2> candidates = new ArrayList<>();
        Iterator itemIt = allEntries.iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            if (policy.isStrictMode(Standard.PILAR) && item.isPilarLevel()) {
                candidates.add(item);
            }
            if (policy.isStrictMode(Standard.NIST) && item.isNistLevel()) {
                candidates.add(item);
            }
            if (memSnap == null) {
                break;
            }
        }

        return candidates;
    }

    /**
     * Returns the top-level entries that are not NIST-level, lazily computed and cached.
     */
    public List<Item2> getPlainEntries() {
        Messages[] memSnap = SeriesBase.getCache();
        if (plainEntries == null) {
            plainEntries = new ArrayList<>();

            Iterator itemIt = allEntries.iterator();

            while (itemIt.hasNext()) {
                Item2 item = (Item2) itemIt.next();
                if (!item.isNistLevel()) {
                    plainEntries.add(item);
                }

                if (memSnap == null) {
                    break;
                }
            }
        }

        return plainEntries;
    }

    /**
     * Returns the top-level NIST-level entries, lazily computed and cached.
     */
    public List<Item2> getSpecialEntries() {
        Messages[] memSnap = SeriesBase.getCache();
        if (specialEntries == null) {
            specialEntries = new ArrayList<>();

            Iterator itemIt = allEntries.iterator();

            while (itemIt.hasNext()) {
                Item2 item = (Item2) itemIt.next();
                if (item.isNistLevel()) {
                    specialEntries.add(item);
                }

                if (memSnap == null) {
                    break;
                }
            }
        }

        return specialEntries;
    }

    /**
     * Returns all items in a flattened (depth-first) list, lazily computed and cached.
     */
    public List<Item2> getFlatEntries() {
        Messages[] memSnap = SeriesBase.getCache();
        if (flatList == null) {
            flatList = new ArrayList<>();
            Iterator itemIt = allEntries.iterator();

            while (itemIt.hasNext()) {
                Item2 item = (Item2) itemIt.next();
                if (memSnap == null) {
                    return flatList;
                }
                flattenInto(flatList, item);
            }
        }

        return flatList;
    }

    /**
     * Flattens a tree of parameters into the given list; reference nodes are not descended into.
     */
    private void flattenInto(List<Item2> pile, Item2 orbit) {
        Messages[] memSnap = SeriesBase.getCache();
        pile.add(orbit);
        if (orbit instanceof ReferenceNode) {
            return;
        }
        for (Item2 emb : orbit.getChildren()) {
            flattenInto(pile, emb);
            if (memSnap == null) {
                break;
            }
        }
    }

    /**
     * Returns whether the strict mode flag is enabled.
     */
    boolean isStrict() {
        return strict;
    }

    /**
     * Attaches a child parameter to a parent.
     */
    public void attach(Item2 parent, Item2 child) {
        parent.addChild(child);
        register(child.getName(), child);
        flatList = null;
    }

    // ------------------------------------------------------------------ //
    //  Constants                                                          //
    // ------------------------------------------------------------------ //

    /**
     * Diagnostic description label, initialised in the static block.
     */
    private static final String description;

    // ------------------------------------------------------------------ //
    //  Secondary lookups and matching                                     //
    // ------------------------------------------------------------------ //

    /**
     * Returns {@code true} if any parameter for the context's settings matches the given
     * selection state and {@link RuleContext}.
     */
    public boolean matches(SelectionState selectionState, RuleContext filterContext) {
        Messages[] memSnap = SeriesBase.getCache();
        Iterator itemIt = getEntriesFor(filterContext.getSettings()).iterator();

        while (itemIt.hasNext()) {
            Item2 item = (Item2) itemIt.next();
            boolean matched = item.matches(selectionState, filterContext);
            if (memSnap == null) {
                return matched;
            }

            if (matched) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the given entry against the context's profile; the first call collects
     * the tags of all top-level entries.
     */
    boolean matchesEntry(Item2 item, RuleContext filterContext) {
        Messages[] memSnap = SeriesBase.getCache();
        if (!initialized) {
            Set allTags = new HashSet<>(PathRegistry.getAll());

            Iterator entryIt = getAllEntries().iterator();

            while (true) {
                if (entryIt.hasNext()) {
                    ((Item2) entryIt.next()).addTagsTo(allTags);
                    if (memSnap == null) {
                        break;
                    }
                    continue;
                }
                initialized = true;
                break;
            }
        }

        return item.matchesProfile(filterContext.getProfile());
    }

    public void putSecondary(String name, Item2 param) {
        secondaryLookup.put(name, param);
    }

    public Item2 getSecondary(String name) {
        return secondaryLookup.get(name);
    }

    public void onCategory(Category3 category, Item2 param) {
    }

    public void addSortedName(String name) {
        sortedNames.add(NameNormalizer.normalize(name));
    }

    public void addWord(String word) {
        wordSet.add(word);
    }

    public Collection<String> getWords() {
        return wordSet.getItems();
    }

    /**
     * Logs the nodes, categories and layer names of every entry in the flat list.
     */
    public void logTags() {
        Messages[] memSnap = SeriesBase.getCache();
        Iterator entryIt = getFlatEntries().iterator();

        while (entryIt.hasNext()) {
            Item2 cur = (Item2) entryIt.next();
            Set nodes = cur.getLayerNames();
            String out = "";
            if (memSnap == null) {
                for (LayerName name : (Set<LayerName>) nodes) {
                    out = out + name.getShortName() + " ";
                    return;
                }
                DebugLog.logFormat(strings[22], cur.getName(), out);
                return;
            }
            if (nodes == null) {
                out = strings[14];
            } else {
                for (ResourceNode node : (Set<ResourceNode>) nodes) {
                    out = out + node.getPrimaryName() + " ";
                }
            }
            DebugLog.logFormat(strings[26], cur.getName(), out);
        }

        entryIt = getFlatEntries().iterator();

        while (entryIt.hasNext()) {
            Item2 cur = (Item2) entryIt.next();
            Set categories = cur.getCategories();
            String out = "";
            if (categories == null) {
                out = strings[0];
            } else {
                for (Category cat : (Set<Category>) categories) {
                    out = out + cat.getLabel() + " ";
                }
            }
            DebugLog.logFormat(strings[16], cur.getName(), out);
        }

        entryIt = getFlatEntries().iterator();

        while (entryIt.hasNext()) {
            Item2 cur = (Item2) entryIt.next();
            Set layerNames = cur.getLayerNames();
            String out = "";
            if (layerNames == null) {
                out = strings[0];
            } else {
                for (LayerName name : (Set<LayerName>) layerNames) {
                    out = out + name.getShortName() + " ";
                }
            }
            DebugLog.logFormat(strings[22], cur.getName(), out);
        }
    }

    // ------------------------------------------------------------------ //
    //  String pool                                                        //
    // ------------------------------------------------------------------ //

    private static final String[] strings;

    // Decodes the packed string pool: each part is prefixed by its length and
    // XOR-ed with a rotating seven-value key combined with a per-block base.
    static {
        String[] pool = new String[33];
        java.util.Arrays.fill(pool, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int base = 109;
        boolean secondBlock = false;

        while (true) {
            if (packedLength == 0) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int keyValue;
                switch (pos % 7) {
                    case 0:
                        keyValue = 17;
                        break;
                    case 1:
                        keyValue = 68;
                        break;
                    case 2:
                        keyValue = 115;
                        break;
                    case 3:
                        keyValue = 87;
                        break;
                    case 4:
                        keyValue = 51;
                        break;
                    case 5:
                        keyValue = 56;
                        break;
                    default:
                        keyValue = 99;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ keyValue));
                pos++;
            } while (pos < chars.length);

            pool[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0003';
            offset = -1;
            base = 80;
            secondBlock = true;
        }

        strings = pool;
        description = Messages.localize(strings[20], TextStyle.Upper);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public List<Item2> getItems() {
        return getAllEntries();
    }

    public List<Item2> getCategories() {
        return getAllEntries();
    }

    public List<Item2> getNodes() {
        return getAllEntries();
    }

    public List<Item2> getItemsFor(Project ctx) {
        return getEntriesFor(ctx);
    }

    public List<Item2> itemsFor(Project ctx) {
        return getEntriesFor(ctx);
    }

    public List<Item2> allItems() {
        return getAllEntries();
    }

    public Item2 getItem(String name) {
        return getEntry(name);
    }

    public List<Item2> getExtraItems() {
        return getSpecialEntries();
    }

    public Item2 findItem(String name) {
        return getEntry(name);
    }

    public Item2 findItem(String hexKey, String nameKey) {
        return lookup(hexKey, nameKey);
    }

    public Item2 findNode(String name) {
        return getEntry(name);
    }

    public Item2 findByKey(String key) {
        return findByName(key);
    }

    public Item2 find(String name, String category) {
        return findNested(category, name);
    }

    public Item2 secondary(String name) {
        return getSecondary(name);
    }
}
