/*
 * Orders match nodes best first for one phase. In an editable model the order is by layout level,
 * highest first; otherwise it is by view value, highest first. RankedMatchWriter.findCandidates
 * uses it to sort each plane's candidates before grouping.
 */
package app.ui;

import java.util.Comparator;

class ScoreComparator2 implements Comparator<Node2> {
    private final Page context;

    final RankedMatchWriter owner;

    public ScoreComparator2(RankedMatchWriter owner, Page c) {
        this.owner = owner;
        this.context = c;
    }

    @Override
    public int compare(Node2 e1, Node2 e2) {
        int[] probe = Guard.guard();
        if (RankedMatchWriter.getModel(owner).isEditable()) {
            int r1 = e1.layoutFor(context).getLevel();
            int r2 = e2.layoutFor(context).getLevel();
            if (r1 > r2) {
                return -1;
            } else if (r1 < r2) {
                return 1;
            }
            if (probe == null) {
                return 0;
            }
        }

        // The values are compared with > and <, so a NaN on either side makes the pair compare as
        // equal.
        double s1 = e1.viewFor(context).getValue();
        double s2 = e2.viewFor(context).getValue();
        if (s1 > s2) {
            return -1;
        } else if (s1 < s2) {
            return 1;
        }
        return 0;
    }
}
