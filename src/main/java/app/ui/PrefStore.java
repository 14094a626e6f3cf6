/*
 * Static facade over a java.util.prefs user-root node, chosen in the static initializer from a
 * decoded name and replaceable by setRootNode. Each accessor returns the fallback or does nothing
 * when enabled is false, and writing null data removes the key. Node variants validate their names
 * first and resolve child nodes under the current root; the Project variants use the project's
 * getName2() as the node. Two typed getters combine Messages lookups with stored values.
 */
package app.ui;

import java.util.prefs.Preferences;

/**
 * Local persistence store for settings data or any other minor scoped data.
 */
public class PrefStore {

    private static final String[] settingNames;

    /**
     * Current root for every read and write; setRootNode replaces it, and child nodes are looked
     * up under whichever root is current at call time.
     */
    private static Preferences prefs;

    /**
     * Set true in the static initializer; while false, every getter returns its fallback and every
     * setter does nothing.
     */
    private static boolean enabled;

    static {
        // decode the packed setting names, in two parts
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int offset = -1;
        int seed = 99;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            offset = -1;
            seed = 113;
            lastPart = true;
        }
        settingNames = decoded;
        enabled = true;
        // This has to follow decoding, since the default root node is named by slot 3.
        prefs = Preferences.userRoot().node(settingNames[3]);
    }

    /**
     * Set the root path region under the default users path.
     *
     * @param targetNode directory in default region
     */
    public static void setRootNode(String targetNode) {
        prefs = Preferences.userRoot().node(targetNode);
    }

    public static String getValue(String key, String fallback) {
        return enabled ? prefs.get(key, fallback) : fallback;
    }

    public static void setValue(String key, String data) {
        if (!enabled) {
            return;
        }
        // A null value deletes the key instead of storing it, here and in the node variants.
        if (data == null) {
            prefs.remove(key);
        } else {
            prefs.put(key, data);
        }
    }

    public static String getNodeValue(String node, String key, String fallback) {
        if (!enabled) {
            return fallback;
        }
        // A null or empty node name makes reads return the fallback and writes do nothing;
        // Preferences.node creates missing child nodes on demand.
        if (validateKeys(node)) {
            return prefs.node(node).get(key, fallback);
        }
        return fallback;
    }

    public static void setNodeValue(String node, String key, String data) {
        if (!enabled) {
            return;
        }
        if (validateKeys(node)) {
            if (data == null) {
                prefs.node(node).remove(key);
            } else {
                prefs.node(node).put(key, data);
            }
        }
    }

    public static String getNestedNodeValue(String parent, String child, String key, String fallback) {
        if (!enabled) {
            return fallback;
        }
        if (validateKeys(parent, child)) {
            return prefs.node(parent).node(child).get(key, fallback);
        }
        return fallback;
    }

    public static void setNestedNodeValue(String parent, String child, String key, String data) {
        if (!enabled) {
            return;
        }
        if (validateKeys(parent, child)) {
            if (data == null) {
                prefs.node(parent).node(child).remove(key);
            } else {
                prefs.node(parent).node(child).put(key, data);
            }
        }
    }

    public static String getValueFor(Project rp, String key, String fallback) {
        // The project's getName2() names the node, so settings are grouped per project under the
        // current root.
        return getNodeValue(rp.getName2(), key, fallback);
    }

    public static void setValueFor(Project rp, String key, String value) {
        setNodeValue(rp.getName2(), key, value);
    }

    public static String getNestedValueFor(Project rp, String key, String key2, String fallback) {
        return getNestedNodeValue(rp.getName2(), key, key2, fallback);
    }

    public static void setNestedValueFor(Project rp, String key, String key2, String value) {
        setNestedNodeValue(rp.getName2(), key, key2, value);
    }

    /**
     * Shorthand for matching a nested value with the target.
     *
     * @param value    target value
     * @param fallback default
     * @return matches value with setting or fallback
     */
    public static boolean matchesNestedValue(Project rp, String key, String key2, String value, String fallback) {
        // value must be non-null; when nothing is stored, the comparison is against fallback.
        return value.equals(getNestedValueFor(rp, key, key2, fallback));
    }

    public static int getIntSetting() {
        try {
            // A slot 9 message matching slot 1 case-insensitively gives 15. Otherwise the slot 6
            // message is parsed, or the stored slot 2 value when that message is null, and any
            // failure, including a missing value, gives 11.
            String settingValue = Messages.lookupMessage(settingNames[9]);
            if (settingNames[1].equalsIgnoreCase(settingValue)) {
                return 15;
            }
            settingValue = Messages.lookupMessage(settingNames[6]);
            if (settingValue == null) {
                settingValue = getValue(settingNames[2], null);
            }
            return Integer.parseInt(settingValue);
        } catch (Exception e) {
            return 11;
        }
    }

    public static String getStringSetting() {
        // Same order as getIntSetting: a slot 10 message matching slot 5 returns slot 8; otherwise
        // the slot 7 message is returned, or, when it is null, the stored slot 0 value with slot 4
        // as the default.
        String settingValue = Messages.lookupMessage(settingNames[10]);
        if (settingNames[5].equalsIgnoreCase(settingValue)) {
            return settingNames[8];
        }
        settingValue = Messages.lookupMessage(settingNames[7]);
        if (settingValue == null) {
            settingValue = getValue(settingNames[0], settingNames[4]);
        }
        return settingValue;
    }

    //return false if any key is null or empty; keys containing '/' are rewritten in the array
    private static boolean validateKeys(String... keys) {
        for (int i1 = 0; i1 < keys.length; i1++) {
            String key = keys[i1];
            if (key == null || key.isEmpty()) {
                return false;
            }
            if (key.indexOf('/') < 0) {
                continue;
            }
            keys[i1] = key.replaceAll("", "");
        }
        return true;
    }
}
