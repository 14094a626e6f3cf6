package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rule sets read so far, by the name of the document they apply to. */
class RuleSetIndex {
    /**
     * Shared by every caller; both methods lock the class.
     */
    private static final Map<String, List<BaseRule>> SETS = new HashMap<>();

    static synchronized void add(String documentName, BaseRule set) {
        SETS.computeIfAbsent(documentName, k -> new ArrayList<>()).add(set);
    }

    static synchronized List<BaseRule> find(String documentName) {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(SETS.getOrDefault(documentName, new ArrayList<>()));
    }
}
