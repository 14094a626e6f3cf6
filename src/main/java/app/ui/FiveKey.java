/*
 * Holds five values as one composite key, equal when each pair of fields matches under
 * Objects.equals, so null matches null. Its hash is the XOR of the non-null fields' hashes, and it
 * is cached until the constructor or set changes the fields.
 */
package app.ui;

import java.util.Objects;

class FiveKey<K1, K2, K3, K4, K5> {
    private K1 first;
    private K2 second;
    private K3 third;
    private K4 fourth;
    private K5 fifth;
    /**
     * Zero means not yet computed, so a key whose XOR really is 0 is recomputed on every hashCode
     * call.
     */
    private int cachedHash = 0;

    public FiveKey() {}

    FiveKey(K1 first, K2 second, K3 third, K4 fourth, K5 fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        cachedHash = 0;
    }

    /**
     * Lets one instance be refilled with another key; resetting cachedHash makes the next hashCode
     * use the new fields.
     */
    void set(K1 first, K2 second, K3 third, K4 fourth, K5 fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        cachedHash = 0;
    }

    @Override public boolean equals(Object o2) {
        if(o2 == null) return false;
        if(o2 == this) return true;
        // Requires the exact same class, so an instance of a subclass never equals a FiveKey.
        if (o2.getClass() != this.getClass()) return false;
        FiveKey<?, ?, ?, ?, ?> c2 = (FiveKey<?, ?, ?, ?, ?>) o2;
        if (!Objects.equals(this.first, c2.first)) return false;
        if (!Objects.equals(this.second, c2.second)) return false;
        if (!Objects.equals(this.third, c2.third)) return false;
        if (!Objects.equals(this.fourth, c2.fourth)) return false;
        return Objects.equals(this.fifth, c2.fifth);
    }

    /**
     * XOR ignores position and cancels equal hashes: with first and second both "x" and the rest
     * null, the result is 0, the same as an all-null key, while equals still tells them apart.
     */
    @Override public int hashCode() {
        if(this.cachedHash == 0) {
            int result = 0;
            if (this.first != null) result = result ^ this.first.hashCode();
            if (this.second != null) result = result ^ this.second.hashCode();
            if (this.third != null) result = result ^ this.third.hashCode();
            if (this.fourth != null) result = result ^ this.fourth.hashCode();
            if (this.fifth != null) result = result ^ this.fifth.hashCode();
            this.cachedHash = result;
        }
        return this.cachedHash;
    }
}
