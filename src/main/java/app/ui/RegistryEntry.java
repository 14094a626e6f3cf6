/*
 * Holds one registered file with its name and a per-algorithm cache of digests, filled on first
 * request through FileRegistry.digest. The digest string used for saving is built by formatting
 * algorithm 1 and its digest through a format string decoded once when the class loads.
 */
package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class RegistryEntry {
    private final File file;
    private final String name;
    /**
     * Maps algorithm id to hex digest, or to the empty string cached after a failed computation;
     * visible within the package.
     */
    final Map<Integer, String> digests = new HashMap<Integer, String>();
    private static final String format = decode("");

    public RegistryEntry(File file) {
        this.file = file;
        // The name is captured here and serves as the registry key.
        this.name = file.getName();
    }

    String getDigest() {
        return formatDigest(1);
    }

    String formatDigest(int algorithm) {
        // The format receives the algorithm id and then the digest, in that order.
        return String.format(format, algorithm, lookupDigest(algorithm));
    }

    String lookupDigest(int algorithm) {
        String digest = digests.get(algorithm);
        // A missing id triggers one computation; later calls for the same id reuse the stored
        // value even if the file has changed since.
        if (digest == null) {
            digest = FileRegistry.digest(algorithm, file);
            digests.put(algorithm, digest);
        }
        return digest;
    }

    static String getName(RegistryEntry instance) {
        return instance.name;
    }

    // The format string is stored XOR-encoded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Returning early keeps the loop below from indexing into an empty array.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 62;
                    break;
            }
            // The constant key 49 is combined with a mask picked by position modulo 7.
            chars[i] = (char) (chars[i] ^ (49 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
