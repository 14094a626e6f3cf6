/*
 * Decides whether a document version and a schema version agree by turning each string into a list
 * of parts and comparing them position by position. parseParts recognises two prefix forms from a
 * static name table: a colon-separated form and a per-character form that may insert empty parts.
 * Any other input yields null. sameVersion treats an empty part on either side as a wildcard, and
 * several branches depend on whether Binding.getFallbacks() returns null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionChecker {
    public static boolean sameVersion(final String docVersion, final String schemaVersion) {
        Messages[] _fallback = Binding.getFallbacks();

        try {
            final List<String> docParts = parseParts(docVersion);
            final List<String> schemaParts = parseParts(schemaVersion);

            // Comparison starts at index 2, so the first two parts never affect the result, and
            // extra parts in the longer list are ignored. For example, doc [a, b, '', x] against
            // schema [a, b, c, y] skips index 2 as a wildcard, then x differs from y, so the
            // method returns false.
            for (int i = 2; i < Math.min(docParts.size(), schemaParts.size()); ++i) {
                final String docPart = docParts.get(i);
                final String schemaPart = schemaParts.get(i);
                final boolean docPartEmpty = docPart.isEmpty();
                // Without a fallback table the answer is settled at the first compared position:
                // true only if the document's part there is empty.
                if (_fallback == null) {
                    return docPartEmpty;
                }
                boolean _printcc = docPartEmpty || (schemaPart.isEmpty() && _fallback != null);

                if (_printcc || docPart.equals("") || (schemaPart.equals("") && _fallback != null)) {
                    // an empty part matches anything
                } else if (!docPart.equals(schemaPart)) {
                    return false;
                }
                if (_fallback == null) {
                    return true;
                }
            }
            return true;
        } catch (final Exception e) {
            // Also reached when parseParts returns null for an unrecognised prefix, because
            // calling size() on that result throws.
            return false;
        }
    }

    private static List<String> parseParts(final String version) {
        Messages[] _fallback = Binding.getFallbacks();

        if (version.startsWith(VersionChecker.strings[6])) {
            final List<String> result = new ArrayList<String>();
            int start = 0;
            do {
                // Each part is the text before the next colon, so X:Y:Z gives [X, Y] and the text
                // after the last colon is dropped.
                int index = version.indexOf(':', start);
                if (index < 0) {
                    // With no fallback table the loop condition is false, so continue ends the
                    // loop and at most one part is collected.
                    if(_fallback==null) continue;
                    if(_fallback!=null) break;
                }
                result.add(version.substring(start, index));
                start = index + 1;
            } while (_fallback!=null);
            return result;
        } else if (version.startsWith(VersionChecker.strings[2])) {
            final List<String> result = new ArrayList<String>();
            final String[] parts = version.split("");
            // These two fixed leading entries occupy indices 0 and 1, which sameVersion never
            // compares.
            result.add(VersionChecker.strings[0]);
            result.add(VersionChecker.strings[3]);
            // Each matching marker, compared ignoring case, adds an empty part that sameVersion
            // treats as a wildcard at that position.
            if (parts[1].equalsIgnoreCase(VersionChecker.strings[1])) {
                result.add("");
            }
            if (parts[1].equalsIgnoreCase(VersionChecker.strings[5])) {
                result.add("");
            }
            if (parts[1].equalsIgnoreCase(VersionChecker.strings[4])) {
                result.add("");
            }
            result.addAll(Arrays.asList(parts).subList(2, parts.length));
            return result;
        } else {
            return null;
        }
    }

    private static final String[] strings;

    // Decodes the packed string table in two parts, each with its own key.
    static {
        // Both packed segments decode into this one array, with count continuing across them.
        final String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int key = 62;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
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
            // Once the first segment runs out, decoding restarts on a second segment with chunk
            // length 2 and key 110. The secondPart flag ends the loop after that segment.
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            key = 110;
            pos = -1;
            secondPart = true;
        }
        strings = decoded;
    }
}
