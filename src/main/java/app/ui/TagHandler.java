package app.ui;

import java.util.List;

public abstract class TagHandler {
    private final String name;
    private final String value;

    abstract List getEntries();

    public String formatValue(Object tag) {
        return ValueFormatter2.format(name, tag);
    }

    abstract String describe();
    abstract String format(Object o);

    @Override
    public String toString() {
        return describe();
    }

    protected TagHandler(Node config) {
        this.name = config.getAttr(keys[8]);
        this.value = config.getAttr(keys[13]);
    }

    abstract int priority();
    public static TagHandler create(ColorWriterHelper file) {
        String type = file.getAudit().nodeName().toLowerCase();
        if (type.equals(keys[7])) {
            return new FrameSource(file);
        }
        if (type.equals(keys[9])) {
            return new ParamHandler(file);
        }
        if (type.equals(keys[11])) {
            return new ReturnHandler(file);
        }
        if (type.equals(keys[15])) {
            return new SeeTagHandler(file);
        }
        if (type.equals(keys[10])) {
            return new ThrowsHandler(file);
        }
        if (type.equals(keys[18])) {
            return new ExceptionHandler(file);
        }
        if (type.equals(keys[1])) {
            return new LinkHandler(file);
        }
        if (type.equals(keys[17])) {
            return new CodeHandler(file);
        }
        if (type.equals(keys[4])) {
            return new ValueHandler(file);
        }
        if (type.equals(keys[3])) {
            return TagFactory.create(file);
        }
        if (type.equals(keys[16])) {
            return TagFactory.createReference(file);
        }
        if (type.equals(keys[14])) {
            return TagFactory.createOption(file);
        }
        if (type.equals(keys[2])) {
            return new AuthorHandler(file);
        }
        if(type.equals(keys[6])) {
            return new SinceHandler(file);
        }
        if(type.equals(keys[5])) {
            return new DeprecatedHandler(file);
        }
        if(type.equals(keys[12])) {
            return new FilteredItemList(file);
        }
        if(type.equals(keys[0])) {
            return new ItemList2(file);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return getEntries().size();
    }

    public List getKeys() {
        return getEntries();
    }

    public String getTitle() {
        return describe();
    }

    public String getLabel(Object key) {
        return format(key);
    }

    public String getStyleKey(Object key) {
        return format(key);
    }

    public String getValue() {
        return value;
    }
    private static final String[] keys;

    static {
        // decodes the packed string table
        String[] table = new String[19];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int seed = 17;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packedLength == 0) { keys = table; break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                keys = table;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            seed = 32;
            lastPart = true;
        }
    }
}
