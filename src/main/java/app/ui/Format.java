/*
 * Picks a display format from a name, or from a filter when the name does not match. Each constant
 * passes itself to the static formatter of a Result or a Holder2.
 */
package app.ui;

/** How a result is shown: compliance, maturity, absolute maturity or percentage (the underscored forms unlabelled). */
public enum Format {
    C, M, MA, P, P_, _M, _MA;

    public static Format forFilter(Filter filter) {
        // A missing filter falls back to maturity.
        if (filter == null) {
            return M;
        }
        switch (filter) {
        case COMPLIANCE:
            return C;
        case MATURITY_A:
            return MA;
        case PERCENT:
            return P;
        // Every filter other than compliance, absolute maturity and percent maps to M.
        default:
            return M;
        }
    }

    private static Format byName(String name) {
        if (name != null) {
            for (Format format : values()) {
                // The match ignores case and surrounding spaces, so " ma " gives MA and "_m" gives
                // _M.
                if (format.name().equalsIgnoreCase(name.trim())) {
                    return format;
                }
            }
        }
        return null;
    }

    public static Format create(String name, Filter filter) {
        Format format = byName(name);
        // A null or unknown name falls back to the filter's format.
        return format != null ? format : forFilter(filter);
    }

    public static Format parse(String name, Filter filter) {
        return create(name, filter);
    }

    public String format(Object item, Result result) {
        return Result.format(this, result);
    }

    public String format(Object item, Holder2 holder) {
        return Holder2.format(this, holder);
    }
}
