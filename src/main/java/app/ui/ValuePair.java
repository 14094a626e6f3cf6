package app.ui;

/** A pair of items and a result */
public class ValuePair {
    private final ModelNode first;
    private final ModelNode second;
    private final Flags result;

    /**
     * Constructor
     *
     * @param first  The first item
     * @param second The second item
     * @param result The result
     */
    public ValuePair(ModelNode first, ModelNode second, Flags result) {
        this.first = first;
        this.second = second;
        this.result = result;
    }

    /** @return first */
    public ModelNode getFirst() {
        return first;
    }

    /** @return second */
    public ModelNode getSecond() {
        return second;
    }

    /** @return result */
    public Flags getResult() {
        return result;
    }

    /** @see Object#toString() */
    @Override
    public String toString() {
        return this.result.toString();
    }

}
