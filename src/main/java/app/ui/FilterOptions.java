package app.ui;

public class FilterOptions {

    private final Project project;
    private Node config;

    public FilterOptions(Project project, BlockNode config) {
        this.project = project;
        this.config = config.findElementByName(strings[8]);

        // Fall back to the given section when it has no nested element
        if (this.config == null) {
            this.config = config;
        }
    }

    public boolean isShowAll() {
        return config.getBooleanAttrOr(strings[5], false);
    }

    public boolean isShowEmpty() {
        return config.getBooleanAttrOr(strings[4], true);
    }

    public boolean isShowFolders() {
        return config.getBooleanAttrOr(strings[7], true);
    }

    public boolean isShowDetails() {
        OptionNames state = project.getDocumentState();

        if (state.isEmpty()) {
            return false;
        }

        return config.getBooleanAttrOr(strings[2], false);
    }

    public boolean isShowTags() {
        return config.getBooleanAttrOr(strings[0], true);
    }

    public boolean isShowKeywords() {
        if (!Flags2.isAvailable()) {
            return false;
        }

        return config.getBooleanAttrOr(strings[6], true);
    }

    public boolean isShowLinks() {
        return config.getBooleanAttrOr(strings[3], false);
    }

    public boolean isShowRelated() {
        OptionNames state = project.getDocumentState();

        if (state.isEmpty()) {
            return false;
        }

        return config.getBooleanAttrOr(strings[1], false);
    }

    private static final String[] strings;

    // Decodes the attribute keys used above
    static {
        String[] table = new String[9];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            if (encodedLength == 0) { strings = table; break; }
            int key = 96;
            position++;
            if (encodedLength == 0) { strings = table; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int offset = 0;
                int keyValue = key;
                int decoded;
                if (limit <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    table[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 22;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    int at = offset;
                    while (true) {
                        char current = buffer[at];
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 31;
                                break;
                            case 1:
                                mask = 56;
                                break;
                            case 2:
                                mask = 95;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 91;
                                break;
                            case 5:
                                mask = 5;
                                break;
                            default:
                                mask = 80;
                                break;
                        }
                        buffer[at] = (char) (current ^ (xorKey ^ mask));
                        offset++;
                        if (keyValue != 0) {
                            decoded = 1;
                            break;
                        }
                        xorKey = keyValue;
                        at = keyValue;
                    }
                }
            }
        }
    }
}
