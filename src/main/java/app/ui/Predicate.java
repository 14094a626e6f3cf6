package app.ui;

import java.util.Set;

/** A condition on the scope a row is used in: an expression over the scope's flags and layers. */
public class Predicate {
    private final Expression expression;
    private Set<ResourceNode> nodes;
    private Set<LayerName> layers;
    private Set<Category> categories;

    /** A predicate testing the flag of the given name. */
    public Predicate(String text) {
        // The name is trimmed, so surrounding spaces do not affect the flag lookup.
        this.expression = new ValueSelector(text.trim());
    }

    private Predicate(Expression expression) {
        this.expression = expression;
    }

    public static Predicate of(Expression expression) {
        // A null expression gives a null predicate, not one that always holds.
        return expression == null ? null : new Predicate(expression);
    }

    /** Whether the expression holds in the given options; without options there is nothing to test against. */
    public boolean matches(ModelNode node, Category category, LayerName layer, ScopedOptions options) {
        // Only the options are tested; node, category and layer are accepted but not used.
        return options == null || expression.evaluate(options);
    }

    public boolean matches(ScopedOptions options) {
        return matches(null, null, null, options);
    }

    public boolean test(ModelNode node, Category category, LayerName layer, ScopedOptions options) {
        return matches(node, category, layer, options);
    }

    /** 1 where the predicate holds for the node set's options, -1 where it leaves the set out. */
    public double evaluate(NodeSet set, ScopedOptions options) {
        // A missing or empty set is always left out, whatever the expression says.
        if (set == null || set.isEmpty()) {
            return -1;
        }
        return matches(null, null, null, options) ? 1 : -1;
    }

    public Set<ResourceNode> getNodes() {
        return nodes;
    }

    public Set<LayerName> getLayers() {
        return layers;
    }

    public Set<Category> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return expression.toString();
    }
}
