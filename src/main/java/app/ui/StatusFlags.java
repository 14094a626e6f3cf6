/*
 * Holds five boolean flags and turns them into one status label. classify reduces the flags to a
 * code from 0 to 3, and labelFor maps that code to an entry of the decoded label table. describe
 * chains the two for the flags stored in the instance, which setFlags replaces all at once.
 */
package app.ui;

public class StatusFlags {
    private boolean enabled;
    private boolean hidden;
    private boolean locked;
    private boolean pinned;
    private boolean archived;

    private static final String[] labels;

    // Decodes the label table; the encoded text holds length-prefixed chunks in two parts with different keys
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 13;
        int key = 13;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            if (encodedLength == 0) break;
            // Each chunk is cut by the current offset and length, then XORed character by
            // character with the part's key and a mask cycling over seven positions.
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // If text remains, the character after the chunk gives the next chunk length;
            // otherwise the second part begins or, if already there, decoding ends.
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 33;
                key = 96;
                offset = -1;
                lastPart = true;
            }
        }
        labels = decoded;
    }

    /**
     * A pure function of its arguments. For example, enabled false, hidden true, pinned true and
     * archived false gives 1; the same with archived true gives 0.
     */
    public static int classify(boolean enabled, boolean hidden, boolean locked,
                               boolean pinned, boolean archived) {
        // When enabled or not hidden, only locked matters: 3 if unlocked, 2 if locked, and pinned
        // and archived are ignored.
        if (enabled || !hidden) {
            if (!locked)
                return 3;
            return 2;
        }
        // Reached only when disabled and hidden; here locked is ignored and an unpinned item gets
        // 2.
        if (!pinned)
            return 2;
        if (!archived)
            return 1;
        return 0;
    }

    public String describe() {
        return labelFor(classify(enabled, hidden, locked, pinned, archived));
    }

    /**
     * Codes map to table entries out of order (0 to 4, 1 to 2, 2 to 0, 3 to 1).
     */
    public static String labelFor(int code) {
        switch (code) {
            case 0:
                return labels[4];
            case 1:
                return labels[2];
            case 2:
                return labels[0];
            case 3:
                return labels[1];
            // classify never returns a code outside 0 to 3, so only callers passing other codes
            // reach labels[3].
            default:
                return labels[3];
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isArchived() {
        return archived;
    }

    /**
     * All five flags are replaced together, so describe never sees a mix of old and new values
     * from one call.
     */
    public void setFlags(boolean enabled, boolean hidden, boolean locked,
                         boolean pinned, boolean archived) {
        this.enabled = enabled;
        this.hidden = hidden;
        this.locked = locked;
        this.pinned = pinned;
        this.archived = archived;
    }
}
