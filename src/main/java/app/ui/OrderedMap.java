/*
 * Keeps string keys in insertion order, with values in a parallel list so each key's index is also
 * its value's index; every lookup is a linear indexOf search.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderedMap {

    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /**
     * Replacing an existing key keeps its original position in the order.
     */
    public void put(String key, Object value) {
        int index = keys.indexOf(key);
        if (index < 0) {
            keys.add(key);
            values.add(value);
        } else {
            values.set(index, value);
        }
    }

    public int size() {
        return keys.size();
    }

    /**
     * Returns the internal key list itself, so changes to it alter the map.
     */
    public Collection<String> keyView() {
        return keys;
    }

    /**
     * A missing key gives index -1, which makes values.get throw and yields null, the same result
     * as a stored null.
     */
    public Object get(String key) {
        try {
            return values.get(keys.indexOf(key));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean containsKey(String key) {
        return keys.contains(key);
    }

    static List keyList(OrderedMap map) {
        return map.keys;
    }
}
