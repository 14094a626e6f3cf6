package app.ui;

class NodeLabel {

    private static final String[] labelKeys;

    private final Category3 item;

    static {
        // Decodes the string table: two length-prefixed blobs whose characters are XOR-ed with a key.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 2;
        int position = -1;
        int key = 84;
        boolean secondBlob = false;
        while (true) {
            if (blobLength == 0) break;
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = 2;
            position = -1;
            key = 121;
        }
        labelKeys = decoded;
    }

    NodeLabel(Category3 securityGroup) {
        this.item = securityGroup;
    }

    @Override
    public String toString() {
        if (!EditionInfo.isPaidEdition()) {
            String label = this.item.toString();
            return label;
        }
        StringBuilder stringBuilder = new StringBuilder(this.item.toString());
        this.appendTypes(stringBuilder);
        this.appendFields(stringBuilder);
        return stringBuilder.toString();
    }

    private void appendTypes(StringBuilder stringBuilder) {
        String[] flags = Strings.table();
        if (this.item.getGrants().isEmpty()) {
            return;
        }
        stringBuilder.append(labelKeys[3]);
        boolean first = true;
        for (ResourceNode permission : this.item.getGrants()) {
            if (flags == null) {
                return;
            }
            if (!first) {
                stringBuilder.append(labelKeys[1]);
            }
            stringBuilder.append(permission.getPrimaryName());
            first = false;
            if (flags == null) {
                break;
            }
        }
        stringBuilder.append("");
    }

    private void appendFields(StringBuilder stringBuilder) {
        String[] flags = Strings.table();
        if (this.item.getExtras().isEmpty()) {
            return;
        }
        stringBuilder.append(labelKeys[0]);
        boolean first = true;
        for (Card entry : this.item.getExtras()) {
            if (flags == null) {
                return;
            }
            if (!first) {
                String words = labelKeys[2];
                stringBuilder.append(words);
            }
            String words2 = entry.getTitle();
            stringBuilder.append(words2);
            first = false;
            if (flags == null) {
                break;
            }
        }
        stringBuilder.append("");
    }

    public Category3 getItem() {
        return this.item;
    }
}
