/*
 * Holds a group context and a set of chosen items. The accept checks treat an empty set as "all
 * items pass" and a non-empty one as "only these pass". The static factories all build the same
 * object.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/** The items of one security group a table shows: all of them while none are chosen, else the chosen ones. */
public class TableView {
    private final Category3 context;
    private final Set<Object> items = new HashSet<>();
    private Object filter;

    TableView(Category3 context, ParameterRegistry registry) {
        this.context = context;
    }

    public static TableView of(Category3 context, ParameterRegistry registry) {
        return new TableView(context, registry);
    }

    public static TableView create(Category3 context, ParameterRegistry registry) {
        return of(context, registry);
    }

    public static TableView forCategory(Category3 context, ParameterRegistry registry) {
        return of(context, registry);
    }

    public static TableView forContext(Category3 context, ParameterRegistry registry) {
        return of(context, registry);
    }

    public Category3 getContext() {
        return context;
    }

    public Category3 getSession() {
        return context;
    }

    public Project getRootModel() {
        return context.getProject();
    }

    public Set<Object> getItems() {
        return items;
    }

    /**
     * Replaces the whole choice; a null argument leaves the choice empty, which means everything
     * passes.
     */
    public void setItems(Set<?> chosen) {
        items.clear();
        if (chosen != null) {
            items.addAll(chosen);
        }
    }

    /** The items chosen so far, as a copy the caller may change. */
    public Set<Object> getChangedKeys() {
        // Changes to the returned set do not reach this view, unlike the live set getItems
        // returns.
        return new HashSet<>(items);
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public boolean accepts(Object category) {
        // An empty set accepts any category; otherwise only members are accepted.
        return items.isEmpty() || items.contains(category);
    }

    public boolean contains(TreeItem4 item) {
        // Also accepts an Item2 whose category is chosen, even when the item itself is not in the
        // set.
        return accepts(item) || item instanceof Item2 && items.contains(((Item2) item).getCategory());
    }

    public boolean allows(Object node) {
        return accepts(node);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public String toString() {
        // With no items this prints only the context; with items it appends the set, as in "ctx
        // [a, b]".
        return items.isEmpty() ? String.valueOf(context) : context + " " + items;
    }
}
