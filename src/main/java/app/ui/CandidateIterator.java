/*
 * Picks the document's flat items that the analysis accepts and returns them sorted from highest
 * to lowest score on the page.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The document's applicable entries scored on one page, best first. */
class CandidateIterator {
    private final MethodAnalysis analysis;
    private final Page page;

    CandidateIterator(MethodAnalysis analysis, Page page) {
        this.analysis = analysis;
        this.page = page;
    }

    double evaluate(TreeNode3 node) {
        return node.computeScore(analysis, page);
    }

    TreeNode3[] getCandidates() {
        List<TreeNode3> candidates = new ArrayList<>();
        for (TreeNode3 node : analysis.getDocument().getFlatItems()) {
            if (analysis.isApplicable(node)) {
                candidates.add(node);
            }
        }
        // The comparator scores both items on each comparison, so computeScore runs many times per
        // item during the sort; reversed() puts the highest score first.
        candidates.sort(Comparator.comparingDouble(this::evaluate).reversed());
        return candidates.toArray(new TreeNode3[0]);
    }
}
