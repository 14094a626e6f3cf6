package app.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of rules over the items of one document: each entry names, for a key, the items it needs
 * (value tokens joined by NEXT = all of them, OR = any of them) under a condition.
 */
public abstract class BaseRule {
    private final String name;
    private final DocumentModel action;
    private final List<String> keywords = new ArrayList<>();
    /**
     * Entries per key, with keys in insertion order; one key may hold several entries.
     */
    private final Map<String, List<RuleEntry>> entries = new LinkedHashMap<>();

    protected BaseRule(String name, DocumentModel action) {
        this.name = name;
        this.action = action;
    }

    public abstract Outcome resolve(TreeNode3 node, PlotSeries model, Page column);

    public abstract List<String> listRules(TreeNode3 node, PlotSeries model);

    public Outcome stateOf(TreeNode3 node, PlotSeries model, Page column) {
        return resolve(node, model, column);
    }

    void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    void addEntry(String key, Condition2 condition, List<Token2> tokens) {
        entries.computeIfAbsent(key, k -> new ArrayList<>()).add(new RuleEntry(condition, tokens));
    }

    /** The entries of the first of {@code keys} that has any; null when none has. */
    List<RuleEntry> findEntries(Collection<String> keys) {
        // The first key in the caller's order wins, even when later keys have entries too.
        for (String key : keys) {
            List<RuleEntry> list = entries.get(key);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The catalogue items the entries for {@code key} name. */
    public List<Item2> find(String key) {
        List<Item2> items = new ArrayList<>();
        // An unknown key gives an empty list. Texts that name no node, or a node without an item,
        // are skipped.
        for (RuleEntry entry : entries.getOrDefault(key, new ArrayList<>())) {
            for (String text : entry.getTexts()) {
                TreeNode3 node = action.findNode(text);
                if (node != null && node.getNode() != null) {
                    items.add(node.getNode());
                }
            }
        }
        return items;
    }

    /** Evaluates the tokens (postfix): each value token is the outcome of the item it names. */
    Outcome resolveTokens(TreeNode3 node, List<Token2> tokens, PlotSeries model, Page column) {
        // Postfix order: each item token pushes its outcome, and each other token combines the top
        // two. For example, "a b NEXT" needs both a and b.
        Deque<Outcome> stack = new ArrayDeque<>();
        for (Token2 token : tokens) {
            if (token.kind == Token2.ORACLE) {
                TreeNode3 item = action.findNode(token.text);
                // An item that can't be found counts as NA, which combine then leaves out.
                stack.push(item == null ? Outcome.NA
                        : model.getScale().accessLevel(item.getRating(model, column), model.getLayer()));
            } else if (stack.size() > 1) {
                Outcome b = stack.pop();
                Outcome a = stack.pop();
                stack.push(combine(a, b, token.kind == Token2.NEXT));
            }
        }
        // No tokens, or none that pushed, gives NO_RULE. If several outcomes are left, only the
        // top one is returned.
        return stack.isEmpty() ? Outcome.NO_RULE : stack.pop();
    }

    /** Both needed: the worse; either: the better. NA leaves the other. */
    private static Outcome combine(Outcome a, Outcome b, boolean all) {
        if (a == Outcome.NA) {
            return b;
        }
        if (b == Outcome.NA) {
            return a;
        }
        // With NEXT the higher ordinal wins, with OR the lower one. Equal ordinals give b.
        return (a.ordinal() > b.ordinal()) == all ? a : b;
    }

    @Override
    public String toString() {
        return name;
    }
}
