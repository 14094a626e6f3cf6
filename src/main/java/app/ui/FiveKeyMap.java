/*
 * Maps five values to one value through a HashMap keyed by FiveKey.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class FiveKeyMap<K1, K2, K3, K4, K5, V> {

    private final Map<FiveKey<K1, K2, K3, K4,K5>, V> entries = new HashMap<>();
    /**
     * Scratch key that get refills instead of allocating; put always stores a fresh FiveKey, so
     * keys held in the map are not changed later.
     */
    private final FiveKey<K1, K2, K3, K4, K5> lookupKey = new FiveKey<>();

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, V value) {
        FiveKey<K1, K2, K3, K4, K5> key = new FiveKey<>(k1, k2, k3, k4, k5);
        entries.put(key, value);
    }

    public V get(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5) {
        lookupKey.set(k1, k2, k3, k4, k5);
        return entries.get(lookupKey);
    }

    public void clear() { entries.clear(); }
}
