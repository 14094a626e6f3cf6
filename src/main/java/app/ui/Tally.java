/*
 * Folds many per-item result holders into one summary `Holder2`. `accumulate` takes a holder
 * directly. `accumulateRecord` splits a tree item into its delegate section and its node subject
 * and counts each one that is present, so a record with both raises `total` by two. Across all
 * calls the class counts hits (including near hits), exact results, misses and skipped hits, sums
 * weights, and folds the worst and best ratings and the completeness flag. `build` then returns
 * null, a shared EXACT or MISS holder, or a new holder carrying the net count and the summed
 * weight.
 */
package app.ui;

public class Tally {

    /**
     * The project whose printer queue decides whether a hit is counted as skipped.
     */
    private final Project context;
    private int total;
    private int hitCount;
    private int missCount;
    private int exactCount;
    private int skipCount;
    private double sum;
    private Rating worst;
    private Rating best;
    /**
     * Starts true and is ANDed with each holder's flag, so one incomplete holder makes it false
     * for good.
     */
    private boolean complete = true;

    public Tally(Project context) {
        this.context = context;
    }

    public void accumulate(Holder2 holder) {
        String tag = ChangeClock.currentTag();
        if (holder == null) return;
        // Counts every non-null holder, including those that only contribute weight.
        total++;
        counting: {
            if (Holder2.isHit(holder) || Holder2.isNear(holder)) {
                hitCount++;
                if (tag != null) break counting;
            }
            if (Holder2.isExact(holder)) {
                exactCount++;
                if (tag != null) break counting;
            }
            if (Holder2.isMiss(holder)) {
                missCount++;
                if (tag != null) break counting;
            }
            double weight = holder.weight();
            if (weight < 0) {
                DebugLog.logLabeled(messages[1], weight);
                if (tag == null) sum += weight;
            } else sum += weight;
        }
        // Blank holders leave `worst` unchanged but still affect `best` and `complete`.
        if (!holder.isBlank()) worst = Rating.worse(worst, holder.rating());
        if (worst == Rating.NA) DebugLog.logLine(messages[3] + worst);
        best = Rating.better(best, holder.range());
        complete &= holder.isComplete();
    }

    public void accumulateRecord(TreeItem4 item, Holder2 holder) {
        if (item == null) return;
        if (holder == null) return;
        TreeItem5 section = item.getDelegate();
        Item2 subject = item.getNode();
        if (section != null) accumulateSection(section, holder);
        if (subject != null) accumulateSubject(subject, holder);
        if (!holder.isBlank()) worst = Rating.worse(worst, holder.rating());
        if (worst == Rating.NA) DebugLog.logLine(messages[0] + worst);
        best = Rating.better(best, holder.range());
        complete &= holder.isComplete();
    }

    private void accumulateSection(TreeItem5 section, Holder2 holder) {
        String tag = ChangeClock.currentTag();
        total++;
        if (Holder2.isHit(holder) || Holder2.isNear(holder)) {
            hitCount++;
            DocumentModel action = section.getModel();
            // A hit whose section model has printer-queue mode -2 is also counted as skipped,
            // which removes it from the net count in `build`.
            if (context.getPrinterQueue().getMode(action) == -2) skipCount++;
            if (tag != null) return;
        }
        if (Holder2.isExact(holder)) {
            exactCount++;
            if (tag != null) return;
        }
        if (Holder2.isMiss(holder)) {
            missCount++;
            if (tag != null) return;
        }
        double weight = holder.weight();
        if (weight < 0) {
            DebugLog.logLabeled(messages[1], weight);
            if (tag != null) return;
        }
        sum += weight;
    }

    void accumulateSubject(Item2 subject, Holder2 holder) {
        String tag = ChangeClock.currentTag();
        if (holder == null) return;
        total++;
        if (Holder2.isHit(holder) || Holder2.isNear(holder)) {
            hitCount++;
            CryptoPolicy policy = context.getPrinterQueue();
            CryptoPolicy sharedPolicy = CryptoPolicy.getInstance();
            CryptoPolicy currentPolicy = context.getPrinterQueue();
            boolean exempt =
                (context == null && sharedPolicy.isLocked(Standard.PILAR)) ||
                (subject.isRestricted() && currentPolicy.isLocked(Standard.NIST)) ||
                (subject.isOpen() && policy.isLocked(Standard.PILAR));
            // A hit counts as skipped when a restricted subject meets a locked NIST standard, or
            // an open subject meets a locked PILAR standard, in the project's printer queue.
            if (exempt) skipCount++;
            if (tag != null) return;
        }
        if (Holder2.isExact(holder)) {
            exactCount++;
            if (tag != null) return;
        }
        if (Holder2.isMiss(holder)) {
            missCount++;
            if (tag != null) return;
        }
        double weight = holder.weight();
        if (weight < 0) {
            DebugLog.logLabeled(messages[4], weight);
            if (tag != null) return;
        }
        sum += weight;
    }

    public Holder2 build() {
        // With nothing accumulated there is no summary to give.
        if (total == 0) return null;
        // Any hit replaces the worst rating with `Rating.ANY` before the result is built.
        if (hitCount > 0) worst = Rating.ANY;
        // These all-same cases return the shared constants and are checked only after the hit
        // override.
        if (exactCount == total) return Holder2.EXACT;
        if (missCount == total) return Holder2.MISS;
        // If no range was ever folded in, the best rating falls back to the worst.
        if (best == null) best = worst;
        Holder2 result = new Holder2(worst, best, complete, 3);
        // Net count is total minus misses, skipped hits and exact results. For example, total 5
        // with one miss, one skip and one exact gives 2, stored with the summed weight.
        result.setCounts(total - missCount - skipCount - exactCount, sum);
        return result;
    }

    @Override
    public String toString() {
        return describe(worst, best);
    }

    private String describe(Rating first, Rating second) {
        String tag = ChangeClock.currentTag();
        String text;
        if (first == null) {
            text = messages[5];
            if (tag == null) text = first.label();
        } else text = first.label();
        // Returns the first label alone when both ratings are the same object; otherwise the
        // second label is appended.
        if (first == second) return text;
        if (second == null) {
            text = text + messages[2];
            if (tag != null) return text;
        }
        text = text + "" + second.label();
        return text;
    }

    /**
     * Six strings built by the static block below, used as log labels and as text in `describe`.
     */
    private static final String[] messages;

    // Each chunk of the packed table is XOR-masked; later chunks are prefixed by their length.
    static {
        // Pre-filled with empty strings so any slot the loop does not reach holds "" rather than
        // null.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 29;
        int seed = 34;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 90; break;
                    case 1: key = 40; break;
                    case 2: key = 9; break;
                    case 3: key = 74; break;
                    case 4: key = 48; break;
                    case 5: key = 51; break;
                    default: key = 10;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 27;
                pos = -1;
                seed = 75;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
