/*
 * Holds the helper's component source, filtered once at construction. It exposes those components
 * as the handler's entries, their count as the priority and their names as display text.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * List handler for the components of the helper's component source.
 */
public class ItemList2 extends TagHandler {
    /**
     * It is fixed after construction, and each getEntries call copies it.
     */
    private final List<Component2> items;

    ItemList2(ColorWriterHelper helper) {
        super(helper.getSection());
        items = helper.filterComponents(helper.getComponentSource());
    }

    @Override
    public String describe() {
        return Messages.get(label);
    }

    @Override
    public int priority() {
        return items.size();
    }

    @Override
    public List<Component2> getEntries() {
        List<Component2> list = new ArrayList<>(items.size());
        list.addAll(items);
        return list;
    }

    @Override
    String format(Object value) {
        // Components show their name; other values use toString.
        return (value instanceof Component2)
                ? ((Component2) value).getName() : value.toString();
    }

    /**
     * The message key that describe() resolves through Messages.
     */
    private static final String label;

    // Decodes the encoded label key
    static {
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 7) {
                case 0: key = 74; break;
                case 1: key = 86; break;
                case 2: key = 96; break;
                case 3: key = 71; break;
                case 4: key = 49; break;
                case 5: key = 78; break;
                default: key = 82; break;
            }
            // Each character is XORed with 110 ^ k, where k cycles through seven constants by
            // index, and the result is interned.
            chars[n] = (char) (chars[n] ^ (110 ^ key));
        }
        label = new String(chars).intern();
    }
}
