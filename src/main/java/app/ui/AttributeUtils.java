package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers that read attribute values from a node and resolve them
 * to domain objects.
 */
public class AttributeUtils {

    private static final String[] strings;

    static {
        // Decodes the packed string table chunk by chunk.
        String[] array = new String[53];
        java.util.Arrays.fill(array, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            if (length == 0) { strings = array; break; }
            int key = 30;
            position++;
            if (length == 0) { strings = array; break; }
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 110;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                final String intern = new String(chars).intern();
                switch (pass) {
                    case 0:
                        array[count++] = intern;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = array;
                        break outer;
                    default:
                        array[count++] = intern;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 43;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Returns the first attribute value found among the given keys.
     *
     * @param node  The node to query.
     * @param array Candidate attribute keys to search.
     * @return The first non-null value, or null.
     */
    static String getValue(final BlockNode node, final String key) {
        return firstValue(node, key);
    }

    static String firstValue(final BlockNode node, final String... array) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        if (node == null) {
            return null;
        }
        for (final String attribute : array) {
            final String s = node.getAttribute(attribute);
            if (s != null) {
                return s;
            }
            if (!cache) {
                break;
            }
        }
        return null;
    }

    /**
     * Resolves a list of {@link LayerName} from the node's attribute values.
     *
     * @param helper Helper for alias and category resolution.
     * @param node   The node to query.
     * @return A list of {@link LayerName}, or null if the attribute is not set.
     */
    public static List<LayerName> getSourceList(final ColorWriterHelper helper,
                                                final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String value = firstValue(node, new String[]{AttributeUtils.strings[35], AttributeUtils.strings[26]});
        if (value == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(value)) {
            if (s2 == null && cache) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && cache) {
                continue;
            }
            if (trim.equals("")) {
                addAllUnique(list, helper.getAllLayers());
                if (cache) {
                    continue;
                }
            }
            final List<LayerName> layersNamed = helper.getLayersNamed(trim);
            if (layersNamed != null) {
                addAllUnique(list, layersNamed);
                if (cache) {
                    continue;
                }
            }
            final LayerName find = Destinations.find(trim);
            if (find != null) {
                list.add(find);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Context} from the node's attribute values.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Context}, or null.
     */
    public static List<Context> getKindList(final ColorWriterHelper helper,
                                            final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String value = firstValue(node, new String[]{AttributeUtils.strings[5], AttributeUtils.strings[16]});
        if (value == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(value)) {
            if (s2 == null && cache) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllContexts());
                if (cache) {
                    continue;
                }
            }
            final Context context = Context.parse(trim);
            if (context == null) {
                Warnings.unknownContext(trim);
                if (!cache) {
                    list.add(context);
                }
            } else {
                list.add(context);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Category3} from explicitly named items
     * and/or tag-based queries. Results from both strategies are intersected
     * when both are present.
     *
     * @param helper Helper for alias and tag resolution.
     * @param node   The node to query.
     * @return The matching list, or null if no matching attributes are found.
     */
    public static List<Category3> getMatchingItems(final ColorWriterHelper helper,
                                                       final BlockNode node) {
        final List<Category3> explicitItems = getExplicitItems(helper, node);
        final boolean cache = ColorWriterHelper.getCache() != null;
        final List<Category3> itemsByTag = getItemsByTag(helper, node);
        if (explicitItems == null && itemsByTag == null) {
            return null;
        }
        if (itemsByTag == null) {
            return explicitItems;
        }
        if (explicitItems == null) {
            return itemsByTag;
        }
        final List<Category3> list = new ArrayList<Category3>();
        for (final Category3 grp : explicitItems) {
            if (containsGroup(itemsByTag, grp)) {
                list.add(grp);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    private static List<Category3> getExplicitItems(final ColorWriterHelper helper,
                                                        final BlockNode node) {
        final boolean b = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[12], AttributeUtils.strings[25], AttributeUtils.strings[38], AttributeUtils.strings[10]});
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitToList(firstValue, ',')) {
            if (s == null && b) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && b) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllCategories());
                if (b) {
                    continue;
                }
            }
            final List<Category3> categoriesNamed = helper.getCategoriesNamed(trim);
            if (categoriesNamed != null) {
                addAllUnique(list, categoriesNamed);
                if (b) {
                    continue;
                }
            }
            final Category3 group = Destinations.findGroup(helper.getContext(), trim);
            if (group != null) {
                list.add(group);
            }
            if (!b) {
                break;
            }
        }
        return list;
    }

    private static List<Category3> getItemsByTag(final ColorWriterHelper helper,
                                                     final BlockNode node) {
        final boolean b = ColorWriterHelper.getCache() != null;
        final List<ResourceNode> excludedTags = getExcludedTags(node);
        if (excludedTags == null) {
            return null;
        }
        final Set set = new HashSet();
        final Iterator<Category3> iterator = helper.getContext()
                                                       .getPageList().iterator();
        outer:
        while (true) {
            boolean hasNext = iterator.hasNext();
            inner:
            while (hasNext) {
                final Category3 grp = iterator.next();
                for (final ResourceNode grant : grp.getGrants()) {
                    hasNext = excludedTags.contains(grant);
                    if (!b) {
                        continue inner;
                    }
                    if (hasNext) {
                        set.add(grp);
                    }
                    if (!b) {
                        break;
                    }
                }
                if (b) {
                    continue outer;
                }
                break;
            }
            return new ArrayList<Category3>(set);
        }
    }

    /**
     * Resolves a list of {@link ResourceNode} tags from the node's attributes.
     *
     * @param node The node to query.
     * @return A list of matching tags, or null if no tag attributes are found.
     */
    static List<ResourceNode> getTagList(final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                             new String[]{
                                                     AttributeUtils.strings[11],
                                                     AttributeUtils.strings[42],
                                                     AttributeUtils.strings[45],
                                                     AttributeUtils.strings[3]
                                             });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitToList(firstValue, ',')) {
            if (s == null && cache) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && cache) {
                continue;
            }
            final ResourceNode find = Destinations.findResource(trim);
            if (find == null) {
                Warnings.unknownResource(trim);
                if (!cache) {
                    list.add(find);
                }
            } else {
                list.add(find);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    private static List<ResourceNode> getExcludedTags(final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                             new String[]{
                                                     AttributeUtils.strings[31],
                                                     AttributeUtils.strings[27],
                                                     AttributeUtils.strings[36],
                                                     AttributeUtils.strings[7]
                                             });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitToList(firstValue, ',')) {
            if (s == null && cache) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && cache) {
                continue;
            }
            final ResourceNode find = Destinations.findResource(trim);
            if (find == null) {
                Warnings.unknownResource(trim);
                if (!cache) {
                    list.add(find);
                }
            } else {
                list.add(find);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Category} from the node's attribute values.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Category}, or null if the attribute is not set.
     */
    public static List<Category> getCategoryList(final ColorWriterHelper helper,
                                                 final BlockNode node) {
        final boolean b = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                             new String[]{
                                                     AttributeUtils.strings[4],
                                                     AttributeUtils.strings[22]
                                             });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(firstValue)) {
            if (s2 == null && b) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && b) {
                continue;
            }
            if (trim.equals("")) {
                addAllUnique(list, helper.getAllCategoryValues());
                if (b) {
                    continue;
                }
            }
            final List<Category> categoriesNamed = helper.getCategoryValuesNamed(trim);
            if (categoriesNamed != null) {
                addAllUnique(list, categoriesNamed);
                if (b) {
                    continue;
                }
            }
            final Category category = Destinations.findCategory(trim);
            if (category != null) {
                list.add(category);
            }
            if (!b) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Component2} from the node's attribute values.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Component2}, or null.
     */
    public static List<Component2> getComponentList(final ColorWriterHelper helper,
                                                    final BlockNode node) {
        final boolean b = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                            new String[]{
                                                    AttributeUtils.strings[51],
                                                    AttributeUtils.strings[15]
                                            });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(firstValue)) {
            if (s2 == null && b) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && b) {
                continue;
            }
            if (trim.equals("")) {
                addAllUnique(list, helper.getAllComponents());
                if (b) {
                    continue;
                }
            }
            final List<Component2> componentsNamed = helper.getComponentsNamed(trim);
            if (componentsNamed != null) {
                addAllUnique(list, componentsNamed);
                if (b) {
                    continue;
                }
            }
            final Component2 component = Destinations.findComponent(helper.getContext(), trim);
            if (component != null) {
                list.add(component);
            }
            if (!b) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Page} from the node's attribute values.
     *
     * <p>A fallback set of keys is consulted for nodes of a specific type.
     * One special value maps to {@link Page#EMPTY}.</p>
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Page}, or null if the attribute is not set.
     */
    public static List<Page> getPageList(final ColorWriterHelper helper,
                                         final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        String value = firstValue(node,
                                  new String[]{
                                          AttributeUtils.strings[23],
                                          AttributeUtils.strings[28]
                                  });
        if (value == null && node.getType()
                                 .equalsIgnoreCase(AttributeUtils.strings[23])) {
            value = firstValue(node,
                               new String[]{
                                       AttributeUtils.strings[29],
                                       AttributeUtils.strings[49]
                               });
        }
        if (value == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(value)) {
            if (s2 == null && cache) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllPages());
                if (cache) {
                    continue;
                }
            }
            final List<Page> pagesNamed = helper.getPagesNamed(trim);
            if (pagesNamed != null) {
                addAllUnique(list, pagesNamed);
                if (cache) {
                    continue;
                }
            }
            Page page;
            if (trim.equalsIgnoreCase(AttributeUtils.strings[18])) {
                page = Page.EMPTY;
                if (!cache) {
                    page = Destinations.findPage(helper.getContext(), trim);
                }
            } else {
                page = Destinations.findPage(helper.getContext(), trim);
            }
            if (page != null) {
                list.add(page);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Axis} from the node's attribute values.
     *
     * <p>A fallback set of keys is consulted for nodes of a specific type.</p>
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Axis}, or null if not specified.
     */
    public static List<Axis> getClassList(final ColorWriterHelper helper,
                                              final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        String value = firstValue(node,
                                   new String[]{
                                           AttributeUtils.strings[39],
                                           AttributeUtils.strings[30]
                                   });
        if (value == null && node.getType()
                                 .equalsIgnoreCase(AttributeUtils.strings[2])) {
            value = firstValue(node,
                               new String[]{
                                       AttributeUtils.strings[21],
                                       AttributeUtils.strings[0]
                               });
        }
        if (value == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s2 : TextSplitter.splitWords(value)) {
            if (s2 == null && cache) {
                continue;
            }
            final String trim = s2.trim();
            if (trim.isEmpty() && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllClasses());
                if (cache) {
                    continue;
                }
            }
            final List<Axis> classesNamed = helper.getClassesNamed(trim);
            if (classesNamed != null) {
                addAllUnique(list, classesNamed);
                if (cache) {
                    continue;
                }
            }
            final Axis cls = Destinations.findClass(helper.getContext(), trim);
            if (cls != null) {
                list.add(cls);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link ModelNode} from the node's attribute values.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link ModelNode}, or null if not specified.
     */
    public static List<ModelNode> getNodeList(final ColorWriterHelper helper,
                                              final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String value = firstValue(node,
                                         new String[]{
                                                 AttributeUtils.strings[13],
                                                 AttributeUtils.strings[8]
                                         });
        if (value == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitWords(value)) {
            if (s == null && cache) {
                continue;
            }
            final String trim = s.trim();
            if (trim.isEmpty() && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.allNodes());
                if (cache) {
                    continue;
                }
            }
            final List<ModelNode> nodesNamed = helper.getNodesNamed(trim);
            if (nodesNamed != null) {
                addAllUnique(list, nodesNamed);
                if (cache) {
                    continue;
                }
            }
            final ModelNode node2 = Destinations.findNode(helper.getContext(), trim);
            if (node2 != null) {
                list.add(node2);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Adds all elements from the source collection that are not already
     * present in the target list.
     *
     * @param list The target list to add elements to.
     * @param c    The source collection of elements.
     */
    static void addAllUnique(final List list, final Collection c) {
        final boolean b = ColorWriterHelper.getCache() != null;
        final Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            final Object o = iterator.next();
            if (!list.contains(o)) {
                list.add(o);
            }
            if (!b) {
                break;
            }
        }
    }

    /**
     * Parses a flag attribute of the node.
     *
     * @param node The node to query.
     * @return A set of tri-state values (YES, NO, or both).
     */
    static EnumSet<Answer> parseFlags(final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final EnumSet<Answer> allOf = EnumSet.noneOf(Answer.class);
        final String attribute = node.getAttribute(AttributeUtils.strings[40]);
        if (attribute == null) {
            allOf.add(Answer.YES);
            if (cache) {
                return allOf;
            }
        }
        if (attribute.equalsIgnoreCase(AttributeUtils.strings[32])) {
            allOf.add(Answer.YES);
            if (cache) {
                return allOf;
            }
        }
        if (attribute.equalsIgnoreCase(AttributeUtils.strings[17])) {
            allOf.add(Answer.NO);
            if (cache) {
                return allOf;
            }
        }
        if (attribute.equalsIgnoreCase(AttributeUtils.strings[6])) {
            allOf.add(Answer.YES);
            allOf.add(Answer.NO);
        }
        return allOf;
    }

    /**
     * Parses a page range attribute into a {@link Range2}.
     *
     * <p>Without a separator the range spans the first and last page.</p>
     *
     * @param helper Helper for page access.
     * @param node   The node to query.
     * @return The parsed range, or null if not specified or invalid.
     */
    static Range2 parseRange(final ColorWriterHelper helper, final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        try {
            final String attribute = node.getAttribute(AttributeUtils.strings[24]);
            if (attribute == null) {
                return null;
            }
            final int index = attribute.indexOf("");
            Page page;
            Page page2;
            range:
            {
                if (index < 0) {
                    final List list = new ArrayList(helper.getPagesFor(helper.getAllPages()));
                    list.remove(Page.EMPTY);
                    if (list.size() < 2) {
                        return null;
                    }
                    page = (Page) list.get(0);
                    page2 = (Page) list.get(list.size() - 1);
                    if (cache) {
                        break range;
                    }
                }
                final String s = attribute.substring(0, index).trim();
                page = helper.findPage(s);
                if (page == null) {
                    Warnings.unknownPage(s);
                    return null;
                }
                final String s2 = attribute.substring(index + 1).trim();
                page2 = helper.findPage(s2);
                if (page2 == null) {
                    Warnings.unknownPage(s2);
                    return null;
                }
            }
            try {
                if (page == null || page2 == null) {
                    return null;
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
            if (page == page2) {
                return null;
            }
            return new Range2(page, page2);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses a status attribute into a set of {@link Status} values.
     *
     * @param node The node to query.
     * @return The set of statuses, or null if not specified.
     */
    static EnumSet<Status> parseEnumSet(final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String attribute = node.getAttribute(AttributeUtils.strings[33]);
        if (attribute == null) {
            return null;
        }
        final EnumSet<Status> none = EnumSet.noneOf(Status.class);
        final Iterator<String> iterator = TextSplitter.splitWords(attribute)
                                                      .iterator();
        outer:
        while (true) {
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                final String s = iterator.next();
                final Status[] values = Status.values();
                final int length = values.length;
                int i = 0;
                while (true) {
                    if (i < length) {
                        final Status status = values[i];
                        hasNext = s.equalsIgnoreCase(status.name());
                        if (!cache) {
                            break;
                        }
                        if (hasNext) {
                            none.add(status);
                        }
                        i++;
                        if (cache) {
                            continue;
                        }
                    }
                    if (!cache) {
                        return none;
                    }
                    continue outer;
                }
            }
            return none;
        }
    }

    /**
     * Resolves a list of {@link Category5} folders from the node's attributes.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Category5} entries, or null.
     */
    static List<Category5> getFolderList(final ColorWriterHelper helper, final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                              new String[]{
                                                      AttributeUtils.strings[37],
                                                      AttributeUtils.strings[48]
                                              });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitToList(firstValue, ',')) {
            if (s == null && cache) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllFolders());
                if (cache) {
                    continue;
                }
            }
            final Category5 find = Destinations.findFolder(helper.getContext(), trim);
            if (find != null) {
                list.add(find);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a list of {@link Card} items from the node's attributes.
     *
     * @param helper Helper for alias resolution.
     * @param node   The node to query.
     * @return A list of {@link Card} entries, or null.
     */
    static List<Card> getCardList(final ColorWriterHelper helper, final BlockNode node) {
        final boolean cache = ColorWriterHelper.getCache() != null;
        final String firstValue = firstValue(node,
                                              new String[]{
                                                      AttributeUtils.strings[43],
                                                      AttributeUtils.strings[46]
                                              });
        if (firstValue == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (final String s : TextSplitter.splitToList(firstValue, ',')) {
            if (s == null && cache) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && cache) {
                continue;
            }
            if (trim.equals("")) {
                list.addAll(helper.getAllCards());
                if (cache) {
                    continue;
                }
            }
            final Card find = Destinations.findCard(helper.getContext(), trim);
            if (find != null) {
                list.add(find);
            }
            if (!cache) {
                break;
            }
        }
        return list;
    }

    /**
     * Resolves a single {@link Category3} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static Category3 getSingleGroup(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node,
                                              new String[]{
                                                      AttributeUtils.strings[52]
                                              });
        if (firstValue == null) {
            return null;
        }
        return Destinations.findGroup(context, firstValue);
    }

    /**
     * Resolves a single {@link Page} from the node's attribute.
     *
     * <p>Returns {@link Page#EMPTY} for one special value.</p>
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static Page getSinglePage(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[20]});
        if (firstValue == null) {
            return null;
        }
        if (firstValue.equalsIgnoreCase(AttributeUtils.strings[47])) {
            return Page.EMPTY;
        }
        return Destinations.findPage(context, firstValue);
    }

    /**
     * Resolves a single {@link Axis} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static Axis getSingleClass(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[2]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findClass(context, firstValue);
    }

    /**
     * Resolves a single {@link Category5} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static Category5 getSingleFolder(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[14]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findFolder(context, firstValue);
    }

    /**
     * Resolves a single {@link Card} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static Card getSingleCard(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[43]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findCard(context, firstValue);
    }

    /**
     * Resolves a single {@link ModelNode} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved entry, or null.
     */
    public static ModelNode getSingleNode(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[44]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findNode(context, firstValue);
    }

    /**
     * Resolves a single {@link Category} from the node's attribute.
     *
     * @param node The node to query.
     * @return The resolved category, or null.
     */
    public static Category getSingleCategory(final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[1]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findCategory(firstValue);
    }

    /**
     * Resolves a single {@link Component2} from the node's attribute.
     *
     * @param context The document model.
     * @param node    The node to query.
     * @return The resolved component, or null.
     */
    public static Component2 getSingleComponent(final Project context, final BlockNode node) {
        final String firstValue = firstValue(node,
                                              new String[]{AttributeUtils.strings[41]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findComponent(context, firstValue);
    }

    /**
     * Resolves a single {@link LayerName} from the node's attribute.
     *
     * @param node The node to query.
     * @return The resolved entry, or null.
     */
    public static LayerName getSingleLayer(final BlockNode node) {
        final String firstValue = firstValue(node, new String[]{AttributeUtils.strings[50]});
        if (firstValue == null) {
            return null;
        }
        return Destinations.findLayer(firstValue);
    }

    /**
     * Resolves a single {@link Context} from the node's attribute.
     *
     * @param node The node to query.
     * @return The parsed context, or null.
     */
    public static Context getSingleContext(final BlockNode node) {
        return Context.parse(firstValue(node, new String[]{AttributeUtils.strings[9]}));
    }

    static Double getDouble(final BlockNode node, final String... array) {
        final String firstValue = firstValue(node, array);
        Double value;
        if (firstValue == null || firstValue.length() == 0) {
            value = null;
        } else {
            value = (double) Rating.parse(firstValue)
                                   .getValue();
        }
        return value;
    }

    /**
     * Resolves the message for the given key, mapping one special key
     * to a different message key.
     *
     * @param s The raw key.
     * @return The resolved message.
     */
    public static String resolveName(final String s) {
        if (s.equals(AttributeUtils.strings[19])) {
            return Messages.getMessage(AttributeUtils.strings[34]);
        }
        return Messages.getMessage(s);
    }

    /**
     * Checks whether the given list contains the specified group.
     *
     * @param list         The list to check against, or null for no filter.
     * @param featureGroup The group to look for.
     * @return true if no filter is applied or if the group is found.
     */
    public static boolean containsGroup(final List<Category3> list, final Category3 featureGroup) {
        return list == null || list.contains(featureGroup);
    }

    /**
     * Checks whether the given list contains the specified model node.
     *
     * @param c The list to check against, or null for no filter.
     * @param o The model node to look for.
     * @return true if no filter is applied or if the node is found.
     */
    public static boolean containsNode(final List<ModelNode> c, final ModelNode o) {
        return c == null || c.contains(o);
    }

    /**
     * Checks whether the given list contains the specified layer name.
     *
     * @param models The list to check against, or null for no filter.
     * @param m      The layer name to look for.
     * @return true if no filter is applied or if the entry is found.
     */
    public static boolean containsLayer(final List<LayerName> models, final LayerName m) {
        return models == null || models.contains(m);
    }

    private static Exception passThrough(final Exception ex) {
        return ex;
    }
}
