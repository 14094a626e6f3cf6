/*
 * Carries the state a report definition is written with along a chain of contexts. Root contexts
 * are made with a printer or a CSV writer. Child contexts add a section and a bound tag value, and
 * they read output, tag, entry, filter and section attributes from their parent when their own is
 * unset. Lookups resolve space-separated or wildcard names against the project into model items,
 * and filters narrow lists to what the section allows. Output goes to the printer when the chain
 * has one, else to the CSV writer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The context a report definition is written in: the model, the definition section at hand, the output
 * (a printer or a CSV writer), the run's variables and the entry a tag stands for. A child context reads
 * what it does not set from its parent. Also holds switches the code reads (non-null on the normal path).
 */
public class ColorWriterHelper {
    /**
     * One array of five ints, all zero at start, shared by every instance. All the accessors below
     * return this same array, so a write through one is seen through the others.
     */
    private static int[] flags = new int[5];

    /**
     * Null for a root context. Every inheriting getter climbs through it until it finds a set
     * value.
     */
    private final ColorWriterHelper parent;
    private final Project context;
    private final BlockNode section;
    /**
     * Never null after construction, and shared by reference. Child contexts take the parent's
     * map, so an entry put by setSelection anywhere in the chain is seen by all of them and by the
     * caller that passed the map in.
     */
    private final Map<String, String> variables;
    /**
     * Only root contexts set one of these outputs at construction. A child leaves both null and
     * uses its ancestors' output.
     */
    private ConsoleSink printer;
    private CsvWriter csvWriter;
    /**
     * Set by setTagValue or setText. While it is null, the parent's value is used.
     */
    private Object tagValue;
    private Node2 entry;
    private String filter;

    /**
     * Root context writing CSV records. Its section is null, so attribute lookups return null
     * until a child with a section is made.
     */
    public ColorWriterHelper(Project context, CsvWriter csvWriter, Map<String, String> variables) {
        this(null, context, null, variables);
        this.csvWriter = csvWriter;
    }

    public ColorWriterHelper(Project context, ConsoleSink printer, Map<String, String> variables) {
        this(null, context, null, variables);
        this.printer = printer;
    }

    /**
     * Child context for a nested section. It shares the project and the variable map, has its own
     * section, and has no output, tag or filter of its own until one is set.
     */
    public ColorWriterHelper(ColorWriterHelper parent, BlockNode section) {
        this(parent, parent.context, section, parent.variables);
    }

    /**
     * Copy that keeps the outer section but becomes its child, so a tag bound here shadows the
     * outer one without changing it.
     */
    protected ColorWriterHelper(ColorWriterHelper outer) {
        this(outer, outer.context, outer.section, outer.variables);
    }

    private ColorWriterHelper(ColorWriterHelper parent, Project context, BlockNode section,
            Map<String, String> variables) {
        this.parent = parent;
        this.context = context;
        this.section = section;
        // A null map is replaced, so later puts never fail.
        this.variables = variables == null ? new HashMap<>() : variables;
    }

    public static int[] checkpoint() {
        return flags;
    }

    public static int[] computeFlags() {
        return flags;
    }

    public static int[] getCache() {
        return flags;
    }

    public static int[] getFlagArray() {
        return flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getIntCache() {
        return flags;
    }

    public static int[] getState() {
        return flags;
    }

    public static int[] loadCounts() {
        return flags;
    }

    public static int[] lookupTable() {
        return flags;
    }

    public static int[] probe() {
        return flags;
    }

    public static int[] sentinelFlags() {
        return flags;
    }

    /**
     * Replaces the shared array for all instances. Arrays returned earlier still point to the old
     * one.
     */
    public static void reset(int[] values) {
        flags = values;
    }

    public Project getMainContext() {
        return context;
    }

    public Project getProject() {
        return context;
    }

    /**
     * A fresh list, so callers can change it without touching the page manager's items.
     */
    public List<ModelNode> allNodes() {
        return new ArrayList<>(context.getPageManager().getAllItems());
    }

    public ModelNode findNode(String name) {
        return Destinations.findNode(context, name);
    }

    public Page findPage(String name) {
        return Destinations.findPage(context, name);
    }

    public List<Page> getAllPages() {
        return context.getEventBus().getPages();
    }

    public List<Category3> getAllCategories() {
        return context.getPageList();
    }

    public List<Category5> getAllFolders() {
        return context.getPageManager().getGroups();
    }

    public List<Card> getAllCards() {
        return context.getConfigStore().getItems();
    }

    public List<Axis> getAllClasses() {
        return context.getNetworkService().getItems();
    }

    public List<LayerName> getAllLayers() {
        return CatalogRegistry.getEntries();
    }

    /** The definition section this context writes. */
    public BlockNode getSection() {
        return section;
    }

    public BlockNode getBlock() {
        return section;
    }

    public BlockNode getConfig() {
        return section;
    }

    public Project getContext() {
        return context;
    }

    public BlockNode getCurrentRecord() {
        return section;
    }

    /**
     * Takes the nearest printer up the chain. The result is null when no ancestor has one, as in a
     * chain rooted at the CSV constructor.
     */
    public ConsoleSink getPrinter() {
        if (printer == null && parent != null) {
            return parent.getPrinter();
        }
        return printer;
    }

    public void setPrinter(ConsoleSink printer) {
        this.printer = printer;
    }

    /** Where a repeated section's rendered entries go: this context's output. */
    public ReportSink getSink() {
        // A new sink on each call, bound to this context.
        return new ReportSink(this);
    }

    public CsvWriter getCsvWriter() {
        if (csvWriter == null && parent != null) {
            return parent.getCsvWriter();
        }
        return csvWriter;
    }

    /** Binds this context to the value a tag stands for and the record it comes from. */
    public void setTagValue(Object value, Node2 entry) {
        this.tagValue = value;
        this.entry = entry;
    }

    public Object getTagValue() {
        // Stops at the first non-null value up the chain, whatever its type. By contrast, current
        // skips values of other types.
        if (tagValue == null && parent != null) {
            return parent.getTagValue();
        }
        return tagValue;
    }

    /**
     * The record of the nearest bound tag. getNode, getCategory and getLayer read its parts, and
     * they return null when no context in the chain has one.
     */
    private Node2 entry() {
        if (entry == null && parent != null) {
            return parent.entry();
        }
        return entry;
    }

    public ModelNode getNode() {
        Node2 e = entry();
        return e == null ? null : e.getKind();
    }

    public Category getCategory() {
        Node2 e = entry();
        return e == null ? null : e.getRole();
    }

    public LayerName getLayer() {
        Node2 e = entry();
        return e == null ? null : e.getParent();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        if (filter == null && parent != null) {
            return parent.getFilter();
        }
        return filter;
    }

    /**
     * The printer wins over the CSV writer. With neither in the chain, the text is dropped.
     */
    public void writeText(String text) {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printText(text);
        } else if (getCsvWriter() != null) {
            getCsvWriter().writeString(text);
        }
    }

    public void writeNewline() {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printNewline();
        } else if (getCsvWriter() != null) {
            // For CSV output, a newline closes the current record.
            getCsvWriter().endRecord();
        }
    }

    public void writeLine(String text) {
        writeText(text);
        writeNewline();
    }

    /**
     * Without a printer the scale is ignored and the text is written as a full line, which in CSV
     * ends the record.
     */
    public void writeScaled(double scale, String text) {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printScaled(scale, text);
        } else {
            writeLine(text);
        }
    }

    /**
     * Reads one section attribute, climbing to the parent when this context has no section or its
     * section lacks it. The result is null at a root without it. Every pattern, format, filter and
     * key getter below returns this same value.
     */
    private String attribute() {
        if (section != null && section.hasAttr("")) {
            return section.getAttribute("");
        }
        return parent == null ? null : parent.attribute();
    }

    /**
     * Searches up the chain for the nearest tag value of the given type. A value of another type
     * here does not stop the search, and the result is null if nothing matches.
     */
    private <T> T current(Class<T> type) {
        if (type.isInstance(tagValue)) {
            return type.cast(tagValue);
        }
        return parent == null ? null : parent.current(type);
    }

    /**
     * Splits the names into words and looks each one up, keeping input order. Names that find
     * nothing are dropped, and only the first of any duplicates is kept. Null names give an empty
     * list. Example: "a b a x" with x unknown gives [A, B].
     */
    private static <T> List<T> resolve(String names, Function<String, T> lookup) {
        List<T> result = new ArrayList<>();
        if (names != null) {
            for (String name : TextSplitter.splitWords(names)) {
                T item = lookup.apply(name);
                if (item != null && !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** The items whose name matches a wildcard name (* and ?); null for a plain name. */
    private static <T> List<T> named(Collection<? extends T> all, String name, Function<T, String> nameOf) {
        if (name == null || (name.indexOf('*') < 0 && name.indexOf('?') < 0)) {
            return null;
        }
        // The whole name is quoted, then the quote is closed and reopened around each wildcard, so
        // only .* and . act as pattern syntax. Example: "Pa*" matches "page" and "PA" but not
        // "xPa", because matches needs the whole name.
        Pattern pattern = Pattern.compile(Pattern.quote(name).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
                Pattern.CASE_INSENSITIVE);
        List<T> result = new ArrayList<>();
        for (T item : all) {
            // A null name is matched as the text null.
            if (pattern.matcher(String.valueOf(nameOf.apply(item))).matches()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A null allowed collection means no filter, and the same list comes back rather than a copy.
     * Otherwise a copy keeps the order of items but only the members found in allowed.
     */
    private static <T> List<T> keep(List<T> items, Collection<?> allowed) {
        if (allowed == null || items == null) {
            return items;
        }
        List<T> result = new ArrayList<>(items);
        result.retainAll(allowed);
        return result;
    }

    public String getCardPattern() { return attribute(); }
    public String getFolderPattern() { return attribute(); }
    public String getModelPattern() { return attribute(); }
    public String getCategoryPattern() { return attribute(); }
    public String getComponentPattern() { return attribute(); }
    public String getItem2Pattern() { return attribute(); }
    public String getCellPattern() { return attribute(); }
    public String getLayerPattern() { return attribute(); }
    public String getColumnPattern() { return attribute(); }
    public String getAxisPattern() { return attribute(); }
    public String getGroupPattern() { return attribute(); }
    public String getEmptyPattern() { return attribute(); }
    public String getResourcePattern() { return attribute(); }
    public String fieldFormat() { return attribute(); }
    public String kindFormat() { return attribute(); }
    public String memberFormat() { return attribute(); }
    public String typeFormat() { return attribute(); }
    public String kindFilter() { return attribute(); }
    public String memberFilter() { return attribute(); }
    public String getSelection() { return attribute(); }
    public String getGroupSelection() { return attribute(); }
    public String getTypeNames() { return attribute(); }
    public String getRuleNames() { return attribute(); }
    public String getMethods() { return attribute(); }
    public String getKinds() { return attribute(); }
    public String getCategoryKeys() { return attribute(); }
    public String getFieldKeys() { return attribute(); }
    public String getGroupKeys() { return attribute(); }
    public String getSettingsList() { return attribute(); }
    public String getCategoryFilter() { return attribute(); }
    public String getColumnFilter() { return attribute(); }
    public String getKey() { return attribute(); }
    /**
     * Passes 0 as the default and reads only this context's section, never the parent's.
     */
    public float getThreshold() { return section.getFloatAttr("", 0f); }
    public Project getDocument() { return context; }
    public Project getSettings() { return context; }
    public Project getWorkspace() { return context; }
    public Project getModel() { return context; }
    public Locale getLocale() { return context.getLocale(); }
    /**
     * A null name takes the table name from the section attribute.
     */
    public Table getTable(String name) { return SqlHelper.getTable(name == null ? attribute() : name); }
    public BlockNode getAudit() { return section; }
    public BlockNode getOptions() { return section; }
    public BlockNode getBlocks() { return section; }
    public BlockNode getRoot() { return section; }
    public BlockNode getRootNode() { return section; }
    public BlockNode getColumnRoot() { return section; }
    public BlockNode getRowRoot() { return section; }
    public BlockNode getColumnSource() { return section; }
    public List<LayerName> getLayerFilters() { return AttributeUtils.getSourceList(this, section); }
    public List<LayerName> getKindFilter() { return AttributeUtils.getSourceList(this, section); }
    public List<LayerName> getExcludedIds() { return AttributeUtils.getSourceList(this, section); }
    public List<ModelNode> getNodeFilters() { return AttributeUtils.getNodeList(this, section); }
    public List<ModelNode> getExcludedNodes() { return AttributeUtils.getNodeList(this, section); }
    public List<Category> getChartFilters() { return AttributeUtils.getCategoryList(this, section); }
    public List<Category> getExcludedCategories() { return AttributeUtils.getCategoryList(this, section); }
    public List<Category> getTypeFilter() { return AttributeUtils.getCategoryList(this, section); }
    public List<Card> getAttributeFilter() { return AttributeUtils.getCardList(this, section); }
    public List<Card> getAttributes() { return AttributeUtils.getCardList(this, section); }
    public List<Card> getCards() { return AttributeUtils.getCardList(this, section); }
    public List<Card> getCategories() { return AttributeUtils.getCardList(this, section); }
    public List<Card> allCards() { return AttributeUtils.getCardList(this, section); }
    public List<Category3> getExcludedKeys() { return AttributeUtils.getMatchingItems(this, section); }
    public List<Category3> allScopes() { return AttributeUtils.getMatchingItems(this, section); }
    public List<Category5> allIds() { return AttributeUtils.getFolderList(this, section); }
    public List<Context> allLevels() { return AttributeUtils.getKindList(this, section); }
    public List<LayerName> getColumns(BlockNode root) { return AttributeUtils.getSourceList(this, root); }
    public List<ModelNode> getNodes(BlockNode root) { return AttributeUtils.getNodeList(this, root); }
    /**
     * A null page list from the section means no restriction here, so every page is returned.
     */
    public List<Page> getRows(BlockNode root) { List<Page> l = AttributeUtils.getPageList(this, root); return l == null ? getAllPages() : l; }
    public List<Category3> getPages(BlockNode root) { List<Category3> l = AttributeUtils.getMatchingItems(this, root); return l == null ? getAllCategories() : l; }
    /**
     * Narrows the given pages to those the section lists. When the section has no list, the input
     * comes back unchanged.
     */
    public List<Page> getPagesFor(List<Page> pages) { return keep(pages, AttributeUtils.getPageList(this, section)); }

    public <T> List<T> filterCategories(List<T> items) {
        List<Category> categories = AttributeUtils.getCategoryList(this, section);
        List<Category5> folders = AttributeUtils.getFolderList(this, section);
        // If the section has neither a category list nor a folder list, nothing is filtered.
        if (categories == null && folders == null) {
            return items;
        }
        // Categories and folders form one allowed set, so an item passes if it is in either list.
        List<Object> allowed = new ArrayList<>();
        if (categories != null) {
            allowed.addAll(categories);
        }
        if (folders != null) {
            allowed.addAll(folders);
        }
        return keep(items, allowed);
    }

    public List<Component2> filterComponents(List<Component2> items) {
        return keep(items, AttributeUtils.getComponentList(this, section));
    }

    public List<Category> getDefaultSource() { return getAllCategoryValues(); }
    public List<Component2> getComponentSource() { return getAllComponents(); }

    public List<ModelNode> resolveNodes(String names) {
        return resolve(names, name -> Destinations.findNode(context, name));
    }

    public List<ModelNode> getSelectedNodes(String names) { return resolveNodes(names); }
    public List<Page> listItems(String names) { return resolve(names, name -> Destinations.findPage(context, name)); }
    public List<Page> getColumnsFor(String names) { return listItems(names); }
    public List<Page> getKinds(String names) { return listItems(names); }
    public List<Page> findColumns(String names) { return listItems(names); }
    public List<Page> findSettings(String names) { return listItems(names); }
    public List<Page> getColumnsByKey(String names) { return listItems(names); }
    public Page findColumn(String name) { return Destinations.findPage(context, name); }

    public List<Category3> resolveGroups(String names) {
        return resolve(names, name -> Destinations.findGroup(context, name));
    }

    public List<Category3> getGroupsFor(String names) { return resolveGroups(names); }
    public List<Category3> getMembers(String names) { return resolveGroups(names); }
    public List<Category3> findCategories(String names) { return resolveGroups(names); }
    public List<Category3> loadCategories(String names) { return resolveGroups(names); }
    public List<LayerName> resolveTypes(String names) { return resolve(names, Destinations::find); }
    public List<LayerName> loadFields(String names) { return resolveTypes(names); }
    public List<Context> resolveRules(String names) { return resolve(names, Context::parse); }
    public List<Context> loadGroups(String names) { return resolveRules(names); }

    public List<Context> getAllContexts() {
        List<Context> all = new ArrayList<>();
        // Asks for Context values by index 0, 1, 2 and so on, using the list size as the next
        // index, and stops at the first null.
        for (Context c = Context.fromInt(0); c != null; c = Context.fromInt(all.size())) {
            all.add(c);
        }
        return all;
    }

    public List<Category> getAllCategoryValues() { return PathRegistry.all(); }

    public List<Component2> getAllComponents() {
        List<Component2> all = new ArrayList<>();
        // Collects the entries of every layer type, in enum order.
        for (LayerType type : LayerType.values()) {
            all.addAll(context.getLayerSet(type).getEntries());
        }
        return all;
    }

    /**
     * These return null for a name without wildcards, so callers can tell a plain name from a
     * pattern that matched nothing; the latter gives an empty list.
     */
    public List<LayerName> getLayersNamed(String name) { return named(getAllLayers(), name, LayerName::getName); }

    public List<Category3> getCategoriesNamed(String name) {
        return named(getAllCategories(), name, Category3::getName);
    }

    public List<Category> getCategoryValuesNamed(String name) {
        return named(getAllCategoryValues(), name, Category::getName);
    }

    public List<Component2> getComponentsNamed(String name) {
        return named(getAllComponents(), name, Component2::getName);
    }

    public List<Page> getPagesNamed(String name) { return named(getAllPages(), name, Page::getName); }
    public List<Axis> getClassesNamed(String name) { return named(getAllClasses(), name, Axis::getName); }
    public List<ModelNode> getNodesNamed(String name) { return named(allNodes(), name, ModelNode::getName); }

    public List<Category3> categoriesOf(Category3 root) {
        List<Category3> result = new ArrayList<>();
        if (root != null) {
            result.add(root);
            // Breadth-first: the list grows while it is walked, so each group's children are
            // appended after it. Example: root R with children A and B, and A with child C, gives
            // [R, A, B, C].
            for (int i = 0; i < result.size(); i++) {
                result.addAll(result.get(i).getChildren());
            }
        }
        return result;
    }

    public Page getPage() { return AttributeUtils.getSinglePage(context, section); }
    public Page getSelectedPage() { return getPage(); }
    public Category3 getDefaultGroup() { return AttributeUtils.getSingleGroup(context, section); }
    public Category3 getRootCategory() { return getDefaultGroup(); }

    public Category3 getScope(String name) {
        // A null name takes the single group the section names.
        return name == null ? getDefaultGroup() : Destinations.findGroup(context, name);
    }

    public Category5 getDefaultFolder() { return AttributeUtils.getSingleFolder(context, section); }
    public ModelNode getDefaultNode() { return AttributeUtils.getSingleNode(context, section); }
    public Card getDefaultLabel() { return AttributeUtils.getSingleCard(context, section); }
    public Category getDefaultCategory() { return AttributeUtils.getSingleCategory(section); }
    public Context getAnnotationFilter() { return AttributeUtils.getSingleContext(section); }

    /** The document the section names, or the one {@code name} names. */
    public DocumentModel findAction(String name) { return context.findFile(name == null ? attribute() : name); }

    public TreeNode3 findNode(DocumentModel document, String key) {
        return Destinations.find(context, document, key);
    }

    public DocumentModel getAction(String name) { return findAction(name); }
    public DocumentModel getDocument(String name) { return findAction(name); }
    public DocumentModel getFileStore() { return findAction(null); }
    public DocumentModel getItems() { return findAction(null); }
    public DocumentModel getSource() { return findAction(null); }
    public Task2 getTask() { return current(Task2.class); }
    public PrimaryKey getPrimaryKey() { return current(PrimaryKey.class); }
    public ColorWriterHelper getRowSource() { return this; }
    public ColorWriterHelper getResultSet() { return this; }

    /** The text a tag resolves to. */
    public void setText(String text) {
        // Only the tag value changes; the bound entry stays.
        this.tagValue = text;
    }

    public void setNote(String note) {
        setText(note);
    }

    /**
     * Stores the item names, joined by single spaces, under the given name in the shared
     * variables.
     */
    public void setSelection(String name, List<Item2> items) {
        StringBuilder names = new StringBuilder();
        for (Item2 item : items) {
            names.append(names.length() == 0 ? "" : " ").append(item.getName());
        }
        variables.put(name, names.toString());
    }

    public void write(Object value) {
        writeText(ValueFormatter2.formatValue(this, value));
    }

    public void write(String prefix, Task2 task) {
        // A null prefix writes the formatted task alone.
        writeText((prefix == null ? "" : prefix) + ValueFormatter2.formatValue(this, task));
    }

    /**
     * Null or empty text writes nothing. The first item follows the text after a space and later
     * items after commas, so text Pages with items A and B writes "Pages A, B". With no items, the
     * text alone is written as a line.
     */
    private void heading(String text, List<?> items) {
        if (text == null || text.isEmpty()) {
            return;
        }
        StringBuilder line = new StringBuilder(text);
        for (Object item : items) {
            line.append(line.length() == text.length() ? " " : ", ").append(ValueFormatter2.formatValue(this, item));
        }
        writeLine(line.toString());
    }

    public void setTitle(String title, List<ModelNode> nodes) {
        heading(title, nodes);
    }

    public void applyHeader(String header, List<Category3> items) {
        heading(header, items);
    }

    public void writeInfo(DocumentModel model, String prefix, List<TreeNode3> items) {
        heading(prefix, items);
    }
}
