/*
 * Combines several per-page analyses into one plot series over a single document model. The
 * constructor creates one MethodAnalysis for each project page that the Link matches, and nearly
 * every query then loops over those children. Acceptance, labels and ratings take the first hit or
 * the maximum. Weights and scores are averages over the children that accept an item, with -2.0 as
 * the no-match marker. scoreFor caches per-item averages in one map per event-bus name, chosen by
 * the page's index, and averageOverAll builds on that cache. Several drawing, update and lifecycle
 * hooks do nothing, or only log.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompositeRule extends PlotSeries {

    // fields
    private final DocumentModel root;
    /**
     * One map per event-bus name, chosen by Page.getIndex(); scoreFor fills these so that repeated
     * calls for the same item and page skip the loop over the children.
     */
    private final Map<TreeItem4, Double>[] weightCaches;
    private final Map<TreeItem4, Double>[] scoreCaches;
    private final List<MethodAnalysis> children;

    public CompositeRule(Project controller, DocumentModel model, Link source) {
        super(controller);
        this.root = model;
        if (model.isRoot()) {
            DebugLog.logLine(strings[1]);
        }
        CatalogRegistry.getCatalog();
        this.children = new ArrayList<MethodAnalysis>();
        // Only pages that the source link matches get an analysis. If none match, children stays
        // empty and most queries fall to their no-match result: false, "", -2.0, NO or null.
        for (Category3 page : controller.getPageList()) {
            if (source.matches(page)) {
                MethodAnalysis dataSource = controller.createAnalysis(model, page);
                children.add(dataSource);
            }
        }
        // The caches are sized from the number of event-bus names, so any Page passed to scoreFor
        // must have a getIndex() below that count or the array access throws.
        List names = controller.getEventBus().getNames();
        weightCaches = new Map[names.size()];
        for (int i = 0; i < weightCaches.length; i++) {
            weightCaches[i] = new HashMap<TreeItem4, Double>();
        }
        scoreCaches = new Map[names.size()];
        for (int i = 0; i < scoreCaches.length; i++) {
            scoreCaches[i] = new HashMap<TreeItem4, Double>();
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }

    @Override
    public boolean acceptsGroup(TreeNode3 node) {
        // Returns true as soon as one child accepts the node, and false when no child does or
        // there are no children.
        Iterator iterator = children.iterator();
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            MethodAnalysis child = (MethodAnalysis) iterator.next();
            if (!child.acceptsNode(node)) {
                continue;
            }
            return child.acceptsNode(node);
        } while (true);
    }

    @Override
    public String getGroupLabel(TreeNode3 node) {
        if (node == null) {
            return "";
        }
        // The first child that gives a non-null, non-empty label wins; the null check above guards
        // only the node parameter.
        for (MethodAnalysis child : children) {
            String label = child.groupLabel(node);
            if (label != null && !label.isEmpty()) {
                return label;
            }
        }
        return "";
    }

    @Override
    public Project getModel() {
        // Returns the Project-typed model field, which is separate from root, the DocumentModel
        // passed to the constructor.
        return model;
    }

    @Override
    public Category3 getLayer() {
        // Uses the first child's layer. With no children the get(0) call throws, and the document
        // index's default layer is returned instead.
        try {
            return children.get(0).layer();
        } catch (Exception e) {
            return model.getDocumentIndex().getDefaultLayer();
        }
    }

    public void applyUpdate(TreeItem4 item, Page index, Rating rating, boolean remove) {
    }

    @Override
    public boolean getIndex() {
        return false;
    }

    @Override
    public SelectionState2 classifyElement(Item2 element) {
        return this.childStatus(element);
    }

    @Override
    public SelectionState2 classifyGroup(TreeNode3 node) {
        return this.childStatus(node);
    }

    @Override
    public void select(TreeItem4 item) {
    }

    /**
     * Counts the accepting children: none gives NO, all give YES, and anything between gives Dots.
     * For example, with three children of which two accept, the result is Dots.
     */
    public Answer classify2(TreeItem4 item) {
        item.getDelegate();
        int matched = 0;
        for (MethodAnalysis child : children) {
            if (child.accepts(item)) {
                ++matched;
            }
        }
        if (matched == 0) {
            return Answer.NO;
        }
        if (matched == children.size()) {
            return Answer.YES;
        }
        return Answer.Dots;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String labelOf(TreeItem4 item) {
        // isEmpty is called without a null check, so each child must return a non-null label; the
        // first non-empty one is used.
        for (MethodAnalysis child : children) {
            String label = child.labelOf(item);
            if (label.isEmpty()) continue;
            return label;
        }
        return "";
    }

    @Override
    public DocumentModel getRoot() {
        return root;
    }

    @Override
    public void drawItem(CheckedStateTracker checkedSet, TreeItem4 item) {
        DebugLog.logLine(strings[4]);
    }

    @Override
    public Canvas getCanvas() {
        return null;
    }

    @Override
    public void updateElement(Item2 element, Page index) {
        DebugLog.logLine(strings[0]);
    }

    @Override
    public Measure computeLayout(Measure out, TreeItem4 item, Page index, Filter metric) {
        if (out == null) {
            out = new Measure();
        }
        // Pages with tags are always formatted with the MATURITY filter, which overrides the
        // metric the caller passed.
        if (index.hasTags()) {
            metric = Filter.MATURITY;
        }

        Item2 node = item.getNode();
        TreeItem5 group = item.getDelegate();

        // An item with a node is formatted from the per-child path merged by buildPath. The
        // delegate group is used only when the node is null, and with neither the text is empty.
        if (node != null) {
            Holder2 map = buildPath(node, index);
            String text = Format.forFilter(metric).format(item, map);
            Measure r = out.setText(text);
            return r;
        }

        if (group != null) {
            Result map = buildFor((TreeNode3) group, index);
            String text = Format.forFilter(metric).format(item, map);
            Measure r = out.setText(text);
            return r;
        }

        return out.setText("");
    }

    @Override
    public ItemStore getScale() {
        return null;
    }

    @Override
    public Formatter getFormatter() {
        return null;
    }

    @Override
    public void begin() {
        DebugLog.logLine(strings[3]);
    }

    @Override
    public void end() {
        DebugLog.logLine(strings[5]);
    }

    @Override
    public void onEvent(Node2 event) {
        // Forwards the event to each child in creation order.
        for (MethodAnalysis controls : children) {
            controls.onEvent(event);
        }
    }

    @Override
    public void dispose() {
        DebugLog.logCaller();
    }

    @Override
    public boolean accepts(TreeItem4 item) {
        // True if any child accepts the item; unlike classify2, it does not need all of them to
        // accept.
        for (MethodAnalysis child : children) {
            boolean result = child.accepts(item);
            if (!result) continue;
            return true;
        }
        return false;
    }

    @Override
    public void drawWithFlag(CheckedStateTracker checkedSet, TreeItem4 item, boolean check) {
        DebugLog.logLine(strings[2]);
    }

    @Override
    public double weighElement(Item2 element, Page index, Page metric) {
        return averageScore(element, index, metric);
    }

    @Override
    public ColorValue evaluateElement(Item2 element, Page index, Page metric) {
        return ColorValue.NONE;
    }

    @Override
    public double weighGroup(TreeNode3 node, Page index, Page metric) {
        return averageScore(node, index, metric);
    }

    // -2.0 marks an item that no child accepts
    private double averageScore(TreeItem4 item, Page index, Page metric) {
        // Sums weigh() over the accepting children only and keeps negative weights as they are.
        // For example, two accepting children weighing 0.4 and 0.8 give 0.6.
        int sum = 0;
        double total = 0.0;
        for (MethodAnalysis child : children) {
            boolean result = child.accepts(item);
            if (!result) continue;
            double weight = child.weigh(item, index, metric);
            total += weight;
            ++sum;
        }
        if (sum == 0) {
            return -2.0;
        }
        return total / Double.valueOf(sum);
    }

    /**
     * Averages scoreFor over the root's items and skips the -2.0 no-match marker; with no counted
     * items the result is 0.0. For example, scores 0.6, -2.0 and 0.9 give (0.6 + 0.9) / 2 = 0.75.
     */
    public double averageOverAll(Page index) {
        int count = 0;
        double sum = 0.0;
        for (TreeNode3 item : root.getItems()) {
            double value = scoreFor((TreeItem4) item, index);
            if (value == -2.0) {
                continue;
            }
            if (value >= 0.0) {
                sum += value;
            }
            ++count;
        }
        if (count == 0) {
            return 0.0;
        }
        return sum / Double.valueOf(count);
    }

    /**
     * Unlike averageScore, this uses item.score and drops negative weights. For example, 0.5, -1.0
     * and 0.9 from accepting children average to 0.7. The -2.0 marker is cached as well, so each
     * item is computed once per page index.
     */
    public double scoreFor(TreeItem4 item, Page index) {
        double result;
        Map<TreeItem4, Double> cache = weightCaches[index.getIndex()];
        Double cached = cache.get(item);
        if (cached != null) {
            return cached;
        }
        int sum = 0;
        double total = 0.0;
        for (MethodAnalysis child : children) {
            boolean result2 = child.accepts(item);
            if (!result2) continue;
            double weight = item.score(child, index);
            if (weight >= 0.0) {
                total += weight;
                ++sum;
            }
        }
        if (sum == 0) {
            result = -2.0;
        } else {
            double value = total / Double.valueOf(sum);
            result = value;
        }
        cache.put(item, result);
        return result;
    }

    public Holder2 buildPath(Item2 node, Page index) {
        // Each child's data source computes its result for the node, and the tally merges these in
        // child order.
        Tally tally = new Tally(model);
        for (MethodAnalysis child : children) {
            Holder2 labels = child.getDataSource().computeResult(node, index);
            tally.accumulateSubject(node, labels);
        }
        return tally.build();
    }

    public Result buildMap(Page index) {
        ResultBuilder builder = new ResultBuilder(model);
        // Builds one combined result over all root items by merging each item's buildFor result.
        for (TreeNode3 node : root.getItems()) {
            Result map = buildFor(node, index);
            builder.add(node, map);
        }
        return builder.build();
    }

    public Result buildFor(TreeNode3 group, Page index) {
        // Hidden groups give Result.EMPTY without asking any child.
        if (group.isHidden()) {
            return Result.EMPTY;
        }
        ResultBuilder builder = new ResultBuilder(model);
        for (MethodAnalysis controls : children) {
            Result result = group.evaluate(controls, index);
            builder.add(group, result);
        }
        return builder.build();
    }

    public Collection<MethodAnalysis> getChildren() {
        return children;
    }

    @Override
    public double lowerBound(Page index) {
        return 0.0;
    }

    @Override
    public double upperBound(Page index) {
        return 0.0;
    }

    @Override
    public ItemRating createStyle(TreeItem4 item) {
        // Starts from null and folds in each child's rating with ItemRating.max, so with no
        // children the result is null.
        ItemRating result = null;
        for (MethodAnalysis child : children) {
            ItemRating candidate = child.ratingOf(item);
            result = ItemRating.max(result, candidate);
        }
        return result;
    }

    /**
     * Reports SOME as soon as any child gives a state other than NONE. It returns null, not NONE,
     * when every child gives NONE or there are no children.
     */
    public SelectionState2 childStatus(TreeItem4 item) {
        for (MethodAnalysis child : children) {
            SelectionState2 result = child.classify(item);
            if (result == SelectionState2.NONE) continue;
            return SelectionState2.SOME;
        }
        return null;
    }

    @Override
    public CardSet getLabel(TreeItem4 item) {
        // Merges the labels of every child into one new set.
        CardSet result = new CardSet(model);
        for (MethodAnalysis child : children) {
            result.addAllFrom(child.getLabel(item));
        }
        return result;
    }

    public boolean hasChildWith(Category3 layer) {
        for (MethodAnalysis child : children) {
            // Equality with the given layer, not identity, decides the match.
            if (!child.layer().equals(layer)) continue;
            return true;
        }
        return false;
    }

    private static final String[] strings;

    static {
        // Fills the six-entry message table that the logging hooks index into. Each packed chunk
        // is preceded by a character giving its length, and the loop makes a second pass with a
        // different seed before it stops.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        int seed = 113;
        boolean secondPart = false;
        while (true) {
            position++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            // each character is XORed with the seed and a rotating seven-value key
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read; the next character, if any, gives the length of the
            // following chunk.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first packed text is used up, the loop switches to a second one with seed
            // 56, and using up that second text ends the loop.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '"';
            position = -1;
            seed = 56;
            secondPart = true;
        }
        strings = decoded;
    }
}
