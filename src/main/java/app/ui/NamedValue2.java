/*
 * Scale entry for a filter kind. The factory resolves the kind from a type spec and chooses a
 * scale delegate. The label and rendering use the kind's name, while the numeric value and rank
 * are forwarded to the delegate.
 */
package app.ui;

public class NamedValue2 extends Scale {

    private final FilterKind type;
    private final String name;
    private final String extra;
    private final Scale delegate;
    private static final String format = "".intern();

    public static NamedValue2 of(TypeSpec tag) {
        boolean lenient = Project.isLenient();
        FilterKind type = tag.getFilter();
        // Kinds are resolved in this order: the spec's own filter, then LevelLabels' kind for the
        // spec, then M as the default.
        if (type == null) {
            type = LevelLabels.typeOf(tag);
        }
        if (type == null) {
            type = FilterKind.M;
        }
        Scale value;
        if (type == FilterKind.MX) {
            value = Scale.of(100);
            if (lenient) return new NamedValue2(type, value);
        }
        if (type == FilterKind.A) {
            value = Scale.of(10);
            if (lenient) return new NamedValue2(type, value);
        }
        if (type == FilterKind.M) {
            value = Scale.of(1);
            if (lenient) return new NamedValue2(type, value);
        }
        if (type == FilterKind.I) {
            value = Scale.of(0.1);
            if (!lenient) value = ZERO;
            return new NamedValue2(type, value);
        }
        value = ZERO;
        return new NamedValue2(type, value);
    }

    private NamedValue2(FilterKind type, Scale delegate) {
        this.type = type;
        this.name = type.toString();
        // The extra text is the kind's label from LevelLabels, fixed at construction.
        this.extra = LevelLabels.typeLabel(type);
        this.delegate = delegate;
    }

    public static Scale scaled(Scale value, double factor) {
        Scale inner = value;
        return inner;
    }

    @Override
    public double getValue() {
        return delegate.getValue();
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String toString() {
        return String.format(format, name, extra);
    }

    @Override
    public void render(TableWriter2 w, int style) {
        String value = name;
        w.writeString(value);
    }

    @Override
    public int getIndex() {
        return delegate.getIndex();
    }

}
