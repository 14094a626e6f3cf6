package app.ui;

import java.util.List;
import java.util.Map;

/**
 * Reads keys from a node and, for every configured key that matches one of them, adds a binding
 * for each mapped model node to the store.
 */
public class TreeDispatcher implements NodeFilter2 {
    private final VersionedStore handler;
    private final Map<String, List<ModelNode>> handlersByKey;
    private static final String[] strings;

    /**
     * Creates a new dispatcher.
     *
     * @param handler store that receives the bindings
     * @param handlersByKey model nodes by key
     */
    public TreeDispatcher(VersionedStore handler, Map<String, List<ModelNode>> handlersByKey) {
        this.handler = handler;
        this.handlersByKey = handlersByKey;
    }

    @Override
    public boolean accept(final JsonNode node) {
        try {
            CacheEntry cacheEntry = new CacheEntry(node.getStringPath(strings[4], strings[8], strings[18]));

            cacheEntry.setValue(node.getStringPath(strings[17], strings[2], strings[13], strings[12]));

            collectKeys(cacheEntry, node.getNodePath(strings[11], strings[16]));

            Profile profile = Profile.create("", node.getStringPath(strings[14], strings[6], strings[5], strings[10]));
            if (null != profile) cacheEntry.setProfile(profile);

            ResponseFilter responseFilter = ResponseFilter.create("", node.getStringPath(strings[7], strings[15], strings[0], strings[1]));
            if (null != responseFilter) cacheEntry.setResponseFilter(responseFilter);

            if (handler == null) return false;
            if (handlersByKey == null) return false;
            if (handlersByKey.isEmpty()) return false;

            for (String dependencyCoordinate : cacheEntry.getKeys()) {
                for (String candidate : handlersByKey.keySet()) {
                    if (VersionChecker.sameVersion(candidate, dependencyCoordinate)) {
                        for (ModelNode modelNode : handlersByKey.get(candidate)) {
                            handler.add(new Binding(modelNode, cacheEntry));
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            DialogReporter.handle(e);
            return false;
        }
    }

    private void collectKeys(CacheEntry cacheEntry, JsonNode pathNode) {
        try {
            List<JsonNode> dependencies = pathNode.getList();
            for (JsonNode dependency : dependencies) {
                List<JsonNode> dependencyNodes = ((JsonNode) dependency.get(strings[3])).getList();
                for (JsonNode dependencyNode : dependencyNodes) {
                    String value = dependencyNode.getString(strings[9]);
                    if (value != null) cacheEntry.getKeys().add(value);
                }
            }
        } catch (Exception unused) {
        }
    }

    static {
        // decodes the string table: each character is XORed with the pass key and a seven-step cycle
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 123;
        boolean secondPass = false;
        offset++;
        String chunk = packedLength == 0 ? "" : packed.substring(offset, offset + chunkLength);
        while (true) {
            if (packedLength == 0) break;
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (secondPass) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0003';
                offset = -1;
                key = 44;
                secondPass = true;
            }
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
        }
        strings = decoded;
    }
}
