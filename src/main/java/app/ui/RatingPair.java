package app.ui;

/**
 * A pair of items and a category
 */
public class RatingPair {
    private final ModelNode first;
    private final ModelNode second;
    private final Category result;

    /**
     * Constructor
     *
     * @param first  The first item
     * @param second The second item
     * @param result The category
     */
    RatingPair(ModelNode first, ModelNode second, Category result) {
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
    public Category getResult() {
        return result;
    }

    /** @see Object#toString() */
    @Override
    public String toString() {
        return this.result.toString();
    }

}
