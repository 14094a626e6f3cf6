package app.ui;

final class EmptyPage extends Page {

    private final String emptyName = Messages.normalize("");
    private final String emptyLabel = String.format("", emptyName);

    EmptyPage(Project context) {
        super(context);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getDisplayName(boolean withIndex) {
        return strings[1];
    }

    @Override
    public String getPath() {
        return emptyName;
    }

    @Override
    public String getShortName() {
        return emptyName;
    }

    @Override
    public String getPrefix() {
        return emptyLabel;
    }

    @Override
    public String getLabel() {
        return emptyLabel;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    public String toString() {
        return emptyLabel;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        decode(decoded, 0, "", 4, 24);
        strings = decoded;
    }

    // Unpacks length-prefixed, XOR-masked entries from the packed text into the target array.
    private static int decode(String[] target, int start, String packed, int firstLength, int seed) {
        int count = start;
        int position = 0;
        int length = firstLength;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int n = 0; n < chars.length; n++)
                chars[n] = (char) (chars[n] ^ (seed ^ mask(n)));
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return count;
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int n) {
        switch (n % 7) {
            case 0:
                return 22;
            case 1:
                return 123;
            case 2:
                return 92;
            case 3:
                return 78;
            case 4:
                return 35;
            case 5:
                return 111;
            default:
                return 103;
        }
    }

}
