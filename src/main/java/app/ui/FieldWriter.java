package app.ui;

/**
 * Writes a single summary field value to the output, based on the
 * current record's configuration and the matching {@link DocumentModel} data.
 */
public class FieldWriter {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        int position = -1;
        int key = 12;
        boolean lastBatch = false;
        while (true) {
            if (encodedLength == 0) break;
            position++;
            if (encodedLength == 0) break;
            decoded[count++] = decode(encoded.substring(position, position + partLength), key);
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBatch) {
                break;
            }
            // Second batch of encoded strings, decoded with another key
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0003';
            position = -1;
            key = 70;
            lastBatch = true;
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
                    mask = 74;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Writes the summary field of the writer's current record to {@code cw}.
     *
     * @param cw the output writer
     */
    public static void writeSummary(ColorWriterHelper cw) {
        BlockNode node = cw.getCurrentRecord();
        String value = AttributeUtils.firstValue(node, STRINGS[0]);
        
        if (value == null || value.isEmpty()) {
            value = node.getFallbackName();
        }
        
        String field = node.getKind();
        String fieldLower = field.toLowerCase();
        DocumentModel act = cw.findAction(null);
        
        if (act != null) {
        	writeField(cw, value, fieldLower, act);
        }
    }

    /**
     * Writes a particular data field from the Action to {@code cw}.
     *
     * @param cw         the output writer
     * @param text       the record's value
     * @param fieldLower the lower-cased field kind
     * @param act        the related Action (may be null)
     */
    private static void writeField(ColorWriterHelper cw, String text, String fieldLower, DocumentModel act) {
        if (act == null) {
            cw.writeText(STRINGS[4]);
            return;
        }
        
        if (fieldLower.equals(STRINGS[2])) {
            cw.writeText(act.getName());
            return;
        }
        
        if (fieldLower.equals(STRINGS[1])) {
            cw.writeText(act.getTitle());
            return;
        }

        if (fieldLower.equals(STRINGS[3])) {
            cw.writeText(ValueFormatter2.format(text, act));
        }
    }

}
