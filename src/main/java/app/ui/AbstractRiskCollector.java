/*
 * Builds a per-page risk score for the column entries that match the rule context's profile kind.
 * Each entry is scored in one of two ways. An entry with no action in the project is scored from
 * its root cache node's style values. Any other entry is scored from its tree node's risk results.
 * For each page the value goes into a SampledEstimate under the risk level given by the entry's
 * code, and the entry scores are merged into one ListScore with a slot per page.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractRiskCollector extends Processor {
    public static Processor collectLinks(RuleContext p) {
        int limit = Estimator.getLimit();
        Object pending = null;
        int sup = limit;
        try {
            Project doc = p.getSettings();
            Category3 policy = p.getPolicy();
            Category cat = p.getProfile();
            List pm = doc.getEventBus().getItems();
            // The total has one slot per page and a weight of 0.0. It is returned unchanged when
            // the profile is null or its kind has no column entries.
            Processor total = new ListScore(pm.size(), 0.0D);
            if (cat == null)
                return total;
            List pathList = ColumnRegistry.getEntries(cat.getKind());
            if (pathList == null || pathList.isEmpty())
                return total;
            for (ColumnEntry entry : (List<ColumnEntry>) pathList) {
                DocumentModel info = entry.findAction(doc);
                TreeItem4 td = entry.getItem(doc);
                next_el: {
                    // An entry without an action is scored from the root cache node's style value.
                    // With a non-zero limit, the break to next_el then skips the action-based
                    // branch below.
                    if (info == null) {
                        Item2 rootCache = td.getNode();
                        // With a non-zero limit, an entry is skipped when its root cache node is
                        // null or the printer queue does not report that node as reachable.
                        if (rootCache == null && sup != 0 || !doc.getPrinterQueue().isReachable(rootCache) && sup != 0)
                            continue;
                        ListScore p1 = new ListScore(pm.size(), entry.getLevel());
                        Iterator pages = pm.iterator();
                        while (true) {
                            if (pages.hasNext()) {
                                Page page = (Page) pages.next();
                                ItemStyle ss = rootCache.styleFor(policy, page);
                                // Each page gets a fresh estimate with weight 1.0 that holds one
                                // value at that page's index, and that estimate is merged into the
                                // entry score.
                                SampledEstimate dc = new SampledEstimate(pm.size(), 1.0D);
                                dc.applyTo(riskFromCode(entry.getCode()), page
                                        .getIndex(), ss.getValue());
                                p1.copyFrom(dc);
                                if (sup != 0)
                                    continue;
                            } else {
                                total.copyFrom(p1);
                            }
                            break;
                        }
                        if (sup != 0)
                            break next_el;
                    }
                    // With a non-zero limit, an entry with an action is skipped when its file is
                    // not visible or its item has no tree node.
                    if (!doc.isFileVisible(info) && sup != 0)
                        continue;
                    TreeNode3 node = td.getTreeNode();
                    if (node == null && sup != 0)
                        continue;
                    ListScore p1 = new ListScore(pm.size(), entry.getLevel());
                    Iterator pages = pm.iterator();
                    while (true) {
                        if (pages.hasNext()) {
                            Page page = (Page) pages.next();
                            RiskResult result = node.riskFor(policy, page, doc.contextFor(info, policy));
                            SampledEstimate dc = new SampledEstimate(pm.size(), 1.0D);
                            dc.applyTo(riskFromCode(entry.getCode()), page
                                    .getIndex(), result.getRiskValue());
                            p1.copyFrom(dc);
                            if (sup == 0)
                                break;
                            continue;
                        }
                        // The entry score is merged into the total only after every page has been
                        // consumed.
                        total.copyFrom(p1);
                        break;
                    }
                }
                if (sup == 0)
                    break;
            }
            return total;
        } finally {
            if (pending != null)
                DebugLog.logValue(pending);
        }
    }

    /**
     * Maps an entry code to a risk level: 'C' gives IMPACT, 'P' gives PREV, and 'M' or any other
     * character gives RISK.
     */
    private static RiskLevel riskFromCode(char code) {
        if (code == 'C')
            return RiskLevel.IMPACT;
        if (code == 'P')
            return RiskLevel.PREV;
        if (code == 'M')
            return RiskLevel.RISK;
        return RiskLevel.RISK;
    }

    public AbstractRiskCollector() {
        super();
    }
}
