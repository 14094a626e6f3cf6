/*
 * Ranks catalog entries for one page of a policy model by how much each would matter to change
 * there, and returns the leading ones. The constructor scores every catalog entry for the
 * evaluator's model through the recursive scoreCandidate, which sends groups, alternatives and
 * decisions to scoreGroup, buildChoices and scoreWithPolicy, and leaves to computeBaseScore. While
 * scoring, it fills the candidates set and two score maps, and lookupScore later reads those maps,
 * preferring boosted scores. getSortedList and getNormalizedScore only read state the constructor
 * has already built.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CandidateRanker {

    /**
     * Compared with Item2.getType(): 0 sends a group to scoreGroup, 1 to buildChoices and 2 to
     * scoreWithPolicy, while 3 marks references, which scoreGroup and getSortedList drop.
     */
    private static final int ITEM_TYPE_GROUP = 0;

    private static final int ITEM_TYPE_ALTERNATIVE = 1;

    private static final int ITEM_TYPE_DECISION = 2;

    private static final int ITEM_TYPE_REFERENCE = 3;

    /**
     * Entry 2 is compared with item names to trigger a debug log labeled with entry 1; entry 0 is
     * the line logged when a level is missing.
     */
    private static final String[] STRINGS;

    static {
        // Length-prefixed segments, each XOR-masked with a 7-entry key
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int segmentLength = 27;
        int position = -1;
        while (true) {
            if (sourceLength == 0) break;
            position++;
            if (sourceLength == 0) break;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 73;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= sourceLength) {
                break;
            }
            segmentLength = source.charAt(position);
        }
        STRINGS = decoded;
    }

    private final PolicyEvaluator evaluator;
    private final Page column;
    /**
     * Filter applied only in getSortedList; the caller's set is kept by reference.
     */
    private final Set<Category2> allowedCategories;
    private final RuleTree ruleTree;
    /**
     * Every item that scoring marked for inclusion; getSortedList ranks exactly this set.
     */
    private final Set<Item2> candidates;
    /**
     * Only positive scores are stored here (see storeScore), but lookupScore also inserts 0.0 for
     * any item it is asked about.
     */
    private final Map<Item2, Double> baseScores;
    /**
     * Boosted decision children; lookupScore reads these before baseScores.
     */
    private final Map<Item2, Double> boostedScores;

    public CandidateRanker(PolicyEvaluator evaluator, Page column, Set<Category2> allowed) {
        this.baseScores = new HashMap<>();
        this.boostedScores = new HashMap<>();
        this.evaluator = evaluator;
        this.column = column;
        this.allowedCategories = allowed;
        // An empty allowed set is filled in place with every category, so the caller's own set is
        // changed.
        if (allowed.isEmpty()) {
            allowed.addAll(Arrays.asList(Category2.values()));
        }
        this.ruleTree = evaluator.getSummary();
        ParameterRegistry catalog = Session.getPrimaryCatalog();
        Set<Item2> entries = new HashSet<>();
        this.candidates = entries;
        List<Item2> modelEntries = catalog.getEntriesFor(evaluator.getModel());
        // The return value is ignored; only the side effects on candidates and the score maps
        // matter.
        for (Item2 entry : modelEntries) {
            this.scoreCandidate(entries, entry);
        }
    }

    private double scoreCandidate(Set<Item2> included, Item2 item) {
        if (item.getName().equals(STRINGS[2])) {
            DebugLog.logLabeled(STRINGS[1], (Object) item.getName());
        }
        ItemRating childRating = this.ruleTree.lookup(item);
        // A missing rule rating rejects the item with -1, which callers treat as "not accepted".
        if (childRating == null) {
            return -1.0;
        }
        // A positively rated item is added before any other check, so it can stay included even if
        // it is later rejected with -1.
        if (childRating.isPositive()) {
            included.add(item);
        }
        if (item.isGroup()) {
            switch (item.getType()) {
                case ITEM_TYPE_GROUP:
                    return this.scoreGroup(included, item);
                case ITEM_TYPE_ALTERNATIVE: {
                    ScoredChoice result = this.buildChoices(item);
                    if (result.choices != null) {
                        included.addAll(result.choices);
                    }
                    return this.storeScore(item, result.score);
                }
                case ITEM_TYPE_DECISION: {
                    Double policyScore = this.scoreWithPolicy(included, this.column, item);
                    if (policyScore != null) {
                        return policyScore;
                    }
                    // A decision whose policy scoring failed (null) falls through to the group
                    // default of 0.0.
                    break;
                }
                default:
                    break;
            }
            return 0.0;
        }
        Rating clock = this.evaluator.getLevel(item, this.column);
        if (clock == Rating.NA) {
            return -1.0;
        }
        // A leaf is included only when its base score is strictly positive.
        double score = this.computeBaseScore(item, this.column);
        if (score <= 0.0) {
            return -1.0;
        }
        included.add(item);
        return this.storeScore(item, score);
    }

    private double scoreGroup(Set<Item2> included, Item2 group) {
        List<Item2> children = new ArrayList<>();
        for (Item2 child : group.getChildren()) {
            if (child.getType() != ITEM_TYPE_REFERENCE) {
                children.add(child);
            }
        }
        Set<Item2> accepted = new HashSet<>();
        // bestScore collects the minimum and lowestAccepted the maximum of the non-negative child
        // scores.
        double bestScore = 1000.0;
        double lowestAccepted = -1.0;
        int acceptedCount = 0;
        for (Item2 child : children) {
            double score = this.scoreCandidate(accepted, child);
            // Children scored -1 are rejected and are not counted.
            if (score >= 0.0) {
                bestScore = Math.min(bestScore, score);
                lowestAccepted = Math.max(lowestAccepted, score);
                acceptedCount++;
            }
        }
        if (acceptedCount == 0) {
            return -1.0;
        }
        int threshold;
        // When all accepted scores are equal, every accepted child counts as at or above the mean.
        if (bestScore != lowestAccepted) {
            double sum = 0.0;
            for (Item2 child : children) {
                double childScore = this.lookupScore(child);
                if (childScore >= 0.0) {
                    sum += childScore;
                }
            }
            // Rejected children read as 0.0 through lookupScore; e.g. accepted scores 2, 4, 6 give
            // mean 4 and a threshold of 2, which against (1+3)/2 = 2 is not a majority, so the
            // children are included individually.
            double mean = sum / (double)acceptedCount;
            threshold = 0;
            for (Item2 child : children) {
                if (this.lookupScore(child) >= mean) {
                    ++threshold;
                }
            }
        } else {
            threshold = acceptedCount;
        }
        // A group the evaluator flags is included as a whole, whatever its children scored.
        Rating groupRating = Holder2.unwrap(this.evaluator.computeResult(group, this.column));
        if (Holder2.isFlagged(groupRating)) {
            included.add(group);
            return this.storeScore(group, lowestAccepted);
        }
        // The group stands in for its children only when most of them score at or above the mean
        int majorityThreshold = (1 + children.size()) / 2;
        if (threshold > majorityThreshold) {
            included.add(group);
        } else {
            included.addAll(accepted);
        }
        return this.storeScore(group, lowestAccepted);
    }

    private ScoredChoice buildChoices(Item2 alternative) {
        List<Item2> alternatives = new ArrayList<>();
        List<Item2> unresolved = new ArrayList<>();
        if (alternative.isGroup()) {
            for (Item2 child : alternative.getChildren()) {
                // Children are skipped if the layer disallows them, or, in the enterprise edition,
                // if they are already in use.
                if (alternative.getType() == ITEM_TYPE_REFERENCE || !this.evaluator.getLayer().isFieldAllowed(child) || EditionInfo.isEnterpriseEdition() && child.getUsageCount() > 0) continue;
                Rating rating = this.evaluator.getLevel(child, this.column);
                if (rating == null || rating.isUnknown()) continue;
                alternatives.add(child);
                // Definite ratings stay only in alternatives, so non-definite children are
                // preferred when any exist.
                if (Rating.isDefinite(rating)) continue;
                unresolved.add(child);
            }
        }
        List<Item2> toScore = unresolved.isEmpty() ? alternatives : unresolved;
        double bestScore = 1000000.0;
        HashSet<Item2> bestSet = null;
        for (Item2 candidate : toScore) {
            HashSet<Item2> candidateSet = new HashSet<>();
            double score = this.scoreCandidate(candidateSet, candidate);
            // The first candidate is always taken and afterwards only a strictly lower score
            // replaces it; with no candidates the result keeps 1000000.0 and a null set, which
            // scoreCandidate guards against.
            if (bestSet == null || score < bestScore) {
                bestSet = candidateSet;
                bestScore = score;
            }
        }
        return new ScoredChoice(bestScore, bestSet);
    }

    private Double scoreWithPolicy(Set<Item2> included, Page column, Item2 policyItem) {
        try {
            // The model clock picks the child that is in effect for this layer and page.
            Item2 resolved = this.evaluator.getModel().getClock().resolve(policyItem, this.evaluator.getLayer(), column);
            ItemRating resolvedRating = this.ruleTree.lookup(resolved);
            for (Item2 child : policyItem.getChildren()) {
                ItemRating childRating = this.ruleTree.lookup(child);
                // Only children rated above the resolved one that are neither positive nor
                // negative are boosted; e.g. a resolved score of 2 and a child rated 3 give the
                // child 20 × 3 = 60.
                if (childRating == null || child == resolved || childRating.getScore() <= resolvedRating.getScore() || childRating.isPositive() || childRating.isNegative()) continue;
                this.boostedScores.put(child, 20.0 * childRating.getScore());
                included.add(child);
            }
            // The resolved child is scored recursively into the same included set.
            return this.scoreCandidate(included, resolved);
        }
        catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    private double storeScore(Item2 item, double score) {
        // Zero and negative scores pass through unstored, so later lookups read them as 0.0.
        if (score > 0.0) {
            this.baseScores.put(item, score);
        }
        return score;
    }

    private double lookupScore(Item2 item) {
        Double boosted = this.boostedScores.get(item);
        if (boosted != null) {
            return boosted;
        }
        // Unscored items are recorded as 0.0 as a side effect of the lookup.
        return this.baseScores.computeIfAbsent(item, key -> 0.0);
    }

    private double computeBaseScore(Item2 item, Page column) {
        ItemRating rating = this.ruleTree.lookup(item);
        if (rating == null) {
            return 0.0;
        }
        if (!this.evaluator.getLayer().isFieldAllowed(item)) {
            return 0.0;
        }
        Rating clock = this.evaluator.getLevel(item, column);
        Page baseColumn = this.evaluator.getModel().getEventBus().getRootPage();
        Rating currentLevel = this.evaluator.getLevel(item, baseColumn);
        // A level missing on either this page or the root page gives no score.
        if (clock == null || currentLevel == null) {
            DebugLog.logLine(STRINGS[0]);
            return 0.0;
        }
        double entryLevel = clock.getValue();
        double currentDefined = currentLevel.getValue();
        // Only items whose level on this page is below their level on the root page can score.
        if (entryLevel >= currentDefined) {
            return 0.0;
        }
        double score = rating.getScore();
        // The category multipliers stack: an item matching both IM and CR gets ×300.
        if (Handler.matches(java.util.EnumSet.of(Category2.PR, Category2.DR, Category2.EL), item.getCategories())) {
            score *= 30.0;
        }
        if (Handler.matches(java.util.EnumSet.of(Category2.IM), item.getCategories())) {
            score *= 20.0;
        }
        if (Handler.matches(java.util.EnumSet.of(Category2.CR), item.getCategories())) {
            score *= 15.0;
        }
        if (Handler.matches(java.util.EnumSet.of(Category2.RC), item.getCategories())) {
            score *= 10.0;
        }
        // A negative entry level counts the whole root level as the gap.
        double affects = entryLevel < 0.0 ? currentDefined : currentDefined - entryLevel;
        if (affects <= 0.0) {
            if (rating.isPositive()) {
                return score / 7.0;
            }
            return 0.0;
        }
        // E.g. rating 2, category IM, entry level 1 and root level 4 give 2 × 20 × 3 = 120.
        return score * affects;
    }

    public List<Item2> getSortedList() {
        List<Item2> sorted = new ArrayList<>();
        for (Item2 item : this.candidates) {
            if (item.getType() == ITEM_TYPE_REFERENCE || !Handler.matches(this.allowedCategories, item.getCategories())) continue;
            sorted.add(item);
        }
        sorted.sort((a, b) -> {
            if (a == b) {
                return 0;
            }
            double scoreA = this.lookupScore(a);
            double scoreB = this.lookupScore(b);
            // Arguments are swapped, so the highest score sorts first.
            return Double.compare(scoreB, scoreA);
        });
        if (sorted.isEmpty()) {
            return sorted;
        }
        double topScore = this.lookupScore(sorted.get(0));
        // The cutoff is 8% of the top score: with a top of 100, the list stops at the first item
        // scoring 8 or less.
        double cutoff = topScore / 10.0 * 0.8;
        int count = 0;
        for (int i = 0; i < sorted.size(); ++i) {
            if (!(this.lookupScore(sorted.get(i)) > cutoff)) break;
            ++count;
        }
        // A view of the sorted list, so changes to it write through.
        return sorted.subList(0, count);
    }

    public double getNormalizedScore(Item2 item) {
        double score = this.lookupScore(item);
        // Scores are divided by 10 here; an unscored item reads as 0.
        return score / 10.0;
    }

}
