package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class TypeFilterBuilder {

    private final Set<Item2> result;
    private final ColorWriterHelper host;

    TypeFilterBuilder(ColorWriterHelper host, BlockNode config) {
        result = new HashSet<>();
        this.host = host;

        if(config.hasAttr(strings[2])) {
            addByPatterns(config);
            addAncestors(result);
            return;
        }

        if(config.findElementByName(strings[4])!= null) {
            addFromElements(config);
        } else {
            addByNames(config);
        }

        addAncestors(result);
    }

    private void addByNames(BlockNode config) {
        List<Item2> items = readItems(config);

        int maxDepth = config.getIntAttr(strings[7], 100);

        for(Item2 item : items) {
            int depth = maxDepth - item.getDepth();
            addWithDepth(item, depth);
        }
    }

    private void addWithDepth(Item2 item, int depth) {

        if(depth<0) {
            return; // Do not process when reached the maxDepth threshold.
        }

        result.add(item);

        for(Item2 child : item.getChildren()) {
            addWithDepth(child, depth - 1);
        }
    }

    private static void addAncestors(Set<Item2> items) {

        Set<Item2> parents = new HashSet<>();

        for(Item2 item : items) {

            Item2 cursor = item;

            while(cursor!=null) {

                if(parents.add(cursor)) {
                    cursor = cursor.getParent();
                } else {
                    break;
                }
            }
        }

        items.addAll(parents);
    }

    private List<Item2> readItems(BlockNode config) {
        String names = AttributeUtils.firstValue(config, new String[] { strings[1], strings[5] });

        if(names==null || names.isEmpty()) {
            return Session.getPrimaryCatalog().getItemsFor(host.getProject());
        }

        List<Item2> result = new ArrayList<>();

        // Parse individual names from the attribute value
        for(String name : TextSplitter.splitWords(names)) {
            if(name==null) {
                continue;
            }

            name = name.trim();

            // Ignore empty entries in case of double spaces etc.
            if(name.isEmpty()) {
                continue;
            }

            // Names that match no item are reported instead of added
            Item2 item = Session.getPrimaryCatalog().getItem(name);
            if(item==null) {
                Log.warnMissing(name);
            } else {
                result.add(item);
            }
        }

        return result;
    }

    private void addByPatterns(BlockNode config) {
        List<Pattern> patterns = GlobPatterns.readPatterns(config);
        if(patterns==null || patterns.isEmpty()) {
            return;
        }

        for(Item2 item : Session.getAllItems()) {
            for(Pattern pattern : patterns) {
                if(pattern.matcher(item.getName()).find()) {
                    result.add(item);
                }
            }
        }
    }

    private void addFromElements(BlockNode config) {

        for(Node node : config.getChildElementsByName(strings[9])) {

            List<Item2> base = Session.getPrimaryCatalog().getItemsFor(host.getProject());

            node = findKindNode(node.getChildren());

            List<Item2> next = expandNodes(node, base);

            result.addAll(next);
        }
    }

    private Node findKindNode(Node cursor) {
        while(cursor!=null) {
            if(cursor.nodeName().equalsIgnoreCase(strings[0])) {
               return cursor;
            }
            if(cursor.nodeName().equalsIgnoreCase(strings[2])) {
               return cursor;
            }
            if(cursor.nodeName().equalsIgnoreCase(strings[3])) {
               return cursor;
            }
            cursor = cursor.getNextSibling();
         }
        return null;
    }

    private List<Item2> expandNodes(Node node, List<Item2> categories) {
        if(node==null) {
            return categories;
        }

        // No matter what: apply the current step
        List<Item2> current = applyStep(node, categories);

        // Apply following steps if any
        node = findKindNode(node.getNextSibling());
        if(node!=null) {
            List<Item2> subset = new ArrayList<>();
            for(Item2 c : current) {
                subset.addAll(c.getChildren());
            }

            return expandNodes(node, subset);
        }

        return current;
    }

    /** Applies the filter step described by the given node. */
    private List<Item2> applyStep(Node node, List<Item2> base) {
        if(node.nodeName().equalsIgnoreCase(strings[10])) {
            return filterByNames(node, base);
        } else if(node.nodeName().equalsIgnoreCase(strings[6])) {
            return filterByPatterns(node, base);
        } else if(node.nodeName().equalsIgnoreCase(strings[8])) {
            return filterByTag(node, base);
        } else {
            return base;
        }
    }

    private List<Item2> filterByNames(Node node, List<Item2> base) {
        String value = node.outerHtml();
        if(value==null || value.isEmpty()) {
            return base;
        }

        List<Item2> result = new ArrayList<>();

        for(String part : TextSplitter.splitToList(value, ',')) {
            for(Item2 item : base) {
                if(item.getName().equals(part.trim())) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private List<Item2> filterByPatterns(Node node, List<Item2> base) {
        List<Item2> result = new ArrayList<>();

        List<Pattern> patterns = GlobPatterns.splitPatterns(node.outerHtml());
        if(patterns==null || patterns.isEmpty()) {
            result.addAll(base);
            return result;
        }

        for(Item2 item : base) {
            String path = TreeItem4.describe(item);
            for(Pattern pattern : patterns) {
                if(pattern.matcher(path).find()) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private List<Item2> filterByTag(Node node, List<Item2> base) {
        List<Item2> result = new ArrayList<>();

        Cache tag = findTag(node.outerHtml());
        if(tag==null) {
            result.addAll(base);
            return result;
        }

        collectTagged(result, tag, base);

        return result;
    }

    private void collectTagged(List<Item2> result, Cache tag, List<Item2> items) {
        for(Item2 item : items) {
            result.add(item);

            if(item.isGroup() && tag.containsTag(item)) {
                collectTagged(result, tag, item.getChildren());
            }
        }
    }

    private Cache findTag(String name) {
        return host.getProject().getBookmarks().find(name);
    }

    /**
     * @return The items selected by this filter.
     */
    Set<Item2> getResult() { return result; }

    private static final String[] strings;

    // Decodes the element and attribute names used above
    static {
        String[] table = new String[11];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            if (encodedLength == 0) { strings = table; break; }
            int key = 36;
            position++;
            if (encodedLength == 0) { strings = table; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int offset = 0;
                int keyValue = key;
                int decoded;
                if (limit <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    table[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 65;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    int at = offset;
                    while (true) {
                        char current = buffer[at];
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 13;
                                break;
                            case 1:
                                mask = 103;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 54;
                                break;
                            case 4:
                                mask = 92;
                                break;
                            case 5:
                                mask = 54;
                                break;
                            default:
                                mask = 98;
                                break;
                        }
                        buffer[at] = (char) (current ^ (xorKey ^ mask));
                        offset++;
                        if (keyValue != 0) {
                            decoded = 1;
                            break;
                        }
                        xorKey = keyValue;
                        at = keyValue;
                    }
                }
            }
        }
    }
}
