package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeRegistry {

    public static final String ROOT_ELEMENT;
    private static final Map<String, Category> typesById;
    private static final Map<String, TypeSpec> specsByName;
    private static final List<Category> rootTypes;

    // cached list of all types in the tree
    private static List<Category> allTypesCache;

    private static final String[] strings;

    static {
        // the string table is stored xor-encoded in two packed blocks
        String[] decoded = new String[23];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 123;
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
                        mask = 6;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 86;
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
            chunkLength = '\u0004';
            offset = -1;
            key = 12;
        }
        strings = decoded;
        ROOT_ELEMENT = Messages.format(TypeRegistry.strings[17], TextStyle.Upper);
        typesById = new HashMap<>();
        specsByName = new HashMap<>();
        rootTypes = new ArrayList<>();
    }

    public static int count() {
        return typesById.size();
    }

    public static Category findType(String name) {
        if (name == null) {
            return null;
        }

        String test = name.trim();
        if (test.length() == 0) {
            return null;
        }

        return typesById.get(test);
    }

    public static TypeSpec findSpec(String name) {
        if (name == null) {
            return new TypeSpec(null, null);
        }

        String test = name.trim();
        if (test.isEmpty()) {
            return new TypeSpec(null, null);
        }

        return specsByName.get(test);
    }

    public static List<Category> getRootTypes() {
        return rootTypes;
    }

    /**
     * Collects every type of the hierarchy once and caches the result.
     */
    public static List<Category> getAllTypes() {
        final int any = Flags.secondary();
        if (allTypesCache == null) {
            allTypesCache = new ArrayList<>();
            for (Category root : rootTypes) {
                root.collectDescendants(allTypesCache);
                if (any != 0) {
                    break;
                }
            }
        }
        return allTypesCache;
    }

    private static void register(Category seg) {
        final Category parent = seg.getParent();
        final int any = Flags.primary();

        typesById.put(seg.getName(), seg);

        if (parent == null) {
            rootTypes.add(seg);
            if (any == 0) {
                parent.addChild(seg);
            }
        }
        else {
            parent.addChild(seg);
        }

        allTypesCache = null;
    }

    public static void load(String profileName, Node rootElement) {
        final int any = Flags.secondary();
        if (rootElement.getIntAttr(strings[22], 2) == 2) {
            loadChildren(profileName, rootElement);
            if (any == 0) {
                return;
            }
        }
        loadTypeRoots(rootElement);
    }

    private static void loadChildren(String profileName, Node node) {
        final int any = Flags.secondary();
        for (Node child : node.getChildElements()) {
            if (child.nodeName().equalsIgnoreCase(strings[16])) {
                loadType(profileName, child, null);
                if (any != 0) {
                    LogEmitter.logThrowable(profileName, child);
                }
            }
            else {
                LogEmitter.logThrowable(profileName, child);
            }
            if (any != 0) {
                break;
            }
        }
    }

    private static void loadType(String profileName, Node node, Category parent) {
        final int all = Flags.primary();
        boolean hide = node.getBooleanAttrOr(strings[7], false);
        if (hide) {
            return;
        }

        String name = node.getAttr(strings[21]);
        if (name == null) {
            LogEmitter.logThrowable(profileName, node);
            return;
        }
        String unide = name;
        if (unide.charAt(0) == '.' && (parent != null)) {
            unide = parent.getName() + unide;
        }
        String desc = node.outerHtml();

        Category retval = findType(unide);
        resolve:
        {
            if (retval != null) {
                retval.setDescription(desc);
                if (all != 0) {
                    break resolve;
                }
            }
            retval = new Category(unide, desc, parent);
            register(retval);
        }

        Kind.readKinds(retval.getKinds(), node);
        ModeType.readModes(retval.getModes(), node);
        retval.addLink(node.getAttr(strings[5]));
        retval.addLink(node.getAttr(strings[11]));
        retval.setNote(node.getAttr(strings[18]));

        TypeSpec spec = new TypeSpec(
                node.getAttr(strings[3]), node.getAttr(strings[14]));

        specsByName.put(unide, spec);

        for (Node child : node.getChildElements()) {
            if (child.nodeName().equalsIgnoreCase(strings[10])) {
                loadType(profileName, child, retval);
                if (all == 0) {
                    LogEmitter.logThrowable(profileName, child);
                }
            }
            else {
                LogEmitter.logThrowable(profileName, child);
            }
            if (all == 0) {
                break;
            }
        }
    }

    private static void loadTypeRoots(Node node) {
        final int any = Flags.primary();

        String path = node.setAttr(strings[2], null);
        Category type = findType(path);

        if (((path != null) && (path.length() > 0)) && (type == null)) {
            type = new Category(path, "", null);
            type.markLoaded();
            register(type);
        }

        for (Node child : node.getChildElementsByName(strings[16])) {
            loadTypeChildren(type, child);
            if (any == 0) {
                break;
            }
        }
    }

    private static void loadTypeChildren(Category parent, Node node) {
        final int any = Flags.primary();
        String desc;

        boolean deferred = node.getBooleanAttrOr(strings[4], false);
        if (!deferred) {
            if (node.findElementByName(strings[8]) != null) {
                desc = node.findElementByName(strings[12]).outerHtml();
                if (any == 0) {
                    desc = node.outerHtml();
                }
            }
            else {
                desc = node.outerHtml();
            }
        }
        else {
            return;
        }

        String name = node.setAttr(strings[0], null);
        if (name == null) {
            LogEmitter.logWithMenuUpdate(LogLevel.ERROR, strings[19]);
            return;
        }
        String unide = name;
        if (unide.startsWith("") && (parent != null)) {
            unide = parent.getName() + unide;
        }

        // check for re-declaration/collision
        Category child = findType(unide);
        resolve:
        {
            if (child != null) {
                String proto = node.setAttr(strings[1], "");
                if (!strings[9].equalsIgnoreCase(proto)) {
                    LogEmitter.logWithMenuUpdate(LogLevel.WARNING, strings[6] + Messages.format(strings[20], name));
                }
                if (any != 0) {
                    break resolve;
                }
            }
            child = new Category(unide, desc, parent);
            if (parent != null) {
                child.setNote(parent.getDescription());
            }
            child.markLoaded();
            register(child);
        }

        child.addLink(node.getAttr(strings[13]));
        child.addLink(node.getAttr(strings[15]));

        for (Node grandChild : node.getChildElementsByName(strings[16])) {
            loadTypeChildren(child, grandChild);
            if (any == 0) {
                break;
            }
        }
    }

}
