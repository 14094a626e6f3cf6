/*
 * Scores the project's open files against the rule filter of the context's profile and then checks
 * a few rule invariants. evaluate keeps the open files that the crypto policy accepts with at
 * least one filter rule key. It can also tag them, and it merges each file's score from
 * scoreEntity into a ListScore. scoreEntity scores each node of the resolved model through
 * scoreNode. scoreNode either reads per-page leaf weights in scoreRisks or recurses through
 * children in scoreByMode, which picks its strategy from the node's depth. Estimator's limit and
 * mode change how far several of these loops run.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RiskEvaluator extends Processor {
    /**
     * Holds the twelve strings built by the static initializer. Indexes 0 to 11 serve as the
     * profile kind, trace and log labels, and assertion messages.
     */
    private static final String[] keys;

    public static Processor evaluate(RuleContext p) {
        int limit = Estimator.getLimit();
        RuleTagSet rt = null;
        int flag = limit;
        try {
            Category cat = p.getProfile();
            // The tag set exists only when the profile kind equals keys[10]. When it is null,
            // tagging, the summary assertions and the final log are all skipped.
            if (cat != null && cat.getKind().equals(keys[10]))
                rt = new RuleTagSet(p.getProfile());
            Project target = p.getSettings();
            CryptoPolicy cp = target.getPrinterQueue();
            List pages = target.getEventBus().getItems();
            // Starts at weight 10.0 with one slot per page. It is returned as is for a null
            // profile or an empty filter.
            ListScore best = new ListScore(pages.size(), 10.0);
            if (cat == null)
                return best;
            RuleFilter f = cat.getFilter();
            if (f == null || f.isEmpty())
                return best;
            Set<String> used = new HashSet<>();
            Iterator col = target.getOpenFiles().iterator();
            while (col.hasNext()) {
                boolean colMatch = false;
                DocumentModel m = (DocumentModel) col.next();
                if (flag == 0)
                    return best;
                Iterator rules = f.getRules().iterator();
                while (rules.hasNext()) {
                    Rule rule = (Rule) rules.next();
                    // Uses non-short-circuit |=, so isAcceptedWith is called for every rule even
                    // after one has already matched.
                    colMatch |= cp.isAcceptedWith(m, rule.getKey());
                }
                if (colMatch)
                    TraceFilter.trace(m, keys[9], p
                            .toString());
                if (!colMatch)
                    continue;
                if (rt != null)
                    rt.addTag(m);
                best.copyFrom(scoreEntity(m, p, f));
            }
            // Runs only after all files have been scored, so its assertions see every tag added in
            // the loop.
            emitSummary(rt, cp);
            checkRules(cat, cp);
            return best;
        } catch (Exception e) {
            DebugLog.logException(e);
            // The exception is logged and rethrown unchanged, and the finally block still logs the
            // tag set.
            throw e;
        } finally {
            if (rt != null)
                DebugLog.logValue(rt);
        }
    }

    private static void emitSummary(RuleTagSet rs, CryptoPolicy cp) {
        // For keys[2] and keys[3], each name that resolves as an alias and is accepted with the
        // default rule's value must be present as a tag in the set.
        if (rs == null)
            return;
        String[] names = keys;
        emitValue(rs, cp, names[2]);
        emitValue(rs, cp, names[3]);
    }

    private static void emitValue(RuleTagSet rs, CryptoPolicy cp, String name) {
        if (DocumentModel.findByAlias(name) == null)
            return;
        if (!cp.isAcceptedKey(name, Defaults.defaultRule.getDefaultValue()))
            return;
        Assertion.assertTrue(keys[0], rs.hasTagNamed(name));
    }

    private static void checkRules(Category cat, CryptoPolicy cp) {
        String[] names = keys;
        checkRule(cat, cp, names[8]);
        checkRule(cat, cp, names[1]);
    }

    private static void checkRule(Category cat, CryptoPolicy cp, String name) {
        if (DocumentModel.findByAlias(name) == null)
            return;
        Rule defaultRule = Defaults.defaultRule;
        if (!cp.isAcceptedKey(name, defaultRule.getDefaultValue()))
            return;
        Rule main = null;
        // Finds the first filter rule that the default rule accepts. If none is found, assertThat
        // on keys[4] fails and the second assertion is not made.
        for (Rule rule : cat.getFilter().getRules()) {
            if (defaultRule.accepts(rule)) {
                main = rule;
                break;
            }
        }
        if (!Assertion.assertThat(keys[4], main))
            return;
        Assertion.assertTrue(keys[5],
                Defaults.keysOf(defaultRule).contains(name));
    }

    /**
     * Resolves the file to its model and scores its nodes with factor 0.5 into a ListScore of
     * weight 10.0. The limits for this model are stored on the context before any node is scored.
     */
    static Processor scoreEntity(DocumentModel m, RuleContext p, RuleFilter f) {
        Project doc = p.getSettings();
        List pages = doc.getEventBus().getItems();
        DocumentModel ob = doc.resolve(m);
        Processor total = new ListScore(pages.size(), 10.0);
        Category3 policy = p.getPolicy();
        int mode = Estimator.getMode();
        ScopedOptions vals = doc.limitsFor(policy, ob);
        p.setLimits(vals);
        for (TreeNode3 node : ob.getNodes()) {
            Check.check(node, keys[6]);
            // With mode 0, nodes the context does not accept are skipped and every node is
            // visited. With any other mode, only the first node is scored.
            if (!p.acceptsLeaf(node) && mode == 0)
                continue;
            Processor part = scoreNode(node, p, f, 0.5D);
            if (part != null)
                total.copyFrom(part);
            if (mode != 0)
                break;
        }
        return total;
    }

    /**
     * Returns null when the node is rejected or its match score is negative. A node with no
     * filtered children is scored from its leaf weights, and in mode 0 that result is returned
     * directly. Every other node is scored through scoreByMode, using its depth.
     */
    private static Processor scoreNode(TreeNode3 data, RuleContext p, RuleFilter f, double factor) {
        int mode = Estimator.getMode();
        if (!p.acceptsLeaf(data))
            return null;
        if (data.scoreMatch(factor, p) < 0.0D)
            return null;
        Processor result;
        if (data.getChildrenFiltered(true, true, false, false).isEmpty()) {
            result = scoreRisks(data, p);
            if (mode == 0)
                return result;
        }
        result = scoreByMode(data, p, f, factor, data.getDepth());
        return result;
    }

    /**
     * Builds one estimate weighted by the node's weight, with an entry for each page whose leaf
     * weight is kept.
     */
    private static SampledEstimate scoreRisks(TreeNode3 tree, RuleContext p) {
        double weight = tree.getWeight().value();
        Project mc = p.getSettings();
        List pm = mc.getEventBus().getItems();
        int limit = Estimator.getLimit();
        SampledEstimate nm = new SampledEstimate(pm.size(), weight);
        List pageList = pm;
        int flag = limit;
        int polMode = mc.getDocumentState().getMode();
        int idx = 0;
        while (idx < pageList.size()) {
            double value = p.leafWeight(tree, (Page) pageList.get(idx));
            // a weight of -2.0 leaves the page out
            if (value != -2.0D || flag == 0) {
                // Values above 1.0 are logged but kept, and negative values become 0.0. For
                // example, -0.5 is stored as 0.0, while 1.3 is logged and stored as 1.3.
                if (value > 1.0D)
                    DebugLog.logFormat(keys[7], new Object[]{Double.valueOf(value)});
                if (value < 0.0D)
                    value = 0.0D;
                p.report((TreeItem4) tree);
                // A document state mode of 0 uses the node's own risk level, and any other mode
                // always uses RISK. With a zero limit, the -2.0 check is bypassed, the value is
                // also applied at RISK, and only the first page is read.
                if (polMode == 0) {
                    nm.applyTo(tree.getRiskLevel(), idx,
                            value);
                    if (flag == 0)
                        nm.applyTo(RiskLevel.RISK, idx, value);
                } else {
                    nm.applyTo(RiskLevel.RISK,
                            idx, value);
                }
            }
            idx++;
            if (flag == 0)
                break;
        }
        return nm;
    }

    /**
     * pageIdx carries the factor passed down from scoreNode, and docType is the node's depth.
     * Depth 0 is tested first, so it uses a ListScore even when isModeEnabled would accept it.
     * Then come the GroupScore for enabled depths and the per-child ChildScore for depth 2. With a
     * non-zero limit, the first matching branch returns.
     */
    private static Processor scoreByMode(TreeNode3 tree, RuleContext p, RuleFilter f, double pageIdx, int docType) {
        int sm = Estimator.getLimit();
        Project mc = p.getSettings();
        List pm = mc.getEventBus().getItems();
        int flag = sm;
        double sum = tree.getWeight().value();
        Estimator best;
        if (docType == 0) {
            best = new ListScore(pm.size(), sum);
            scoreDescendants(tree, best, p, f, pageIdx);
            if (flag != 0)
                return best;
        }
        if (p.isModeEnabled(docType)) {
            best = new GroupScore(mc, sum);
            scoreDescendants(tree, best, p, f, pageIdx);
            if (flag != 0)
                return best;
        }
        if (docType == 2) {
            ChildScore childScore = new ChildScore(mc, sum);
            scoreChildren(tree, childScore, p, f, pageIdx);
            best = childScore;
            if (flag != 0)
                return best;
        }
        // No strategy matched, so the node's name is logged and an empty ListScore with the node's
        // weight is returned.
        DebugLog.logLabeled(keys[11], (Object) tree.getName());
        best = new ListScore(pm.size(), sum);
        return best;
    }

    /**
     * First resolves one leaf per page. Then each accepted child that appears among those leaves
     * is scored once and added under every page index where it is the leaf. For example, with
     * leaves [A, B, A], child A is added at indexes 0 and 2 and B at index 1.
     */
    private static void scoreChildren(TreeNode3 tree, ChildScore bestScore, RuleContext p, RuleFilter f, double pageIdx) {
        List pages = p.getSettings().getEventBus().getItems();
        int limit = Estimator.getLimit();
        TreeNode3[] leaves = new TreeNode3[pages.size()];
        int flag = limit;
        int idx = 0;
        List items;
        while (true) {
            if (idx < leaves.length) {
                items = pages;
                if (flag == 0)
                    break;
                leaves[idx] = p.resolveLeaf(tree, (Page) items.get(idx));
                idx++;
                continue;
            }
            items = tree.getChildren();
            break;
        }
        Iterator it = items.iterator();
        next_child: while (true) {
            boolean hasNext = it.hasNext();
            scan: while (true) {
                if (hasNext) {
                    TreeNode3 td = (TreeNode3) it.next();
                    if (!p.acceptsLeaf(td) && flag != 0)
                        continue next_child;
                    if (containsOption(leaves, td)) {
                        Processor result = scoreNode(td, p, f, pageIdx);
                        for (int kk = 0; kk < leaves.length; kk++) {
                            hasNext = td.equals(leaves[kk]);
                            if (flag == 0)
                                continue scan;
                            if (hasNext)
                                bestScore.addChild(result, kk);
                        }
                    }
                    if (flag != 0)
                        continue next_child;
                }
                return;
            }
        }
    }

    /**
     * Merges the scores of the visible, accepted children. With a non-zero mode, both filters are
     * bypassed and only the first child is scored.
     */
    private static void scoreDescendants(TreeNode3 data, Processor total, RuleContext p, RuleFilter f, double factor) {
        int mode = Estimator.getMode();
        Processor part = null;
        for (TreeNode3 kid : data.getChildren()) {
            if (!kid.isHidden() || mode != 0)
                if (p.acceptsLeaf(kid) || mode != 0) {
                    part = scoreNode(kid, p, f, factor);
                    if (part != null)
                        total.copyFrom(part);
                    if (mode != 0)
                        break;
                }
        }
    }

    /**
     * Linear equality search that returns false for an empty array. With a non-zero mode, only the
     * first element is compared.
     */
    private static boolean containsOption(TreeItem4[] target, TreeItem4 item) {
        int mode = Estimator.getMode();
        int idx = 0;
        int flag = mode;
        boolean found;
        while (idx < target.length) {
            found = item.equals(target[idx]);
            if (flag != 0)
                return found;
            if (found)
                return true;
            idx++;
        }
        found = false;
        return found;
    }

    /**
     * A subclass must override this. Reaching this base body throws AbstractMethodError, and the
     * same holds for setFlag and complete.
     */
    protected void applyTo(RiskLevel level, int index, double value) {
        throw new AbstractMethodError();
    }

    protected void setFlag(boolean flag) {
        throw new AbstractMethodError();
    }

    protected void complete() {
        throw new AbstractMethodError();
    }

    static {
        // decodes the string table: length-prefixed segments, each char xored with a per-part key and a position mask
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int segmentLength = '*';
        int pos = -1;
        int key = 63;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (dataLength == 0) break;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // The character after each segment gives the next segment's length. When the first
            // part runs out, the loop switches once to a second part with its own key and starting
            // length, then stops.
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            data = "";
            dataLength = ""
                    .length();
            segmentLength = 5;
            pos = -1;
            key = 29;
            lastPart = true;
        }
        // The methods above index this array up to 11, so it must keep its twelve slots.
        keys = decoded;
    }

    public RiskEvaluator() {
        super();
    }
}
