/*
 * Represents the percentage in which every layer pair gives 0. The shared zero instance answers
 * lookups without any storage, and returns itself or full where the result is trivial.
 */
package app.ui;

class ZeroPercentage extends Percentage
{
    public boolean isTrivial() {
        return true;
    }

    
    @Override
    public int combineValues(int i1, int i2) {
        return 0;
    }

    
    @Override
    public Percentage withValue(int i1, int i2, int val) {
        if (val == 0) {
            return this;
        } else {
            // A nonzero value starts an empty MatrixPercentage and sets just that one cell, for
            // example (1,2) to 40.
            MatrixPercentage cc = new MatrixPercentage();
            cc.setValue(i1, i2, val);
            return cc;
        }
    }

    
    @Override
    public Percentage union(Percentage other) {
        if (other.isZero()) {
            return this;
        } else if (other.isFull()) {
            return full;
        } else {
            // A union with a non-trivial percentage copies it rather than returning it.
            return new MatrixPercentage(other);
        }
    }

    
    @Override
    public Percentage intersect(Percentage other) {
        return this;
    }

    
    @Override
    public Percentage complement() {
        return full;
    }

    
    @Override
    public boolean isZero() {
        return true;
    }

    
    @Override
    public boolean isFull() {
        return false;
    }
    
    ZeroPercentage() {
    }
}
