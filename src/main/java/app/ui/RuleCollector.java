package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Gathers the (group, page, item) choices read from a rule set and hands them to the project's store at the end. */
class RuleCollector {
    private final Project model;
    private final List<EntityKey> entries = new ArrayList<>();

    RuleCollector(RuleSetWriter writer, Object unused) {
        this.model = RuleSetWriter.modelOf(writer);
    }

    void add(Category3 group, Page page, Item2 item) {
        entries.add(new EntityKey(group, page, item));
    }

    /**
     * Reports every gathered choice as changed, then empties the list so that a second flush
     * reports nothing again.
     */
    void flush() {
        for (EntityKey e : entries) {
            model.getPrinter().markChanged(e.getGroup(), e.getPage(), e.getItem());
        }
        entries.clear();
    }
}
