package app.ui;

import java.util.HashSet;
import java.util.Set;

/** A collection of {@link DocumentModel}s that help specify a {@link Category}.
 *
 */
public class RuleTagSet {

    private final Category owner;

    private final Set<DocumentModel> tags = new HashSet<>();

    private boolean markedFirst;

    private boolean markedLast;

    private static final String[] STRINGS;

    // The string table is stored in encoded parts; each part is XOR-decoded when the class loads.
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int key = 2;
        boolean second = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0003';
            key = 74;
            second = true;
            pos = -1;
        }
        STRINGS = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public RuleTagSet(Category owner) {
        this.owner = owner;
    }

    public void addTag(DocumentModel tag) {
        this.tags.add(tag);
    }

    public void markFirst() {
        this.markedFirst = true;
    }

    public void markLast() {
        this.markedLast = true;
    }

    @Override
    public String toString() {
        String buf = "";
        for (DocumentModel tag : this.tags) {
            buf = buf + " " + tag.getName();
        }

        String form = owner == null ? "" : owner.getLabel();
        StringBuilder builder = new StringBuilder();
        builder.append(form);
        builder.append(STRINGS[3]);
        if (this.markedFirst) {
            builder.append(STRINGS[1]);
        }
        if (this.markedLast) {
            builder.append(STRINGS[0]).append(STRINGS[2]);
        }
        builder.append(STRINGS[4]).append(buf);
        return builder.toString();
    }

    /** Check whether this instance has a {@link DocumentModel} with a given name.
     *
     * @param name the name to look for
     * @return true if a {@link DocumentModel} with the given name is part of the subset
     */
    public boolean hasTagNamed(String name) {
        for (DocumentModel o : tags) {
            if (o.getName().equalsIgnoreCase(name)) {
                return
true;
            }
        }
        return false;
    }

}
