package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryRegistry {

    public static final String ELEMENT_NAME;
    private static Map<String, OptionNode> categoriesByName;
    private static List<OptionNode> roots;

    // cached traversal
    private static List<OptionNode> leaves;

    private static final String[] strings;

    static {
        // the string table is stored xor-encoded in two packed blocks
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 68;
        }
        strings = decoded;
        ELEMENT_NAME = Messages.format(CategoryRegistry.strings[0], TextStyle.Upper);
        categoriesByName = new HashMap<>();
        roots = new ArrayList<>();
        leaves = new ArrayList<>();
    }

    public static List<OptionNode> getRoots() {
        return roots;
    }

    public static OptionNode find(String name) {
        if (name == null) {
            return null;
        }

        String test = name.trim();
        if (test.length() == 0) {
            return null;
        }

        return categoriesByName.get(test);
    }

    public static void loadRoots(Node cmdlistElement, LayeredProperties edata) {
        roots.clear();
        leaves.clear();
        final int all = Flags.primary();
        categoriesByName.clear();

        if (cmdlistElement == null) {
            return;
        }

        Node panel = cmdlistElement.findElementByName(strings[8]);
        if (panel == null) {
            panel = cmdlistElement.findElementByName(strings[14]);
        }
        if (panel == null) {
            return;
        }

        for (Node each : panel.getChildElementsByNames(new String[]{strings[2], strings[14],})) {
            final OptionNode optionNode = loadCategory(null, each, edata);
            if (optionNode != null) {
                roots.add(optionNode);
            }
            if (all == 0) {
                break;
            }
        }
    }

    private static OptionNode loadCategory(OptionNode parent, Node node, LayeredProperties edata) {
        final int all = Flags.primary();
        String name;
        resolveName:
        {
            if (node.hasAttr(strings[5])) {
                name = node.setAttr(strings[6], strings[16]);
                if (all != 0) {
                    break resolveName;
                }
            }
            String local = node.setAttr("", null);
            if (local == null) {
                DialogReporter.showWarning(Messages.text(strings[3]), Messages.text(strings[15]));
                return null;
            }
            // relative name: prefix it with the parent's name
            name = (parent == null) ? local : (parent.getName() + "" + local);
        }
        String html = (edata == null) ? node.outerHtml() : edata.getOrDefault(name, "");
        final OptionNode optionNode = new OptionNode(parent, name, html);
        optionNode.setFlags(node.setAttr(strings[7], ""));
        optionNode.setCount(node.getIntAttr("", 0));
        optionNode.setRequired(node.getBooleanAttrOr(strings[4], true));
        addGroups(optionNode, node.setAttr("", null));
        addItems(optionNode, node.setAttr("", null));
        addKinds(optionNode, node.setAttr(strings[13], null));
        addModes(optionNode, node.setAttr(strings[9], null));
        if (node.getBooleanAttr(strings[1])) {
            optionNode.markWildcard();
        }
        categoriesByName.put(name, optionNode);
        for (Node childElement : node.getChildElementsByNames(new String[]{strings[11], strings[14],})) {
            OptionNode child;
            child = loadCategory(optionNode, childElement, edata);
            if (all == 0) {
                return child;
            }
            if (child != null) {
                optionNode.addChild(child);
            }

            if (all == 0) {
                break;
            }
        }

        return optionNode;
    }

    private static void addGroups(OptionNode cat, String groups) {
        final int all = Flags.primary();
        if (groups == null || groups.length() == 0) {
            return;
        }
        for (String each : TextSplitter.splitWords(groups)) {
            if (each == null && all != 0) {
                continue;
            }
            String test = each.trim();
            if (test.length() == 0 && all != 0) {
                continue;
            }
            LayerName root = Destinations.find(test);
            if (root != null) {
                cat.include(root);
            }
            if (all == 0) {
                break;
            }
        }
    }

    private static void addItems(OptionNode cat, String items) {
        final int any = Flags.secondary();
        if (items != null && items.length() != 0) {
            Iterator<String> iterator = TextSplitter.splitWords(items).iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                item:
                while (true) {
                    if (hasNext) {
                        String each = iterator.next();
                        if (each == null && any == 0) {
                            break;
                        }
                        String test = each.trim();
                        if (test.length() == 0 && any == 0) {
                            break;
                        }
                        final Category usage = PathRegistry.find(test);
                        matched:
                        {
                            if (usage != null) {
                                cat.addInclude(usage);
                                if (any == 0) {
                                    break matched;
                                }
                            }
                            if (test.endsWith(strings[12])) {
                                // strip the 3-character suffix and match by prefix
                                test = test.substring(0, test.length() - 3);

                                // every usage node that starts with the test string
                                for (Category candidate : PathRegistry.getAll()) {
                                    hasNext = candidate.getName().startsWith(test);
                                    if (any != 0) {
                                        continue item;
                                    }
                                    if (hasNext) {
                                        cat.addInclude(candidate);
                                    }
                                    if (any != 0) {
                                        break;
                                    }
                                }
                                if (any != 0) {
                                    LogEmitter.reportDuplicateU(test);
                                }
                            }
                            else {
                                LogEmitter.reportDuplicateU(test);
                            }
                        }
                        if (any == 0) {
                            break;
                        }
                    }
                    return;
                }
            }
        }
    }

    private static void addKinds(OptionNode cat, String items) {
        final int all = Flags.primary();
        if (items == null || items.length() == 0) {
            return;
        }
        for (String each : TextSplitter.splitWords(items)) {
            if (each == null && all != 0) {
                continue;
            }
            String test = each.trim();
            if (test.length() == 0 && all != 0) {
                continue;
            }
            Kind kind = Kind.parse(test);
            if (kind == null) {
                LogEmitter.reportDuplicateU(strings[17] + test);
                if (all != 0) {
                    continue;
                }
            }
            cat.addKind(kind);
            if (all == 0) {
                break;
            }
        }
    }

    private static void addModes(OptionNode cat, String items) {
        final int all = Flags.primary();
        if (items == null || items.length() == 0) {
            return;
        }
        for (String each : TextSplitter.splitWords(items)) {
            if (each == null && all != 0) {
                continue;
            }
            String test = each.trim();
            if (test.length() == 0 && all != 0) {
                continue;
            }
            ModeType mode = ModeType.parse(test);
            if (mode == null) {
                LogEmitter.reportDuplicateU(strings[10] + test);
                if (all != 0) {
                    continue;
                }
            }
            cat.addModifier(mode);
            if (all == 0) {
                break;
            }
        }
    }

    public static List<OptionNode> getLeaves() {
        final int all = Flags.primary();
        if (leaves.size() == 0) {
            for (OptionNode root : roots) {
                root.collectPositions(leaves);
                if ((all == 0)) {
                    break;
                }
            }
        }
        return leaves;
    }


    static List<OptionNode> getTopLevel() {
        final int any = Flags.secondary();
        final List<OptionNode> retVal = new ArrayList<>();
        for (OptionNode each : getLeaves()) {
            if (each.getChildren().isEmpty()) {
                retVal.add(each);
            }
            if ((any != 0)) {
                break;
            }
        }
        return retVal;
    }

}
