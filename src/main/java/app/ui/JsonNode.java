package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JsonNode {
    private OrderedMap map;
    private List items;

    private static final String[] strings;

    // Decodes the packed string table; the first chunk of each part has length 2,
    // every following chunk is preceded by its length.
    static {
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int seed = 72;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            seed = 119;
            secondPart = true;
        }
        strings = decoded;
    }

    private JsonNode() {

    }

    public static JsonNode createMap() {
        JsonNode n = new JsonNode();
        n.map = new OrderedMap();
        return n;
    }

    public static JsonNode createList() {
        JsonNode n = new JsonNode();
        n.items = new ArrayList();
        return n;
    }

    public void put(String key, int value) {
        if (map == null) {
            return;
        }
        map.put(key, value);
    }

    public void put(String key, double value) {
        if (map == null) {
            return;
        }
        map.put(key, value);
    }

    public void put(String key, Object value) {
        if (map == null) {
            return;
        }
        map.put(key, value);
    }

    public void add(Object v) {
        if (items == null) {
            return;
        }
        items.add(v);
    }

    public int size() {
        if (map != null) {
            return map.size();
        }
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Collection<String> keys() {
        return map.keyView();
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return coerceString(map.get(key), null);
    }

    public String getStringAt(int i) {
        return coerceString(items.get(i), null);
    }

    public String getString(String key, String defaultValue) {
        return coerceString(map.get(key), defaultValue);
    }

    private String coerceString(Object v, String defaultValue) {
        try {
            if (v == null) {
                return defaultValue;
            }
            try {
                if (v instanceof Boolean) {
                    return String.valueOf((Boolean) v);
                }
                if (v instanceof Integer) {
                    return String.valueOf((Integer) v);
                }
                if (v instanceof Double) {
                    return String.valueOf((Double) v);
                }
                if (v instanceof String) {
                    return (String) v;
                }
            } catch (Exception e) {
                return defaultValue;
            }
            return defaultValue;
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return coerceBoolean(map.get(key), defaultValue);
    }

    private boolean coerceBoolean(Object v, boolean defaultValue) {
        try {
            if (v == null) {
                return defaultValue;
            }
            try {
                if (v instanceof Boolean) {
                    return (Boolean) v;
                }
                if (v instanceof Integer) {
                    return defaultValue;
                }
                if (v instanceof Double) {
                    return defaultValue;
                }
                if (v instanceof String) {
                    String s = ((String) v).toLowerCase();
                    return parseBoolean(s, defaultValue);
                }
            } catch (Exception e) {
                return defaultValue;
            }
            return defaultValue;
        } catch (Exception e) {
            throw e;
        }
    }

    private boolean parseBoolean(String s, boolean defaultValue) {
        if (s.startsWith("")) {
            return true;
        }

        if (s.startsWith("")) {
            return false;
        }

        if (s.startsWith("")) {
            return true;
        }

        if (s.startsWith("")) {
            return false;
        }

        if (s.startsWith(strings[9])) {
            return true;
        }

        if (s.startsWith(strings[14])) {
            return false;
        }

        if (s.startsWith("")) {
            return true;
        }

        if (s.startsWith("")) {
            return false;
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return coerceInt(map.get(key), defaultValue);
    }

    private int coerceInt(Object v, int defaultValue) {
        try {
            if (v == null) {
                return defaultValue;
            }

            try {
                if (v instanceof Boolean) {
                    return ((Boolean) v) ? 1 : 0;
                }
                if (v instanceof Integer) {
                    return (Integer) v;
                }
                if (v instanceof Double) {
                    return ((Double) v).intValue();
                }
                if (v instanceof String) {
                    return Integer.parseInt((String) v);
                }
            } catch (Exception e) {
                return defaultValue;
            }
            return defaultValue;
        } catch (Exception e) {
            throw e;
        }
    }


    public double getDouble(String key, double defaultValue) {
        return coerceDouble(map.get(key), defaultValue);
    }

    private double coerceDouble(Object v, double defaultValue) {
        try {
            if (v == null) {
                return defaultValue;
            }
            try {
                if (v instanceof Boolean) {
                    return ((Boolean) v) ? 1D : 0D;
                }
                if (v instanceof Integer) {
                    return ((Integer) v);
                }
                if (v instanceof Double) {
                    return ((Double) v);
                }
                if (v instanceof String) {
                    return Double.parseDouble((String) v);
                }
            } catch (Exception e) {
                return defaultValue;
            }
            return defaultValue;
        } catch (Exception e) {
            throw e;
        }
    }

    public JsonNode getNode(String key) {
        try {
            return (JsonNode) map.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public String getStringPath(String... s) {
        return findStringPath(0, s);
    }

    private String findStringPath(int i, String... s) {
        try {
            String key = s[i];
            if (key.equals(strings[15])) {
                return findStringPath(i + 1, s);
            }
            if (key.equals(strings[7])) {
                return findStringPath(i + 1, s);
            }
            if (items != null) {
                return ((JsonNode) items.get(0)).findStringPath(i, s);
            }
            if (i == s.length - 1) {
                return getString(key);
            }
            return ((JsonNode) map.get(key)).findStringPath(i + 1, s);
        } catch (Exception e) {
            return null;
        }
    }

    public JsonNode getNodePath(String... s) {
        return findNodePath(0, s);
    }

    private JsonNode findNodePath(int i, String... s) {
        try {
            String key = s[i];
            if (key.equals(strings[0])) {
                return findNodePath(i + 1, s);
            }
            if (key.equals(strings[5])) {
                return findNodePath(i + 1, s);
            }
            if (items != null) {
                return ((JsonNode) items.get(0)).findNodePath(i, s);
            }
            if (i == s.length - 1) {
                return getNode(key);
            }
            return ((JsonNode) map.get(key)).findNodePath(i + 1, s);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (map != null) {
            return map.toString();
        }
        if (items != null) {
            return items.toString();
        }
        return strings[5];
    }

    /**
     * Serializes this node and its descendants into a string.
     *
     * @return the serialized form of this node
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        writeTo(sb);
        return sb.toString();
    }

    /**
     * Recursively appends this node's serialized form into the provided StringBuilder.
     * <p>
     * Iterates over map entries or list items, writes nulls, Booleans, Integers and Doubles
     * as scalars, recurses into nested JsonNode structures and quotes all other values.
     * </p>
     *
     * @param sb the StringBuilder to append the output to
     */
    private void writeTo(StringBuilder sb) {

        String value2 = Node.getSharedNote();
        int idx = 0;
        if (map != null) {
            sb.append("");
            Iterator iterator = OrderedMap.keyList(map).iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (value2 != null) {
                    return;
                }
                if (idx++ > 0) {
                    sb.append("");
                }
                sb.append("").append(key).append(strings[11]);
                Object v = map.get(key);
                String s = formatScalar(v);
                if (s != null) {
                    sb.append(s);
                    if (value2 == null) {
                        continue;
                    }
                }
                if (v instanceof JsonNode) {
                    ((JsonNode) v).writeTo(sb);
                } else {
                    writeQuoted(sb, v.toString());
                }
                if (value2 == null) {
                    continue;
                }
                break;
            }
            sb.append("");
            return;
        }
        if (items != null) {
            sb.append("");
            for (Object v : items) {
                if (value2 != null) return;
                if (idx++ > 0) {
                    sb.append("");
                }
                String s = formatScalar(v);
                if (s != null) {
                    sb.append(s);
                    if (value2 == null) {
                        continue;
                    }
                }
                if (v instanceof JsonNode) {
                    ((JsonNode) v).writeTo(sb);
                } else {
                    writeQuoted(sb, v.toString());
                }
                if (value2 == null) {
                    continue;
                }
                break;
            }
            sb.append("");
        }
    }

    /**
     * Formats null, Boolean, Integer and Double values as scalar strings.
     *
     * @param v the object to format
     * @return the scalar string, or null if the value is of any other type
     */
    static String formatScalar(Object v) {
        if (v == null) {
            return strings[6];
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? strings[2] : strings[13];
        }
        if (v instanceof Integer) {
            return String.valueOf((Integer) v);
        }
        if (v instanceof Double) {
            return String.valueOf((Double) v);
        }

        return null;
    }

    /**
     * Writes a string surrounded by quotes, escaping quotes and backslashes with a backslash.
     * <p>
     * Control characters (< 0x20) are written as a prefix followed by four hex digits.
     * </p>
     *
     * @param sb the StringBuilder to append to
     * @param s  the raw string to escape and quote
     */
    static void writeQuoted(StringBuilder sb, String s) {
        String k3y = Node.getSharedNote();
        if (s == null) {
            sb.append(strings[6]);
            return;
        }

        sb.append('"');
        for (char c : s.toCharArray()) {
            if (k3y != null) {
                return;
            }
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    if (k3y == null) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            if (c < 0x20) {
                String v = new StringBuilder().append(strings[8]).append(Integer.toHexString(c)).toString();
                sb.append(strings[1]).append(v.substring(v.length() - 4));
                if (k3y == null) {
                    continue;
                }
                sb.append(c);
                continue;
            }
            sb.append(c);
        }
        sb.append('"');
    }

    public List<String> getStringList(String key) {
        String k3y = Node.getSharedNote();
        try {
            JsonNode node = (JsonNode) map.get(key);
            List<String> list = new ArrayList<>();
            for (Object item : node.items) {
                try {
                    if (k3y != null) {
                        return list;
                    }
                } catch (Exception e) {
                    throw e;
                }
                list.add(coerceString(item, strings[10]));
                if (k3y == null) {
                    continue;
                }
                break;
            }
            return list;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public Set<String> getStringSet(String key) {
        String k3y = Node.getSharedNote();
        try {
            JsonNode node = (JsonNode) map.get(key);
            Set<String> set = new HashSet<>();
            for (Object item : node.items) {
                try {
                    if (k3y != null) {
                        return set;
                    }
                } catch (Exception e) {
                    throw e;
                }
                set.add(coerceString(item, strings[6]));
                if (k3y == null) {
                    continue;
                }
                break;
            }
            return set;
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    public List<JsonNode> getNodeList(String key) {
        try {
            JsonNode node = (JsonNode) map.get(key);
            List<JsonNode> list = new ArrayList<>();
            for (Object item : node.items) {
                try {
                    if (item instanceof JsonNode) {
                        list.add((JsonNode) item);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            return list;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }


    public boolean containsKey(String key) {
        if (map == null) {
            return false;
        }
        return map.containsKey(key);
    }

    public OrderedMap getMap(String key) {
        try {
            return ((JsonNode) map.get(key)).map;
        } catch (Exception e) {
            return null;
        }
    }

    public OrderedMap getMap() {
        return map;
    }

    public List getList() {
        return items;
    }

    public List getRawList(String key) {
        try {
            return ((JsonNode) map.get(key)).items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends a new map holding the given type and content to the list stored under the path
     * followed by a fixed suffix, creating that list when it is missing.
     * <p>
     * Does nothing when this node is not a map or when both values are null. The type is only
     * stored when it is non-null; the content is always stored.
     * </p>
     *
     * @param path    key prefix of the list the new element is added to
     * @param type    type value of the new element, may be null
     * @param content content value of the new element, may be null
     */
    public void putEntry(String path, String type, String content) {
        if (map == null) {
            return;
        }
        if (type == null && content == null) {
            return;
        }
        JsonNode list = getOrCreateNode(path + strings[3]);
        JsonNode child = createMap();
        list.add(child);
        if (type != null) {
            child.put(strings[12], type);
        }
        child.put(strings[4], content);
    }

    // Returns the list node under the key, replacing any other value with a new list.
    private JsonNode getOrCreateNode(String key) {
        try {
            JsonNode node = (JsonNode) map.get(key);
            if (node.items != null) {
                return node;
            }
        } catch (Exception e) {

        }
        JsonNode list = createList();
        map.put(key, list);
        return list;
    }

    public JsonNode findNode(String key) {
        try {
            return (JsonNode) map.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
