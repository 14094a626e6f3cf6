/*
 * Holds six values of independent types that can be replaced together through set, with equality
 * and hashing over all six. The cached hash is cleared only by the constructors and set, so a
 * value whose own hash code changes after hashing leaves a stale hash behind, which breaks lookups
 * while the holder sits in a hash-based collection.
 */
package app.ui;

import java.util.Objects;

/**
 * Holder for six values, meant to be used as a composite key.
 *
 * <p>Implements {@code equals()} and {@code hashCode()} over all six values;
 * the hash code is cached until the values are set again.
 */
class Sextet <K1, K2, K3, K4, K5, K6> {
	
	
	private K1 key1;
	private K2 key2;
	private K3 key3;
	private K4 key4;
	private K5 key5;
	private K6 key6;
    /**
     * Zero means not yet computed.
     */
    private int cachedHash = 0;
	
	public Sextet() {
		
	}

	Sextet(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
		this.key1 = k1;
		this.key2 = k2;
		this.key3 = k3;
		this.key4 = k4;
		this.key5 = k5;
		this.key6 = k6;
        this.cachedHash = 0;
	}

    void set (K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
        this.key1 = k1;
        this.key2 = k2;
        this.key3 = k3;
        this.key4 = k4;
        this.key5 = k5;
        this.key6 = k6;
        this.cachedHash = 0;
    }

	@Override
	@SuppressWarnings("rawtypes")
	public boolean equals(Object a) {
		if (a == null) return false;
		if (a == this) return true;
		// Requires the exact same class, so a subclass instance never equals a plain Sextet.
		if (a.getClass() != this.getClass()) return false;

		Sextet b = (Sextet) a;
		if (!Objects.equals(key1,b.key1)) return false;
		if (!Objects.equals(key2,b.key2)) return false;
		if (!Objects.equals(key3,b.key3)) return false;
		if (!Objects.equals(key4,b.key4)) return false;
		if (!Objects.equals(key5,b.key5)) return false;
		return Objects.equals(key6,b.key6);
	}

	@Override
	public int hashCode() {
        // XORs the hash codes of the non-null values. XOR ignores order and cancels equal values,
        // so ("a", "b") and ("b", "a") with the other four null hash alike, and ("a", "a") gives
        // 0, which is then recomputed on every call.
        int cached = cachedHash;
        if (cached == 0) {
            if (key1 != null)
                cachedHash ^= key1.hashCode();
            if (key2 != null)
                cachedHash ^= key2.hashCode();
            if (key3 != null)
                cachedHash ^= key3.hashCode();
            if (key4 != null)
                cachedHash ^= key4.hashCode();
            if (key5 != null)
                cachedHash ^= key5.hashCode();
            if (key6 != null)
                cachedHash ^= key6.hashCode();
        }
        return cachedHash;
	}

	
	
}
