/*
 * Keeps a process-wide map from file name to RegistryEntry and checks expected digests of
 * registered files against digests computed from their contents. Expected values arrive through
 * load from a document section, through applyOption as name and value pairs, or directly through
 * setOption and verify. An unknown name or a mismatch is reported as a warning rather than thrown.
 * save and persist write the current digest of every entry, formatted for algorithm 1, to a
 * document writer or a batch statement, and files must be registered before their digests are
 * checked.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FileRegistry {
    /**
     * Keyed by bare file name, so two files with the same name in different directories share one
     * slot.
     */
    private static final Map<String, RegistryEntry> entries = new HashMap<String, RegistryEntry>();

    /**
     * Registering a name again replaces the older entry and drops its cached digests.
     */
    public static void register(File file) {
        String key = file.getName();
        RegistryEntry entry = new RegistryEntry(file);
        entries.put(key, entry);
    }

    // The value may carry an algorithm prefix of the form ":n:".
    public static void setOption(String filename, String value) {
        // Without a prefix, algorithm 1 and the whole value are used; with one, ":2:abcd" gives
        // algorithm 2 and expected digest "abcd".
        int algo = 1;
        String expect = value;
        // Any parsing failure, such as a non-numeric id, a missing closing colon or an empty
        // value, is swallowed, and algo and expect keep whatever they held when it occurred, so
        // ":x:abc" is checked as algorithm 1 against the whole string.
        try {
            if (value.charAt(0) == ':') {
                int index = value.indexOf(':', 1);
                algo = Integer.parseInt(value.substring(1, index));
                expect = value.substring(index + 1);
            }
        } catch (Exception e) {
        }
        verify(filename, algo, expect);
    }

    public static void verify(String key, int algo, String expect) {
        RegistryEntry entry = entries.get(key);
        if (entry == null) {
            ReportLog.logWithMenuUpdate(LogLevel.WARNING, key + strings[4]);
            return;
        }
        // lookupDigest computes the digest once per algorithm and caches it; a read failure is
        // cached as an empty string, which then fails the comparison unless the expected value is
        // also empty.
        String digest = entry.lookupDigest(algo);
        if (!digest.equals(expect)) {
            ReportLog.logWithMenuUpdate(LogLevel.WARNING, key + strings[7]);
        }
    }

    public static void save(CompactDocumentWriter writer) {
        // Each entry is written as a nested group holding its formatted digest and closed with the
        // entry's name.
        writer.beginGroup(strings[16]);
        for (RegistryEntry entry : entries.values()) {
            writer.beginGroup(strings[6]);
            writer.setString(strings[11], entry.getDigest());
            writer.closeSection(RegistryEntry.getName(entry));
            writer.writeComment(strings[3]);
        }
        writer.writeComment(strings[1]);
    }

    public static void load(Node section) {
        // When the environment reports expiry, stored expectations are ignored and no checks run.
        if (Environment.isExpired(2021, 2)) {
            return;
        }
        section = section.findElementByName(strings[1]);
        if (section == null) {
            return;
        }
        for (Node node : section.getChildElementsByName(strings[3])) {
            String filename = node.outerHtml();
            // An absent index attribute yields -1, meaning the value carries its own optional
            // algorithm prefix; a non-negative index is used directly as the algorithm id.
            int index = node.getIntAttr(strings[2], -1);
            String value = node.setAttr(strings[9], "");
            if (index < 0) {
                setOption(filename, value);
            } else {
                verify(filename, index, value);
            }
        }
    }

    public static void persist(BatchStatement stmt) throws SQLException {
        for (RegistryEntry entry : entries.values()) {
            // One batch row per entry: the name with a fixed prefix plus the digest formatted for
            // algorithm 1, queued by queueBatch.
            stmt.setString(strings[15], strings[13] + RegistryEntry.getName(entry));
            stmt.setString(strings[5], entry.getDigest());
            stmt.queueBatch();
        }
    }

    public static void applyOption(String n, String v) {
        if (Environment.isExpired(2021, 2)) {
            return;
        }
        // Only the length of the prefix is removed; the start of n is not checked against it, so n
        // must be at least that long.
        n = n.substring(strings[8].length());
        setOption(n, v);
    }

    /**
     * Ids 0, 1 and 2 each select a specific algorithm, and any other id falls back to a fourth;
     * the file is streamed in 4096-byte chunks and the result is hex-encoded.
     */
    private static String computeDigest(int algo, File file) {
        try {
            MessageDigest digest;
            if (algo == 0) {
                digest = MessageDigest.getInstance(strings[14]);
            } else if (algo == 1) {
                digest = MessageDigest.getInstance(strings[12]);
            } else if (algo == 2) {
                digest = MessageDigest.getInstance(strings[10]);
            } else {
                digest = MessageDigest.getInstance(strings[0]);
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[4096];
                for (;;) {
                    int nr = in.read(buffer);
                    if (nr < 0) {
                        break;
                    }
                    digest.update(buffer, 0, nr);
                }
            }
            return HexCodec.toHex(digest.digest());
        } catch (Exception e) {
            DebugLog.logException(e);
            return "";
        }
    }

    /**
     * Package-level entry point used by RegistryEntry to fill its digest cache.
     */
    static String digest(int algo, File file) {
        return computeDigest(algo, file);
    }

    private static final String[] strings = decodeStrings();

    // Strings are stored XOR-encoded in two blocks of length-prefixed segments.
    private static String[] decodeStrings() {
        // Seventeen slots, pre-filled so unfilled indexes are empty strings rather than null.
        String[] result = new String[17];
        java.util.Arrays.fill(result, "");
        int count = decodeBlock("", 3, 16, result, 0);
        decodeBlock("", 5, 108, result, count);
        return result;
    }

    /**
     * Same segment layout as in FileLocator: a given first length, then a one-char length before
     * each later segment.
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] result, int count) {
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            if (block.isEmpty()) return count;
            result[count++] = decode(block.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= block.length()) {
                return count;
            }
            segmentLength = block.charAt(pos);
            pos++;
        }
    }

    /**
     * XOR with key ^ mask, the mask chosen by position modulo 7; applying it twice gives back the
     * input.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
