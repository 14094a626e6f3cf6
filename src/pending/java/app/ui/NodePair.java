package app.ui;

public class NodePair {

    private final ModelNode first;
    private final ModelNode second;
    private final Percentage measure;
    private String cachedText;
    private static final String pairFormat;

    // the format string is stored encoded and decoded once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (54 ^ mask));
            index++;
        } while (index < chars.length);
        pairFormat = new String(chars).intern();
    }

    public NodePair(ModelNode first, ModelNode second) {
        this.first = first;
        this.second = second;
        this.measure = Percentage.DEFAULT;
    }

    public NodePair(ModelNode first, ModelNode second, Percentage measure) {
        this.first = first;
        this.second = second;
        this.measure = measure;
    }

    public ModelNode getFirst() {
        return first;
    }

    public ModelNode getSecond() {
        return second;
    }

    public float getScore(LayerName probability, LayerName sensitivity) {
        if (probability == null || sensitivity == null)
            return 0f;
        return measure.combine(probability, sensitivity) / 100.0f;
    }
    
    @Override
    public String toString() {
        if (cachedText == null)
            cachedText = String.format(pairFormat, first.getTitle(), second.getTitle());
        return cachedText;
    }

}
