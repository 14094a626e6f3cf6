package app.ui;

import java.util.List;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class NodeSelector2 {
    private final Project context;
    private final ParameterRegistry registry;
    private final DocumentModel parent;
    private final List<SelectionNode> results;
    private static final String[] strings;


    public NodeSelector2(Project context, Node root) {
        int[] state = ColorWriterHelper.getState();
        this.context = context;
        this.registry = Session.getPrimaryCatalog();
        this.parent = null;
        this.results = new ArrayList<>();
        for (Node child : root.getChildElementsByName(strings[3])) {
            try {
                collectWithChildren(this.results, findScopeNode(child.getChildren()), this.registry.getEntriesFor(context));
            } catch (Exception e) {
            }
            if (state == null) {
                break;
            }
        }
    }

    private void collectWithChildren(List<SelectionNode> nodes, Node node, List<? extends TreeItem4> items) {
        Node scope = findScopeNode(node.getNextSibling());
        int[] state = ColorWriterHelper.getState();
        collectByKind(nodes, node, items);
        if (scope == null) {
            return;
        }
        for (SelectionNode selection : nodes) {
            collectWithChildren(selection.children, scope, TreeItem4.getChildren(selection.node));
            if (state == null) {
                return;
            }
        }
    }

    private Node findScopeNode(Node node) {
        int[] state = ColorWriterHelper.getState();
        Node current = node;
        int[] state2 = state;
        while (current != null) {
            if (current.nodeName().equalsIgnoreCase(strings[5])) {
                return current;
            }
            if (current.nodeName().equalsIgnoreCase(strings[2])) {
                return current;
            }
            if (current.nodeName().equalsIgnoreCase(strings[1])) {
                return current;
            }
            current = current.getNextSibling();
            if (state2 == null) {
                break;
            }
        }
        return null;
    }

    private void collectByKind(List<SelectionNode> nodes, Node node, List<? extends TreeItem4> items) {
        int[] state = ColorWriterHelper.getState();
        if (node.nodeName().equalsIgnoreCase(strings[0])) {
            collectByValues(nodes, node, items);
            if (state != null) {
                return;
            }
        }
        if (node.nodeName().equalsIgnoreCase(strings[6])) {
            collectByPatterns(nodes, node, items);
            if (state != null) {
                return;
            }
        }
        if (node.nodeName().equalsIgnoreCase(strings[4])) {
            collectByReference(nodes, node, items);
        }
    }

    private void collectByValues(List<SelectionNode> nodes, Node node, List<? extends TreeItem4> items) {
        int[] state = ColorWriterHelper.getState();
        String text = node.outerHtml();
        if (text == null || text.isEmpty()) {
            for (TreeItem4 item : items) {
                nodes.add(new SelectionNode(item));
                if (state == null) {
                    return;
                }
            }
            return;
        }

        int[] state2 = state;
        List<String> tokens = TextSplitter.splitToList(text, ',');
        for (TreeItem4 item : items) {
            for (String token : tokens) {
                boolean matched = TreeItem4.describe(item).equals(token.trim());
                if (state2 == null) {
                    return;
                }
                if (matched) {
                    nodes.add(new SelectionNode(item));
                }
            }
            if (state2 == null) {
                return;
            }
        }
    }

    private void collectByPatterns(List<SelectionNode> nodes, Node node, List<? extends TreeItem4> items) {
        int[] state = ColorWriterHelper.getState();
        List<Pattern> patterns = GlobPatterns.splitPatterns(node.outerHtml());
        if (patterns == null || patterns.isEmpty()) {
            for (TreeItem4 item : items) {
                nodes.add(new SelectionNode(item));
                if (state == null) {
                    return;
                }
            }
            return;
        }

        int[] state3 = state;
        for (TreeItem4 item2 : items) {
            for (Pattern pattern : patterns) {
                boolean matched = pattern.matcher(TreeItem4.describe(item2)).find();
                if (state3 == null) {
                    return;
                }
                if (matched) {
                    nodes.add(new SelectionNode(item2));
                }
            }
            if (state3 == null) {
                return;
            }
        }
    }

    private void collectByReference(List<SelectionNode> nodes, Node node, List<? extends TreeItem4> items) {
        String name = node.outerHtml();
        int[] state = ColorWriterHelper.getState();
        Cache tag = resolveDefinition(name);
        int[] state2 = state;
        if (tag == null) {
            for (TreeItem4 item : items) {
                nodes.add(new SelectionNode(item));
                if (state2 == null) {
                    return;
                }
            }
            return;
        }

        collectTagged(nodes, tag, items);
    }

    private Cache resolveDefinition(String name) {
        Cache tag;
        if (this.parent == null) {
            tag = this.context.getBookmarks().findTag(name);
            if (tag == null) {
                return this.registry.getTagSet().findTag(name);
            }
            return tag;
        }

        tag = this.context.getBookmarks().findTag(this.parent, name);
        if (tag == null) {
            tag = this.parent.getStore().findTag(name);
        }
        return tag;
    }

    private void collectTagged(List<SelectionNode> nodes, Cache tag, List<? extends TreeItem4> items) {
        int[] state = ColorWriterHelper.getState();
        int[] state2 = state;
        for (TreeItem4 item : items) {
            SelectionNode selection = new SelectionNode(item);
            nodes.add(selection);
            if (TreeItem4.hasChildren(item) && tag.matches(item)) {
                collectTagged(selection.children, tag, TreeItem4.getChildren(item));
            }
            if (state2 == null) {
                return;
            }
        }
    }

    public List<SelectionNode> getResults() {
        return this.results;
    }

    // Builds the string table when the class is loaded.
    static {
        String[] result = new String[7];
        java.util.Arrays.fill(result, "");
        int resultIndex = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkSize = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            if (sourceLength == 0) { strings = result; break; }
            int seed = 6;
            offset++;
            if (sourceLength == 0) { strings = result; break; }
            String chunk = source.substring(offset, offset + chunkSize);
            int state = -1;
            while (true) {
                int mode = state;
                int unusedState = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int key = seed;
                int hasMore;
                if (charCount <= 1) {
                    hasMore = 0;
                } else {
                    hasMore = 1;
                }
                while (true) {
                    if (hasMore != 0) {
                        int remainingCopy = remaining;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        remaining = remainingCopy;
                        if (remainingCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int remainingSnapshot = remaining;
                            switch (mode) {
                                case 0:
                                    result[resultIndex++] = decoded;
                                    if ((offset += chunkSize) < sourceLength) {
                                        chunkSize = source.charAt(offset);
                                        break;
                                    } else {
                                        strings = result;
                                        break outer;
                                    }
                                default:
                                    result[resultIndex++] = decoded;
                                    if ((offset += chunkSize) < sourceLength) {
                                        chunkSize = source.charAt(offset);
                                        continue outer;
                                    } else {
                                        source = "";
                                        sourceLength = source.length();
                                        chunkSize = '\u0004';
                                        offset = -1;
                                        break;
                                    }
                            }
                            seed = 57;
                            offset++;
                            chunk = source.substring(offset, offset + chunkSize);
                            state = 0;
                            break;
                        }
                        hasMore = 0;
                        continue;
                    }
                    int remainingCopy = key;
                    char[] bufferCopy = buffer;
                    int position = index;
                    while (true) {
                        char[] target = bufferCopy;
                        int targetIndex = position;
                        int keyA = remainingCopy;
                        char ch = bufferCopy[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 76;
                                break;
                            case 1:
                                mask = 45;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 5;
                                break;
                            case 4:
                                mask = 126;
                                break;
                            case 5:
                                mask = 55;
                                break;
                            default:
                                mask = 17;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (keyA ^ mask));
                        index++;
                        if (key != 0) {
                            hasMore = 1;
                            break;
                        } else {
                            remainingCopy = key;
                            bufferCopy = buffer;
                            position = key;
                        }
                    }
                }
            }
        }
    }
}
