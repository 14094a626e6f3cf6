/*
 * Computes and caches per-item results (Holder2) for one layer across pages, and writes level
 * changes back through the model's ChangeClock. computeResult is the central read path: it filters
 * the item, checks the per-page cache, then either computes a leaf's own result or combines a
 * group's children. How a group is combined depends on a mode derived from its kind: mode 0
 * tallies every child, mode 1 keeps the best child, mode 2 follows a resolved target, and mode 3
 * yields nothing. Edits (propagate, applyStatus, recompute, updateElement, drawWithFlag, drawItem)
 * write to the store and call refresh(), which empties the cache so later reads recompute.
 * checkPair and weighElement compare an item's levels on two pages, recursing through groups by
 * the same modes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates statuses, levels and pins of {@link ParameterRegistry} items for one layer.
 *
 * <p>Results are cached per page.</p>
 */
public class PolicyEvaluator extends SeriesBase {
    /**
     * Taken from the model's monitor; getScope and describe ask it where an override lies and how
     * to describe it.
     */
    private final Catalog scopeResolver;
    private final String name;
    /**
     * Taken from the model's printer; rating lookups, target resolution and every write go through
     * it, and refresh() calls tick on it.
     */
    private final ChangeClock store;
    private final Category3 context;
    /**
     * Set after each successful edit and by end(); nothing in this class sets it back to false.
     */
    private boolean dirty = false;
    /**
     * Built lazily by getSummary; onEvent and dispose set it to null so the next getSummary call
     * rebuilds it.
     */
    private RuleTree summary;
    /**
     * May be null; onEvent creates it on the first message and resets it on later ones.
     */
    private NodeSet handlers;
    private final TableView provider;
    /**
     * One result map per page, created on demand by resultsFor; refresh() empties the inner maps
     * but keeps the page keys.
     */
    private final Map<Page, Map<Item2, Holder2>> resultsByContext;
    /**
     * Six texts filled once by the static initializer; describe uses index 1, and the logging
     * calls use the others.
     */
    private static final String[] MESSAGES;

    static {
        // Pre-filling makes any slot that unpack does not write hold a non-null string.
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        // The second call starts at the index the first one returned, so its parts fill the slots
        // that follow.
        int count = unpack("", 26, 88, table, 0);
        unpack("", 41, 93, table, count);
        MESSAGES = table;
    }

    /* Splits a packed string into length-prefixed parts and decodes each part into the table. */
    private static int unpack(String packed, int firstLength, int seed, String[] table, int index) {
        // The caller gives the first part's length; each later part's length is the char that
        // follows the previous part. Example: with firstLength 26, chars 0–25 form part one, and
        // the char at 26 holds the length L of part two, which spans 27 to 26+L.
        int length = firstLength;
        int pos = 0;
        while (true) {
            // An empty input writes nothing and returns the index it was given.
            if (packed.isEmpty()) return index;
            table[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            // Parsing stops once the position reaches or passes the end of the input.
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Each char is XORed with the seed combined with a position mask; masks repeat every seven
     * chars, and the result is interned.
     */
    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            // The mask index cycles with the position, so for example position 8 uses mask(1),
            // because 8 % 7 = 1.
            chars[i] = (char) (chars[i] ^ (seed ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns one of seven fixed masks for positions 0–6; the default branch covers 6 and any
     * other index.
     */
    private static int mask(int index) {
        switch (index) {
            case 0:
                return 19;
            case 1:
                return 25;
            case 2:
                return 92;
            case 3:
                return 95;
            case 4:
                return 11;
            case 5:
                return 116;
            default:
                return 118;
        }
    }

    public PolicyEvaluator(Category3 context, ParameterRegistry registry) {
        // Builds the table view from the layer and registry, with no handlers.
        this(TableView.forContext(context, registry), null);
    }

    /**
     * Creates a new evaluator for the given provider, without handlers.
     */
    public PolicyEvaluator(TableView provider) {
        this(provider, null);
    }

    public PolicyEvaluator(TableView provider, NodeSet handlers) {
        // super must run first because it supplies the inherited model field, which the store and
        // scopeResolver lookups below read.
        super(provider.getRootModel());
        this.handlers = handlers;
        this.provider = provider;
        this.context = provider.getContext();
        this.store = model.getPrinter();
        this.scopeResolver = model.getMonitor();
        // Reads the name from the context assigned just above.
        this.name = context.getName();
        this.resultsByContext = new HashMap<>();
    }

    /**
     * Returns the name of the corresponding layer.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the {@link Project} this evaluator evaluates.
     */
    @Override
    public Project getModel() {
        return model;
    }

    /**
     * Returns the answer for the item under the given class's
     * presentation of this layer.
     */
    public Answer resolveState(Item2 item, Axis age) {
        // Asks the axis's presentation of this layer directly; the result cache is not consulted.
        return age.getPresentation(context).getState(item);
    }

    /**
     * Clears any cached results.
     */
    @Override
    public void refresh() {

        // The inner maps are cleared in place, so resultsFor keeps returning the same map objects
        // for each page.
        for (Map<Item2, Holder2> person : resultsByContext.values()) {
            person.clear();
        }
        store.tick();
    }

    /**
     * Returns whether the override lies at this item, below it, or nowhere.
     */
    public Placement getScope(TreeItem4 element) {
        Item2 item = element.getNode();
        // An element without a node has no placement.
        if (item == null) {
            return Placement.NONE;
        }
        // An override at the item itself wins immediately. Otherwise a leaf reports NONE, and a
        // group reports BELOW as soon as any child has a placement. Example: a group without its
        // own override whose second child is HERE yields BELOW, and the remaining children are not
        // checked.
        Placement scope = scopeResolver.lookupScope(context, item);
        if (scope == Placement.HERE) {
            return scope;
        }

        /* recurse */
        if (!item.isGroup()) {
            return Placement.NONE;
        }

        for (Item2 child : item.getChildren()) {
            Placement result = getScope(child);
            if (result != Placement.NONE) {
                return Placement.BELOW;
            }
        }

        return Placement.NONE;
    }

    /**
     * Returns a string describing this layer's override, or
     * an empty string if there is none.
     */
    public String describe(TreeItem4 element) {
        Placement scope = getScope(element);
        // NONE gives an empty string, HERE gives the resolver's own text, and BELOW gives the
        // fixed text at MESSAGES[1].
        if (scope == Placement.NONE) {
            return "";
        } else if (scope == Placement.HERE) {
            return scopeResolver.describeScope(context, element);
        } else {
            return MESSAGES[1];
        }
    }

    /**
     * Returns the {@link Category3} this evaluator evaluates.
     */
    @Override
    public Category3 getLayer() {
        return context;
    }

    /**
     * Returns the {@link TableView} this evaluator uses.
     */
    public TableView getProvider() {
        return provider;
    }

    /**
     * Returns the rule tree for this layer, creating and caching it
     * on first use.
     */
    public RuleTree getSummary() {
        if (summary == null) {
            // Without handlers the layer's own evaluator is reused; with handlers, a new RuleTree
            // is built over the primary catalog.
            if (handlers == null || handlers.isEmpty()) {
                summary = context.getEvaluator();
                return summary;
            }
            summary = new RuleTree(Session.getPrimaryCatalog(), context, handlers);
        }
        return summary;
    }

    /**
     * Returns a state info for {@code element}.
     */
    @Override
    public ItemRating createStyle(TreeItem4 element) {
        if (element == null) {
            return null;
        }
        try {
            // Any failure here, including a failed cast, is logged and turns into null, which
            // weighElement and checkPair treat as missing info.
            Item2 item = (Item2) element;
            return getSummary().lookup(item);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }

    /**
     * Returns TRUE if this evaluator currently has any uncommitted
     * changes, FALSE otherwise.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns the selection state for {@code node} within the layer represented by this evaluator.
     */
    @Override
    public SelectionState2 classifyElement(Item2 item) {

        // An item belonging to the layer is SOME, any ancestor of such an item is OVER_SOME, and
        // everything else, including leaves without children, is NONE.
        if (item.belongsTo(context)) {
            return SelectionState2.SOME;
        }

        /* recurse */
        for (Item2 child : item.getChildren()) {
            SelectionState2 result = classifyElement(child);
            if (result != SelectionState2.NONE) {
                return SelectionState2.OVER_SOME;
            }
        }
        return SelectionState2.NONE;
    }

    @Override
    public SelectionState2 classifyGroup(TreeNode3 group) {
        return null;
    }

    /**
     * Invalidates the cached result for this item.
     */
    public void invalidate(Item2 item) {
        // Clears the layer's field entry for the item; the per-page result cache is left as it is.
        context.getFieldEntry(item).clear();
    }

    /**
     * Determines the weight for including the item in
     * filtered matrix views.
     * Returns -2 for items that should be left out and -3 when
     * a level is not yet known.
     */
    @Override
    public double weighElement(Item2 item, Page p, Page p2) {
        // skip unavailable items
        if (item.isUnavailable()) {
            // -2 tells averageScore and maxScore to skip this item.
            return -2;
        }
        ItemRating info = createStyle((TreeItem4) item);
        // ensure we have status info for this item.
        if (info == null) {
            return -2;
        }
        // ignore items that don't apply
        if (info.isNegative()) {
            return -2;
        }
        // Mode 0 groups average their children; groups of every other mode, including mode 3, take
        // the highest child weight.
        if (item.isGroup()) {
            if (getMode(item) == 0) {
                return averageScore(item, p, p2);
            } else {
                return maxScore(item, p, p2);
            }
        } else {
            return compareLevels(item, p, p2);
        }
    }

    private float compareLevels(Item2 item, Page s1, Page s2) {
            /*
            When the first level does not rank below the second,
            the full weight applies; otherwise the weight is the
            ratio of the two level weights.
            */
        Rating lev1 = getLevel(item, s1);
        // Only the first page's level is tested for UNK. A first level whose ordinal is at least
        // the second's gets full weight 1.
        if (lev1 == Rating.UNK) {
            return -3f;
        }
        Rating lev2 = getLevel(item, s2);
        if (lev1.ordinal() >= lev2.ordinal()) {
            return 1f;
        }

        /* at this point, lev1 ranks below lev2 */
        float dif1 = Math.max(lev1.getWeight(), 0);
        float dif2 = Math.max(lev2.getWeight(), 0);
        // A clamped second weight of 0 returns the skip value -2 and avoids dividing by zero.
        if (dif2 == 0f) {
            return -2;
        }
        return dif1 / dif2;
    }

    /**
     * Sets the item's flag on the checker and marks this evaluator dirty.
     */
    @Override
    public void drawWithFlag(CheckedStateTracker checker, TreeItem4 element, boolean explicit) {
        if (checker == null) {
            // A missing checker is replaced by the layer's access policy.
            checker = context.resolveAccessPolicy(checker);
        }
        try {
            // refresh() runs before dirty is set. If setVisible throws, the failure is logged with
            // MESSAGES[3] and dirty stays unchanged.
            checker.setVisible(element.getNode(), explicit);
            refresh();
            dirty = true;
        } catch (Exception e) {
            DebugLog.logLabeled(MESSAGES[3], element);
        }
    }

    /**
     * Toggles the pin of the item on the checker and marks this
     * evaluator dirty.
     */
    @Override
    public void drawItem(CheckedStateTracker checker, TreeItem4 element) {
        if (checker == null) {
            checker = context.resolveAccessPolicy(checker);
        }
        try {
            Item2 item = element.getNode();
            boolean state;
                DebugLog.logLabeled(MESSAGES[5], item.getDisplayName());
                // The new visibility is true exactly when the checker currently answers NO, which
                // flips the pin; the write goes to the layer's resolved access policy.
                state = (checker.getState(item) == Answer.NO);
            context.resolveAccessPolicy(checker).setVisible(item, state);
            refresh();
            dirty = true;
        } catch (Exception e) {
            DebugLog.logLabeled(MESSAGES[2], element);
        }
    }

    /**
     * Records the item for the page and marks this evaluator dirty.
     */
    @Override
    public void updateElement(Item2 item, Page page) {
        // Records the item for this page and layer in the store, then drops cached results so the
        // next read reflects the record.
        store.record(context, page, item);
        refresh();
        dirty = true;
    }

    /**
     * Fills the measure for the specified cell.
     */
    @Override
    public Measure computeLayout(Measure info, TreeItem4 element, Page context, Filter column) {
        if (info == null) {
            // Callers may pass null to get a fresh Measure back.
            info = new Measure();
        }
        // Pages with tags always show the maturity column, whatever column was requested.
        if (context.hasTags()) {
            column = Filter.MATURITY;
        }
        try {
            Item2 item = element.getNode();
            model.getEventBus();
            // The compliance column shows the number -1 instead of text.
            if (column == Filter.COMPLIANCE) {
                return info.setNumber(-1);
            }
            Holder2 score = getOutcome(item, context).getStyle();
            String metric = Format.forFilter(column).format(item, score);
            info.setText(metric);
            return info;
        } catch (Exception e) {
            // Any failure while reading or formatting yields the number 0.
            return info.setNumber(0);
        }
    }

    /**
     * Called before the update begins.
     */
    @Override
    public void begin() {
        DebugLog.logLine(MESSAGES[0]);
    }

    /**
     * Called once the update has finished.
     */
    @Override
    public void end() {
        // Marks the evaluator dirty even if no change happened during the update.
        dirty = true;
    }

    /**
     * Adds a handler and drops the cached summary.
     */
    @Override
    public void onEvent(Node2 message) {
        // Dropping the summary first makes the next getSummary build a RuleTree that includes the
        // new handler.
        summary = null;
        if (handlers == null) {
            handlers = new NodeSet(new Node2[]{message});
        } else {
            handlers.reset(message);
        }
    }

    /**
     * Returns this evaluator.
     */
    @Override
    public PolicyEvaluator getDataSource() {
        return this;
    }

    @Override
    public void dispose() {
        context.clearResultCache();
        summary = null;
        provider.clear();
    }

    /**
     * Returns TRUE if the item should be processed.
     */
    @Override
    public boolean accepts(TreeItem4 element) {
        // Items of kind 3 are always rejected; other items must be present in the provider. The
        // cast fails for elements that are not Item2.
        Item2 item = (Item2) element;
        if (item.getKind() == 3) {
            return false;
        }
        return provider.contains(item);
    }

    /**
     * Returns TRUE if this item is allowed by the model's filter.
     */
    boolean isAllowed(Item2 item) {
        // An item counts as allowed only if the model's printer queue can reach it.
        return model.getPrinterQueue().isReachable(item);
    }

    /**
     * Returns an {@link CardSet} instance describing this item.
     */
    @Override
    public CardSet getLabel(TreeItem4 element) {
        Item2 item = (Item2) element;
        // Reads the state from the layer's field entry for the item.
        return context.getFieldEntry(item).getState();
    }

    @Override
    public PlotSeries asSeries() {
        return null;
    }

    @Override
    public Canvas getCanvas() {
        return null;
    }

    /**
     * Invalidates the cached result for the element, ignoring failures.
     */
    @Override
    public void select(TreeItem4 element) {
        try {
            // Any failure while invalidating is ignored.
            invalidate(element.getNode());
        } catch (Exception e) {

        }
    }

    public ColorValue checkRequest(Item2 item, Range2 key) {
        // A null range gives null; otherwise the range's low and high pages are compared.
        if (key == null) {
            return null;
        }
        Page f1 = key.getLow();
        Page f2 = key.getHigh();
        return checkPair(item, f1, f2);
    }

    public ColorValue checkPair(Item2 item, Page s1, Page s2) {
        // Checks run in order: kind 3 gives NONE; an access answer of NO gives NA; either untagged
        // page whose field access evaluates to 1 gives NA. Leaves then compare the two levels, and
        // groups dispatch on their mode. Any exception inside the try block yields NA.
        if (item.getKind() == 3) {
            return ColorValue.NONE;
        }
        try {
            if (context.getAccessPolicy().getAnswer(item) == Answer.NO) {
                return ColorValue.NA;
            }
            if (!s1.hasTags() && context.evaluateFieldAccess(item, s1) == 1) {
                return ColorValue.NA;
            }
            if (!s2.hasTags() && context.evaluateFieldAccess(item, s2) == 1) {
                return ColorValue.NA;
            }
            if (!item.isGroup()) {
                ItemRating info = createStyle((TreeItem4) item);
                if (info == null) {
                    return ColorValue.NONE;
                }
                Rating firstLevel = getLevel(item, s1);
                // Only the first level is tested for NA or ignored before the two levels are
                // compared.
                if (firstLevel.isNotApplicable()) {
                    return ColorValue.NA;
                }
                if (firstLevel.isIgnored()) {
                    return ColorValue.IGNORED;
                }
                Rating secondLevel = getLevel(item, s2);
                return StatusUtils.compareLevels(firstLevel, secondLevel);
            } else {
                int mode = getMode(item);
                if (mode == 0) {
                    return aggregateAll(item, s1, s2);
                } else if (mode == 1) {
                    return aggregateAny(item, s1, s2);
                } else if (mode == 2) {
                    return checkAggregate(item, s1, s2);
                } else {
                    // Mode 3 groups have no comparison status.
                    return ColorValue.NONE;
                }
            }
        } catch (Exception e) {
            return ColorValue.NA;
        }
    }

    private ColorValue aggregateAll(Item2 item, Page s1, Page s2) {
        // out starts as null and is combined with the first child's status. A group with no child
        // items returns null.
        ColorValue out = null;
        ColorValue tmp;
        for (Item2 child : item.getChildItems()) {
            tmp = StatusUtils.minStatus(out, checkPair(child, s1, s2));
            out = tmp;
        }
        return out;
    }

    private ColorValue aggregateAny(Item2 item, Page s1, Page s2) {
        // Uses the same seeding as aggregateAll, but keeps the maximum status instead of the
        // minimum.
        ColorValue out = null;
        ColorValue tmp;
        for (Item2 child : item.getChildItems()) {
            tmp = StatusUtils.maxStatus(out, checkPair(child, s1, s2));
            out = tmp;
        }
        return out;
    }

    private ColorValue checkAggregate(Item2 item, Page s1, Page s2) {
        // checkPair reaches this for mode 2 groups. The target is resolved for the first page only
        // and then compared across both pages.
        int mode = getMode(item);
        ColorValue out = ColorValue.NONE;
        if (mode == 0) {
            out = checkPair(item, s1, s2);
        } else if (mode == 1) {
            out = aggregateAny(item, s1, s2);
        } else if (mode == 2) {
            Item2 target = store.resolveTarget(item, getLayer(), s1);
            out = checkPair(target, s1, s2);
        }
        return out;
    }

    public Rating getStatus(Item2 item, Page page) {
        // Unavailable, unreachable or unaccepted items are NA; any other item takes its rating
        // from the store for this layer and page.
        if (item.isUnavailable()) {
            return Rating.NA;
        }
        if (!isAllowed(item)) {
            return Rating.NA;
        }
        if (!accepts(item)) {
            return Rating.NA;
        }
        return store.resolveRating(context, page, item);
    }

    public Holder2 evaluateItem(Item2 item, Page page) {
        return computeResult(item, page);
    }

    public Holder2 computeResult(Item2 item, Page page) {
        try {
            // Kind 3 and unresolvable references give UNKNOWN. Unavailable items, a null page and
            // unaccepted items give NONE. None of these early results is cached.
            if (item.getKind() == 3) {
                return Holder2.UNKNOWN;
            }
            if (item instanceof ReferenceNode jumper) {
                // A reference is replaced by its target, so the checks below and the cache key use
                // the target item.
                item = jumper.resolve();
                if (item == null) {
                    return Holder2.UNKNOWN;
                }
            }
            if (item.isUnavailable()) {
                return Holder2.NONE;
            }
            if (page == null) {
                return Holder2.NONE;
            }
            if (!accepts(item)) {
                return Holder2.NONE;
            }

            Map<Item2, Holder2> results = resultsFor(page);
            // try to return a cached instance, if we can:
            Holder2 status = results.get(item);
            if (status != null) {
                return status;
            }

            /*
             * not cached: do we show a pending indicator?
             * */
            if (!page.hasTags() && context.evaluateFieldAccess(item, page)
                    == 1) {
                // On an untagged page, a field access value of 1 marks the item as pending without
                // computing it, and the pending result is cached like any other.
                status = Holder2.PENDING;
            }

            /* compute it if we don't */
            if (status == null) {
                if (item.isGroup()) {
                    // Group aggregation calls computeResult for each child, so the children's
                    // results are cached for this page as well.
                    status = computeAggregate(item, page);
                } else {
                    status = item.computeOwn(context, page);
                }
            }

            /* and put it in the cache */
            results.put(item, status);
            return status;
        } catch (Exception e) {
            // Failures are logged and give NONE without caching, so a later call tries again.
            DebugLog.logException(e);
            return Holder2.NONE;
        }
    }

    /**
     * Returns the overall result for the column across the registry's
     * entries, or {@code NONE} if there are none.
     */
    public Holder2 computeOverall(
            ParameterRegistry registry, Page column) {
        if (column == null) {
            return Holder2.NONE;
        }
        // Combines the registry's entries the same way computeAll combines a group's children: the
        // first blocked result returns BLOCKED at once, pending and null results are skipped, and
        // the rest are tallied. Example: two ordinary results and one pending give a tally of the
        // two; a blocked result anywhere gives BLOCKED.
        List<Item2> allItems = registry.getEntriesFor(model);
        boolean allItemsBlank = true;

        /* handle all-blank case */
        Tally tally = new Tally(model);

        for (Item2 item : allItems) {
            if (!accepts(item)) {
                continue;
            }
            Holder2 status = computeResult(item, column);
            if (status == null) {
                continue;
            }
            /* blocks overall result */
            if (Holder2.isBlocked(status)) {
                return Holder2.BLOCKED;
            } else if (Holder2.isPending(status)) {
                continue;
            }

            allItemsBlank = false;
            tally.accumulateSubject(item, status);
        }

        // No contributing item means NONE, not an empty tally.
        if (allItemsBlank) {
            return Holder2.NONE;
        }

        return tally.build();
    }

    private Map<Item2, Holder2> resultsFor(Page column) {
        // Creates the page's map on first use, so it is never null.
        return resultsByContext.computeIfAbsent(column, k -> new HashMap<>());
    }

    private Holder2 computeAggregate(Item2 group, Page point) {
        if (point == null) {
            return Holder2.NONE;
        }
        // Modes 0, 1 and 2 combine the children in different ways; mode 3 gives NONE, and any
        // other value gives UNKNOWN.
        int mode = getMode(group);
        if (mode == 3) {
            return Holder2.NONE;
        } else if (mode == 0) {
            return computeAll(group, point);
        } else if (mode == 1) {
            return computeAny(group, point);
        } else if (mode == 2) {
            return computeInherited(group, point);
        } else {
            return Holder2.UNKNOWN;
        }
    }

    private Holder2 computeAll(Item2 group, Page column) {
        if (column == null) {
            return Holder2.NONE;
        }
        List<Item2> items = group.getChildItems();
        boolean allItemsBlank = true;

        /* handle all-blank case */
        Tally tally = new Tally(model);

        // Matches computeOverall, applied to the group's child items.
        for (Item2 item : items) {
            if (!accepts(item)) {
                continue;
            }
            Holder2 status = computeResult(item, column);
            if (status == null) {
                continue;
            }
            /* blocks overall result */
            if (Holder2.isBlocked(status)) {
                return Holder2.BLOCKED;
            } else if (Holder2.isPending(status)) {
                continue;
            }

            allItemsBlank = false;
            tally.accumulateSubject(item, status);
        }

        if (allItemsBlank) {
            return Holder2.NONE;
        }

        return tally.build();
    }

    private Holder2 computeAny(Item2 group, Page column) {
        if (column == null) {
            return Holder2.NONE;
        }
        List<Item2> items = group.getChildItems();
        boolean allItemsBlank = true;

        /* handle all-blank case */
        Holder2 result = Holder2.UNKNOWN;

        for (Item2 item : items) {
            if (item.getKind() == 3) {
                continue;
            }
            if (!accepts(item)) {
                continue;
            }
            Holder2 status = computeResult(item, column);
            if (status == null) {
                continue;
            }
            /* skip pending items for overall result */
            else if (Holder2.isPending(status)) {
                continue;
            }

            // A blocked child counts as non-blank before it ends the loop with BLOCKED.
            allItemsBlank = false;
            /* blocks overall result */
            if (Holder2.isBlocked(status)) {
                return Holder2.BLOCKED;
            }
            // The strict comparison keeps the earlier child on ties. Example: scores 0.4, 0.7, 0.7
            // select the first 0.7 child.
            if (Holder2.scoreOf(status).getValue() > Holder2.scoreOf(result).getValue()) {
                result = status;
            }
        }

        if (allItemsBlank) {
            return Holder2.NONE;
        }

        return result;
    }

    private Holder2 computeInherited(
            Item2 group, Page point) {
        if (point == null) {
            return Holder2.NONE;
        }
        // Without a resolved target, the group falls back to any-child aggregation.
        Item2 target = store.resolveTarget(group, context, point);
        if (target == null) {
            return computeAny(group, point);
        }
        Holder2 info = computeResult(target, point);
        if (info == null) {
            return null;
        }
        // The target's result is returned with level 3, and computeResult caches it under the
        // group.
        return info.withLevel(3);
    }

    /**
     * Returns the result for the item and page, wrapping its
     * cached status.
     */
    public Result getOutcome(Item2 item, Page page) {
        Holder2 status = computeResult(item, page);
        // The Result wraps the possibly cached status, with null as its first argument.
        return new Result(null, status);
    }

    public void propagate(
            Item2 item, Page page, Rating level, boolean force) {
        // Writes happen only for a non-null, non-skipped, accepted item whose kind is not 3, on an
        // untagged editable page of an editable layer; otherwise propagate does nothing.
        if (item == null) {
            return;
        }
        if (item.isSkipped()) {
            return;
        }
        if (page.hasTags()) {
            return;
        }
        if (!context.checkEditable()) {
            return;
        }
        if (!page.canEdit()) {
            return;
        }
        if (item.getKind() == 3) {
            return;
        }
        if (!accepts(item)) {
            return;
        }
        if (item.isGroup()) {
            int mode = getMode(item);
            // A final or not-applicable level goes to every child whatever the group's mode; other
            // levels follow the mode, and an unknown mode is only logged.
            if (mode == 0 || Rating.isFinal(level) || level.isNotApplicable()) {
                propagateAll(item, page, level, force);
            } else if (mode == 1) {
                propagateAny(item, page, level, force);
            } else if (mode == 2) {
                propagateInherited(item, page, level, force);
            } else {
                DebugLog.logLabeled(MESSAGES[4], item.getTitle());
            }
            return;
        }
        // Leaves are written through applyStatus.
        applyStatus(item, page, level, force);
    }

    private void propagateAll(Item2 item, Page page, Rating level, boolean force) {
        for (Item2 child : item.getChildItems()) {
            propagate(child, page, level, force);
        }
    }

    /**
     * Accepted children that have ADM risk or are locked are set aside. Among the others, those
     * whose current rating is not final become primary targets; if none qualifies, the first such
     * child is used. Example: children A (final), B (not final), C (locked) get B and then C; if B
     * were final as well, A and then C.
     */
    private void propagateAny(Item2 item, Page page, Rating level, boolean force) {
        Item2 first = null;
        List<Item2> primaryTargets = new ArrayList<>();
        List<Item2> admTargets = new ArrayList<>();
        for (Item2 child : item.getChildItems()) {
            boolean accepted = accepts(child);
            if (!accepted) {
                continue;
            }
            if (child.getRiskLevel() == RiskLevel.ADM || child.isLocked()) {
                admTargets.add(child);
                continue;
            }
            if (first == null) {
                first = child;
            }
            Holder2 temp = computeResult(child, page);
            if (temp == null) {
                continue;
            }
            if (!Rating.isFinal(temp.getRating())) {
                primaryTargets.add(child);
            }
        }
        if (primaryTargets.isEmpty() && first != null) {
            primaryTargets.add(first);
        }

        /*
         * apply the primary set first,
         * then the ADM and locked items.
         * */
        for (Item2 col : primaryTargets) {
            propagate(col, page, level, force);
        }
        for (Item2 col : admTargets) {
            propagate(col, page, level, force);
        }
    }

    private void propagateInherited(Item2 item, Page page, Rating level, boolean force) {
        // Uses the store's target if there is one, otherwise the first available child; with
        // neither, the group itself is written.
        Item2 target = store.resolveTarget(item, context, page);
        if (target == null) {
            target = findFirstAvailableChild(item);
        }
        if (target == null) {
            applyStatus(item, page, level, force);
            return;
        }
        propagate(target, page, level, force);
    }

    private void applyStatus(Item2 item, Page page, Rating status, boolean force) {
        if (item == null) {
            return;
        }
        // With force set, items whose current status is not final are left untouched.
        if (force) {
            if (!Rating.isFinal(getStatus(item, page))) {
                return;
            }
        }
        // Each write is followed by refresh(), so the cache never holds results older than the
        // last write.
        store.apply(item, context, page, status);
        refresh();
    }

    private Item2 findFirstAvailableChild(Item2 group) {
        // Skips kind 3 and unavailable children; acceptance is not checked here.
        for (Item2 item : group.getChildItems()) {
            if (item.getKind() == 3) {
                continue;
            }
            if (item.isUnavailable()) {
                continue;
            }
            return item;
        }
        return null;
    }

    public Rating getLevel(Item2 item, Page page) {
        // A null item or a null result gives ANY; otherwise the level comes from the cached or
        // freshly computed result.
        if (item == null) {
            return Rating.ANY;
        }
        Holder2 info = computeResult(item, page);
        if (info == null) {
            return Rating.ANY;
        }
        return info.getRating();
    }

    public void refresh(Item2 item, Page column) {
        // Uses the same guards as propagate. Groups recurse into every child whatever their mode.
        if (column.hasTags()) {
            return;
        }
        if (!context.checkEditable()) {
            return;
        }
        if (!column.canEdit()) {
            return;
        }
        if (!accepts(item)) {
            return;
        }
        if (item.isGroup()) {
            for (Item2 child : item.getChildItems()) {
                refresh(child, column);
            }
            return;
        }
        // Writing a null level triggers refresh() in applyStatus, so the second read recomputes.
        // If the level changed, the old level is written back.
        Rating old = getLevel(item, column);
        propagate(item, column, null, false);
        Rating newRating = getLevel(item, column);
        if (old != newRating) {
            propagate(item, column, old, false);
        }
    }

    /* returns a float between 0 and 1, or:
     *		-2 if no significant sub-items were found;
     *		-3 in the case it encounters an unknown (i.e., not-yet-computed)
     * 			item.
     */
    private float averageScore(Item2 group, Page page, Page compare) {
        // Example: children weighing 0.5, 1, -2 and -1 give (0.5 + 1 + 0) / 3 = 0.5, because -2 is
        // skipped and -1 counts as 0. Values above 1 are capped at 1.
        float value = 0f;
        int count = 0;

        for (Item2 child : group.getChildItems()) {
            if (child.getKind() == 3) {
                continue;
            }
            double val = weighElement(child, page, compare);
            if (val == -3) {
                return -3f;
            } else if (val == -2) {
                continue;
            } else if (val == -1) {
                val = 0;
            }
            value += Math.min(1, val);
            count++;
        }
        if (count == 0) {
            return -2;
        }

        return value / count;
    }

    /* returns a value -2 if no significant sub-items were found;
     * -3 in the case it encounters an unknown (i.e., not-yet-computed)
     * item.
     *
     * otherwise, the highest weight is returned.
     */
    private double maxScore(Item2 group, Page page, Page compare) {
        // Starting at 0 keeps the result at least 0, and values are not capped. Example: 0.3, -1
        // and 0.8 give 0.8.
        double out = 0d;
        int number = 0;

        for (Item2 child : group.getChildItems()) {
            if (child.getKind() == 3) {
                continue;
            }
            double val = weighElement(child, page, compare);
            if (val == -3) {
                return -3;
            } else if (val == -2) {
                continue;
            } else if (val == -1) {
                val = 0;
            }
            out = Math.max(out, val);
            number++;
        }
        if (number == 0) {
            return -2;
        }

        return out;
    }

    public void recalculate(Item2 item, Page page, boolean recurse) {
        if (item == null) {
            return;
        }
        // When recurse is false, nothing is recalculated.
        if (!recurse) {
            return;
        }
        if (page.hasTags()) {
            return;
        }
        if (!context.checkEditable()) {
            return;
        }
        if (!page.canEdit()) {
            return;
        }
        recompute(item, page);
    }

    public void recompute(Item2 item, Page page) {
        if (item == null) {
            return;
        }
        // References are followed to their targets; an unresolved reference is ignored.
        if (item instanceof ReferenceNode jumper) {
            if (jumper.resolve() != null) {
                recompute(jumper.resolve(), page);
            }
            return;
        }
        if (!accepts(item)) {
            return;
        }
        if (item.isGroup()) {
            for (Item2 child : item.getChildItems()) {
                recompute(child, page);
            }
            return;
        }
        // Only leaves have their store target cleared, and each one is followed by refresh().
        store.clearTarget(item, context, page);

        refresh();
    }

    /**
     * Returns the item's score; -2 for unavailable items and
     * 0 when no result exists.
     */
    public double getScoreValue(Item2 item, Page point) {
        // Unavailable items score -2 without computing a result.
        if (item.isUnavailable()) {
            return -2;
        }
        Holder2 status = computeResult(item, point);
        if (status == null) {
            return 0;
        }
        return status.getScore();
    }

    private int getMode(Item2 group) {
        // Mode 0 combines all children, 1 keeps the best child, 2 follows an inherited target, and
        // 3 means none. Kinds 1 and 2 fall back to mode 0 when the layer has no inherited keys;
        // otherwise kind 2 gives 1 when terminal is set and 2 when it is not. Every other kind
        // gives 3.
        return switch (group.getKind()) {
            case 0 -> 0;
            case 1 -> {
                if (context.hasNoInheritedKeys()) {
                    yield 0;
                }
                yield 1;
            }
            case 2 -> {
                if (context.hasNoInheritedKeys()) {
                    yield 0;
                }
                yield (terminal) ? 1 : 2;
            }
            default -> 3;
        };
    }
}
