package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Estimator extends Processor {

    public static final Set<String> pendingNames;
    public static final Set<String> matchedNames;
    private double scale = 1.0;
    private boolean finished;
    private boolean flagged;
    private static int mode;
    private static final String[] messages;

    static {
        setMode(0);
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = decodeStrings(decoded, 0, "", 30, 90);
        decodeStrings(decoded, count, "", 16, 63);
        messages = decoded;
        pendingNames = new HashSet<>();
        matchedNames = new HashSet<>();
        pendingNames.add(messages[7]);
    }

    /**
     * Decodes a packed string table. Each entry is XOR-masked and followed by
     * the length of the next entry.
     * @param target the array receiving the decoded strings
     * @param count the next free slot in the array
     * @param packed the packed entries
     * @param firstLength the length of the first entry
     * @param key the mask key of this table
     * @return the next free slot after decoding
     */
    private static int decodeStrings(String[] target, int count, String packed, int firstLength, int key) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            if (length == 0) return count;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        int limit = getLimit();
        scale = 1.0;
        int i = 0;
        while (i < index) {
            scale /= 2.0;
            i++;
            if (limit == 0) {
                break;
            }
        }
    }

    @Override
    public double getMix() {
        return scale;
    }

    @Override
    public void applyTo(RiskLevel riskLevel, int index, double weight) {
        DebugLog.logLine(messages[0]);
    }

    @Override
    public double getValue(int index) {
        reset();
        return getLow(index);
    }

    @Override
    public double getPeak(int index) {
        reset();
        return getMid(index);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isActive() {
        return finished;
    }

    @Override
    public void update() {
        finished = true;
    }

    @Override
    public void setActive(boolean active) {
        this.flagged = active;
    }

    @Override
    public double getLow(int index) {
        return 0.0;
    }

    @Override
    public double getHigh(int index) {
        return 0.0;
    }

    @Override
    public double getMid(int index) {
        return 0.0;
    }

    @Override
    public double getAttack(int index) {
        return 0.0;
    }

    @Override
    public double getRelease(int index) {
        return 0.0;
    }

    @Override
    public double getDecay(int index) {
        return 0.0;
    }

    @Override
    public String toString() {
        int limit = getLimit();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        builder.append(String.format(messages[2], getLevel()));
        builder.append(String.format(messages[8], getIndex()));
        builder.append(String.format(messages[9], scale));
        builder.append(String.format(messages[6], getLow(i), getHigh(i)));
        builder.append(String.format(messages[3], getMid(i), getAttack(i)));
        builder.append(String.format(messages[4], getRelease(i), getDecay(i)));
        String result = builder.toString();
        if (limit == 0) {
            Messages.setCount(Messages.getCount() + 1);
        }
        return result;
    }

    /**
     * Builds the combined estimate for the queued open documents and the
     * catalogs supported by the printer queue.
     * @param context the rule context to evaluate
     * @return the processor that holds the calculated values
     */
    public static Processor buildEstimate(RuleContext context) {
        int limit = getLimit();
        RuleTagSet tagSet = null;
        if (claimName(context)) {
            tagSet = new RuleTagSet(context.getProfile());
        }
        try {
            Category category = context.getProfile();
            Project mainContext = context.getSettings();
            List items = mainContext.getEventBus().getItems();
            Processor result = new ListScore(items.size(), 10.0);
            if (category == null) {
                return result;
            }
            List list = new ArrayList();
            Iterator iterator = mainContext.getOpenFiles().iterator();
            boolean hasNext = false;
            boolean pending;
            while (true) {
                if (iterator.hasNext()) {
                    DocumentModel model = (DocumentModel) iterator.next();
                    hasNext = mainContext.getPrinterQueue().isQueued(model);
                    if (limit == 0) {
                        pending = true;
                        break;
                    }
                    if (hasNext) {
                        list.add(model);
                    }
                    if (limit != 0) {
                        continue;
                    }
                }
                iterator = list.iterator();
                pending = false;
                break;
            }
            while (true) {
                if (pending) {
                    boolean supported;
                    if (hasNext) {
                        DocumentModel model = (DocumentModel) iterator.next();
                        supported = mainContext.getPrinterQueue().isReady(model);
                        if (limit != 0) {
                            if (!supported && limit != 0 || !model.hasDependencies() && limit != 0) {
                                pending = false;
                                continue;
                            }
                            if (tagSet != null) {
                                tagSet.addTag(model);
                            }
                            result.copyFrom(ItemEstimator.estimate(model, context));
                            if (limit != 0) {
                                pending = false;
                                continue;
                            }
                            supported = mainContext.getPrinterQueue().supports(
                                    Standard.PILAR);
                        }
                    } else {
                        supported = mainContext.getPrinterQueue().supports(
                                Standard.PILAR);
                    }
                    if (supported) {
                        if (tagSet != null) {
                            tagSet.markFirst();
                        }
                        result.copyFrom(collectSeries(Session.getPrimaryCatalog().getItems(), context));
                    }
                    if (mainContext.getPrinterQueue().supports(Standard.NIST)) {
                        if (tagSet != null) {
                            tagSet.markLast();
                        }
                        result.copyFrom(collectSeries(Session.getPrimaryCatalog().getExtraItems(), context));
                    }
                    return result;
                }
                hasNext = iterator.hasNext();
                pending = true;
            }
        } finally {
            if (tagSet != null) {
                DebugLog.logValue(tagSet);
            }
        }
    }

    /**
     * Collects scores for each accepted item of the supplied list.
     * @param items the items to score
     * @param context the rule context to be processed
     * @return the processor that holds the combined scores
     */
    public static Processor collectSeries(List<Item2> items, RuleContext context) {
        CategoryRegistry2 categoryRegistry2 = context.getSettings().getEventBus();
        int limit = getLimit();
        List list = categoryRegistry2.getItems();
        Processor result = new ListScore(list.size(), 10.0);
        Iterator iterator = items.iterator();
        boolean hasPending;
        while (true) {
            if (iterator.hasNext()) {
                Item2 item2 = (Item2) iterator.next();
                hasPending = context.acceptsNode(item2);
                if (limit == 0) {
                    break;
                }
                if (!hasPending && limit != 0) {
                    continue;
                }
                Processor score = computeSeries(item2, context, 0.5);

                if (score != null) {
                    result.copyFrom(score);
                }
                if (limit != 0) {
                    continue;
                }
            }
            hasPending = result.isActive();
            break;
        }
        if (!hasPending) {
            String title = context.getProfile() == null ? "" : context.getProfile().getName();
        }
        ScoreAdjuster.adjust(context, result);
        return result;
    }

    /**
     * Computes the score of a single item.
     * @param item the tree item to be processed
     * @param context the rule context to use
     * @param minimumWeight the weight passed to the item's evaluation
     * @return the item's score, or null when the item is skipped
     */
    private static Processor computeSeries(Item2 item,
            RuleContext context, double minimumWeight) {
        int mode = getMode();
        if (item.isHidden()) {
            return null;
        }
        int kind = item.getKind();
        if (kind == 3) {
            return null;
        }
        boolean matches = context.acceptsNode(item);
        if (!matches) {
            return null;
        }
        double score = item.evaluate(minimumWeight, context);
        if (score < 0.0) {
            return null;
        }
        Processor result;
        if (item.isGroup()) {
            result = computeByType(item, context, minimumWeight, kind);
            if (mode != 0) {
                result = computeLinear(item, context);
            }
        } else {
            result = computeLinear(item, context);
        }
        ScoreAdjuster.adjust(context, item, result);
        return result;
    }

    /**
     * Computes the item's weight for each page of the event bus.
     * @param item the item to evaluate
     * @param context the rule context to inspect
     * @return the sampled estimate storing the weights
     */
    private static SampledEstimate computeLinear(Item2 item,
            RuleContext context) {
        Project mainContext = context.getSettings();
        int mode = getMode();
        CategoryRegistry2 categoryRegistry2 = mainContext.getEventBus();
        List list = categoryRegistry2.getItems();
        double level = item.getWeight().value();
        SampledEstimate estimate = new SampledEstimate(list.size(), level);
        if (item.getCondition() != null) {
            estimate.setActive(item.getCondition().accepts(context));
        }
        int i = 0;
        while (i < list.size()) {
            Page page = (Page) list.get(i);
            double weight = context.nodeWeight(item, page);
            if (weight != -2.0 || mode != 0) {
                if (weight > 1.0) {
                    DebugLog.logFormat(messages[1], weight);
                }
                if (weight < 0.0) {
                    weight = 0.0;
                }
                context.report((TreeItem4) item);
                estimate.applyTo(item.getRiskLevel(), i, weight);
            }
            i++;
            if (mode != 0) {
                break;
            }
        }
        return estimate;
    }

    /**
     * Builds a container according to the item's kind.
     * @param item the grouped item
     * @param ruleContext the active rule context
     * @param i the weight passed to the children's evaluation
     * @param processor the item's kind
     * @return the aggregated score of the item
     */
    private static Processor computeByType(Item2 item,
            RuleContext ruleContext, double i, int processor) {
        Project mainContext = ruleContext.getSettings();
        CategoryRegistry2 categoryRegistry2 = mainContext.getEventBus();
        int mode = getMode();
        List list = categoryRegistry2.getItems();
        double level = item.getWeight().value();
        Processor result;
        Condition condition = item.getCondition();
        if (processor == 0) {
            result = new ListScore(list.size(), level);
            if (condition != null) {
                result.setActive(condition.accepts(ruleContext));
            }
            accumulateChildren(item, result, ruleContext, i);
            if (mode == 0) {
                return result;
            }
        }
        if (ruleContext.isModeEnabled(processor)) {
            result = new ProductScore(mainContext, level);
            if (condition != null) {
                result.setActive(condition.accepts(ruleContext));
            }
            accumulateChildren(item, result, ruleContext, i);
            if (mode == 0) {
                return result;
            }
        }
        if (processor == 2) {
            result = new ChildScore(mainContext, level);
            if (condition != null) {
                result.setActive(condition.accepts(ruleContext));
            }
            fillChildren(item, (ChildScore) result, ruleContext, i);
            if (mode == 0) {
                return result;
            }
        }
        DebugLog.logLabeled(messages[5], item.getTitle());
        result = new ListScore(list.size(), level);
        return result;
    }

    /**
     * Stores the scores of the accepted children at the positions of the
     * pages they resolve to.
     * @param item the group item
     * @param childScore the child score to fill
     * @param ruleContext the active rule context
     * @param i the weight passed to the children's evaluation
     */
    private static void fillChildren(Item2 item, ChildScore childScore,
            RuleContext ruleContext, double i) {
        List list = ruleContext.getSettings().getEventBus().getItems();
        int mode = getMode();
        Item2[] treeItems = new Item2[list.size()];
        int cnt = 0;
        List linkedList;
        while (true) {
            if (cnt < treeItems.length) {
                if (mode != 0) {
                    linkedList = list;
                    break;
                }
                treeItems[cnt] = ruleContext.resolveNode(item, (Page) list.get(cnt));
                cnt++;
                if (mode == 0) {
                    continue;
                }
            }
            linkedList = item.getChildren();
            break;
        }
        Iterator iterator = linkedList.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            children:
            while (true) {
                if (hasNext) {
                    Item2 row = (Item2) iterator.next();
                    if (!ruleContext.acceptsNode(row) && mode == 0) {
                        break;
                    }
                    if (containsItem(treeItems, row)) {
                        Processor score = computeSeries(row, ruleContext, i);
                        int slot = 0;
                        do {
                            if (slot >= treeItems.length) {
                                break;
                            }
                            hasNext = row.equals(treeItems[slot]);
                            if (mode != 0) {
                                continue children;
                            }
                            if (hasNext) {
                                childScore.setChild(score, slot);
                            }
                            slot++;
                        } while (mode == 0);
                    }
                    if (mode == 0) {
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Combines the scores of the accepted children of an item.
     * @param item the source item
     * @param score the score to update
     * @param bus the rule context to use
     * @param minimumWeight the weight passed to the children's evaluation
     */
    private static void accumulateChildren(Item2 item, Processor score,
            RuleContext bus, double minimumWeight) {
        int limit = getLimit();
        Iterator iterator = item.getChildren().iterator();
        while (iterator.hasNext()) {
            Item2 next = (Item2) iterator.next();
            if (!bus.acceptsNode(next) && limit != 0) {
                continue;
            }
            Processor child = computeSeries(next, bus, minimumWeight);
            if (child != null) {
                score.copyFrom(child);
            }
            if (limit == 0) {
                break;
            }
        }
    }

    /**
     * Checks whether the array contains an item equal to the given one.
     * @param treeItems the items to search
     * @param info the item to look for
     * @return true if the item is present
     */
    private static boolean containsItem(TreeItem4[] treeItems, TreeItem4 info) {
        int limit = getLimit();
        int i = 0;
        while (true) {
            if (i >= treeItems.length) {
                break;
            }
            boolean equals = info.equals(treeItems[i]);
            if (limit == 0) {
                return equals;
            }
            if (equals) {
                return true;
            }
            i++;
            if (limit == 0) {
                break;
            }
        }
        return false;
    }

    @Override
    public void copyFrom(Processor processor) {
    }

    /**
     * Moves the profile's name from the pending names to the matched names.
     * @param bus the rule context used
     * @return true if the name was pending
     */
    private static boolean claimName(RuleContext bus) {
        if (bus.getProfile() != null && pendingNames.contains(bus.getProfile().getName())) {
            pendingNames.remove(bus.getProfile().getName());
            matchedNames.add(bus.getProfile().getName());
            return true;
        }
        return false;
    }

    public static void setMode(int mode) {
        Estimator.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Chooses the execution limit for the estimator loops.
     * @return 19 when the mode is 0, otherwise 0
     */
    public static int getLimit() {
        return getMode() == 0 ? 19 : 0;
    }
}
