package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The route costs of a project, resolved on demand from its route cache and kept until the sheet is reset. */
public class Sheet {
    private final RouteCache cache;
    /**
     * List keys compare element by element, so equal pages, items and categories hit one entry.
     */
    private final Map<List<Object>, Object> values = new HashMap<>();

    public Sheet(RouteCache cache) {
        this.cache = cache;
    }

    public Measure2 resolveValue(Page page, ModelNode item, ModelNode key, Category category) {
        // The leading 0 or 1 keeps value and colour entries for the same page, item and category
        // apart.
        return (Measure2) values.computeIfAbsent(Arrays.asList(0, page, item, category), k -> cache.maxCost(page, item, category));
    }

    public ColorRange resolveColor(Page page, ModelNode item, ModelNode key, Category category) {
        return (ColorRange) values.computeIfAbsent(Arrays.asList(1, page, item, category), k -> cache.combinedCost(page, item, category));
    }

    /** The route entries of the cache that are bindings. */
    public Collection<Binding2> getValues() {
        List<Binding2> out = new ArrayList<>();
        for (Node2 n : cache.getEntries()) {
            if (n instanceof Binding2) {
                out.add((Binding2) n);
            }
        }
        return out;
    }

    public boolean isClean() {
        // A null result is never stored, so it is asked of the cache again each time.
        return values.isEmpty();
    }

    public void clear() {
        values.clear();
    }

    public void reset() {
        values.clear();
    }
}
