/*
 * Maps six values to one value through a HashMap keyed by Sextet; put stores a new Sextet for each
 * entry.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class SixKeyMap<K1, K2, K3, K4, K5, K6, V> {
    private final Map<Sextet<K1, K2, K3, K4,K5,K6>, V> entries = new HashMap<>();
    /**
     * Refilled through set by each get call, so lookups allocate no key object.
     */
    private final Sextet<K1, K2, K3, K4, K5, K6> lookupKey = new Sextet<>();

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6, V value) {
        Sextet<K1, K2, K3, K4, K5, K6> key = new Sextet<>(k1, k2, k3, k4, k5, k6);
        entries.put(key, value);
    }

    public V get(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
        lookupKey.set(k1, k2, k3, k4, k5, k6);
        return entries.get(lookupKey);
    }

    public void clear() { entries.clear(); }
}
