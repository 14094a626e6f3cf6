/*
 * Models the identity percentage, where a layer paired with itself gives 100 and any other pair
 * gives 0. The shared full instance returns itself whenever an operation would leave it unchanged.
 */
package app.ui;

class FullPercentage extends Percentage
{
    public boolean isTrivial() {
        return true;
    }

    public int combineValues(int i1, int i2) {
        return i1 == i2 ? 100 : 0;
    }

    /**
     * Setting (2,2) to 100 or (1,3) to 0 keeps this instance. Any other value produces a separate
     * MatrixPercentage copy with that one cell changed.
     */
    public Percentage withValue(int i1, int i2, int val) {
        if (i1 == i2) {
            if (val == 100) {
                return this;
            }
        } else if (val == 0) {
            return this;
        }
        MatrixPercentage cc = new MatrixPercentage(this);
        cc.setValue(i1, i2, val);
        return cc;
    }

    public Percentage union(Percentage other) {
        if (other.isZero()) {
            return this;
        } else if (other.isFull()) {
            return this;
        } else {
            return other.union(this);
        }
    }

    public Percentage intersect(Percentage other) {
        if (other.isZero()) {
            return zero;
        } else if (other.isFull()) {
            return full;
        } else {
            return new MatrixPercentage(other);
        }
    }

    public Percentage complement() {
        return this;
    }

    public boolean isZero() {
        return false;
    }

    public boolean isFull() {
        return true;
    }
    
    FullPercentage() {
    }
}
