/*
 * A single shared expression that evaluates to false for any options.
 */
package app.ui;

/** The expression that is never true. */
public class NullEvaluator extends Expression {
    /**
     * Shared through getInstance; the private constructor allows no other instance.
     */
    private static final NullEvaluator instance = new NullEvaluator();

    private NullEvaluator() {
    }

    public static NullEvaluator getInstance() {
        return instance;
    }

    @Override
    public boolean evaluate(ScopedOptions vars) {
        return false;
    }

    /**
     * Writes only its indent, with no line break.
     */
    @Override
    public void appendIndented(int depth, StringBuilder b) {
        appendIndent(depth, b);
        b.append("");
    }
}
