package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigLoader {
    private static Node document;
    private static final HeaderList registry;
    private static final List<KeyValuePair> primaryEntries;
    private static final List<KeyValuePair> secondaryEntries;
    private static final List<String[]> aliases;
    private static final List<String[]> labels;

    private static final String[] stringTable;

    public static Node getDocument() {
        return document;
    }

    public static HeaderList getRegistry() {
        return registry;
    }

    static void loadFile(File file) throws IOException, ParseException2 {
        load(TreeLoader.loadFile(file));
    }

    public static void load(Node root) {
        try {
            loadSections(root);
            loadAliases(root);
            loadLabels(root);
            document = root.findElementByName(stringTable[5]);
        } catch (Exception err) {
            // ignore
        }
    }

    private static void loadSections(Node root) {
        int[] flags = FlowGuard.current();
        Iterable<Node> titleList = root.getChildElementsByName(stringTable[9]);
        for (Iterator<Node> it = titleList.iterator(); it.hasNext(); ) {
            Node settingsNode = it.next();

            loadEntries(settingsNode.findElementByName(stringTable[0]));
            Iterable<Node> rules = settingsNode.getChildElementsByName(stringTable[3]);

            Iterator<Node> ruleIt;
            for (ruleIt = rules.iterator(); ruleIt.hasNext(); ) {
                Node ruleNode = ruleIt.next();

                loadRules(ruleNode);
                if (flags == null) {
                    break;
                }
            }
            if (flags == null) {
                return;
            }
        }

    }

    private static void loadEntries(Node parent) {
        int[] flags = FlowGuard.current();
        if (parent == null) {
            return;
        }

        Iterator<Node> it = parent.getChildElementsByName(stringTable[11]).iterator();
        boolean interrupted = false;
        while (it.hasNext()) {
            Node valuesNode = it.next();
            String value = valuesNode.outerHtml();
            String term = valuesNode.setAttr("", value);
            registry.add(term, value, "");
            primaryEntries.add(new KeyValuePair(term, value));
            if (flags == null) {
                interrupted = true;
                break;
            }
        }

        // An interrupted first pass leaves its remaining entries to the second loop
        if (!interrupted) {
            it = parent.getChildElementsByName(stringTable[4]).iterator();
        }
        while (it.hasNext()) {
            Node settingNode = it.next();
            String term = settingNode.setAttr("", stringTable[2]);
            String value = settingNode.outerHtml();
            registry.add(term, value, "");
            secondaryEntries.add(new KeyValuePair(term, value));
            if (flags == null) {
                break;
            }
        }
    }

    private static void loadRules(Node ruleNode) {
        List<ResourceNode> targets = new ArrayList<>();
        int[] flags = FlowGuard.current();
        String targetList = ruleNode.setAttr(stringTable[10], null);
        Iterator<?> it = null;
        Object current = null;
        boolean pending = false;
        if (targetList != null) {
            it = TextSplitter.splitToList(targetList, ',').iterator();
            while (it.hasNext()) {
                ResourceNode targetNode = Destinations.lookupNode((String) it.next());
                current = targetNode;
                if (flags == null) {
                    pending = true;
                    break;
                }
                if (targetNode != null) {
                    targets.add(targetNode);
                }
            }
        }

        if (!pending) {
            it = ruleNode.getChildElementsByName(stringTable[12]).iterator();
        }
        while (pending || it.hasNext()) {
            if (!pending) {
                current = it.next();
            }
            pending = false;
            Node graphNode = (Node) current;
            String value = graphNode.outerHtml();
            String term = graphNode.setAttr("", value);
            if (targets.size() == 0) {
                for (ResourceNode entry : Session.getCatalog().getEntries()) {
                    entry.putProperty(term, value, "");
                    if (flags == null) {
                        break;
                    }
                }
                if (flags == null) {
                    return;
                }
            }

            for (ResourceNode entry : targets) {
                entry.putProperty(term, value, "");
                if (flags == null) {
                    break;
                }
            }
        }

    }

    private static void loadAliases(Node root) {
        int[] flags = FlowGuard.current();
        for (Iterator<Node> ruleIt = root.getChildElementsByName(stringTable[7]).iterator(); ruleIt.hasNext(); ) {
            Node section = ruleIt.next();

            for (Iterator<Node> it = section.getChildElementsByName(stringTable[6]).iterator(); it.hasNext(); ) {
                Node aliasNode = it.next();
                String value = aliasNode.outerHtml();
                String key = aliasNode.setAttr("", value);
                aliases.add(new String[]{key, value});
                if (flags == null) {
                    break;
                }
            }
            if (flags == null) {
                return;
            }
        }

    }

    public static List<String[]> getAliases() {
        return aliases;
    }

    private static void loadLabels(Node root) {
        int[] flags = FlowGuard.current();
        for (Iterator<Node> it1 = root.getChildElementsByName(stringTable[8]).iterator(); it1.hasNext(); ) {
            Node section = it1.next();
            for (Iterator<Node> it2 = section.getChildElementsByName(stringTable[1]).iterator(); it2.hasNext(); ) {
                Node labelNode = it2.next();
                String value = labelNode.outerHtml();
                String key = labelNode.setAttr("", value);
                labels.add(new String[]{key, value});
                if (flags == null) {
                    break;
                }
            }
            if (flags == null) {
                return;
            }
        }

    }

    public static List<String[]> getLabels() {
        return labels;
    }

    static {
        String[] pool = new String[13];
        java.util.Arrays.fill(pool, "");
        int count = decodeInto(pool, 0, "", '\u0005', 42);
        decodeInto(pool, count, "", '\u0003', 16);
        stringTable = pool;
        registry = new HeaderList();
        primaryEntries = new ArrayList<>();
        secondaryEntries = new ArrayList<>();
        aliases = new ArrayList<>();
        labels = new ArrayList<>();
    }

    // Strings are stored XOR-masked; every chunk after the first is preceded by its length.
    private static int decodeInto(String[] pool, int count, String packed, char firstLength, int key) {
        char chunkLength = firstLength;
        int pos = -1;
        while (true) {
            if (packed.length() == 0) return count;
            pos++;
            pool[count++] = decodeChunk(packed.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
