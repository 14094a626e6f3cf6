/*
 * Holds the pattern, filter and order kinds for one type. The package-private constructor parses
 * the pattern and order strings through LevelLabels, while filter is set only by the copy
 * constructor or setFilter.
 */
package app.ui;

public class TypeSpec {

    private PatternKind pattern;
    private FilterKind filter;
    private OrderKind order;

    /**
     * When Flags.secondary() returns zero, a null or empty pattern or order leaves that field null
     * instead of being parsed.
     */
    TypeSpec(String pattern, String order) {
        final int any = Flags.secondary();
        if (pattern == null || pattern.isEmpty()) {
            this.pattern = null;
            if (any != 0) {
                this.pattern = LevelLabels.parsePhase(pattern);
            }
        }
        else {
            this.pattern = LevelLabels.parsePhase(pattern);
        }
        if (order == null || order.isEmpty()) {
            this.order = null;
            if (any == 0) {
                return;
            }
        }
        this.order = LevelLabels.parseLevel(order);
    }

    /**
     * Copies all three field references from proto, which must not be null.
     */
    public TypeSpec(TypeSpec proto) {
        pattern = proto.pattern;
        filter = proto.filter;
        order = proto.order;
    }

    public TypeSpec() {
    }

    public PatternKind getPattern() {
        return pattern;
    }

    public FilterKind getFilter() {
        return filter;
    }

    public OrderKind getOrder() {
        return order;
    }

    public void setPattern(PatternKind pattern) {
        this.pattern = pattern;
    }

    public void setFilter(FilterKind filter) {
        this.filter = filter;
    }

    public void setOrder(OrderKind order) {
        this.order = order;
    }

}
