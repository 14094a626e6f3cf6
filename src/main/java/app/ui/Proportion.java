/*
 * Keeps a running sum of rating scores and a count of counted ratings, and reports their mean as a
 * ratio or a percentage. `add` skips NA and NS ratings. A null or UNK rating raises only the
 * count; any other rating adds its score and raises the count. Negative counts and some exact sums
 * act as sentinels, which `computeRatio` and `toString` turn into fixed results.
 */
package app.ui;

public class Proportion {

    private double sum;
    private int count;

    Proportion() {
    }

    private Proportion increment() {
        String tag = ChangeClock.currentTag();
        // A negative count, which `set` can store, is replaced so that counting restarts at 1.
        if (count < 0) {
            count = 1;
            if (tag != null) return this;
        }
        count++;
        return this;
    }

    /**
     * Overwrites both values with no check other than logging a negative sum.
     */
    public void set(int count, double sum) {
        this.count = count;
        this.sum = sum;
        if (sum < 0) DebugLog.logLabeled(messages[0], sum);
    }

    Proportion add(Rating rating) {
        String tag = ChangeClock.currentTag();
        // Such ratings add to the denominator only, so they lower the ratio: a score of 1 plus one
        // UNK gives a sum of 1, a count of 2 and a ratio of 0.5.
        if (Rating.isNull(rating) || rating == Rating.UNK) {
            return increment();
        }
        if (rating == Rating.NA || rating == Rating.NS) {
            return this;
        }
        if (rating.score() < 0) {
            DebugLog.logLabeled(messages[1], rating.score());
            if (tag == null) sum += rating.score();
        } else sum += rating.score();
        return increment();
    }

    public double computeRatio() {
        // The order of checks matters: negative count gives -1.0, a negative sum is returned as
        // is, zero count gives -2.0, and otherwise the mean is returned. For example, a sum of 3
        // over a count of 4 gives 0.75.
        if (count < 0) return -1.0;
        if (sum < 0) return sum;
        if (count == 0) return -2.0;
        return sum / count;
    }

    @Override
    public String toString() {
        if (count < 0) return "";
        // Sums of exactly -2.0 or -1.0, which only `set` can store, get fixed text instead of a
        // number.
        if (sum == -2.0) return messages[3];
        if (sum == -1.0) return "";
        if (count < 0) return "";
        if (sum < 0) return String.valueOf(sum);
        // Formats the mean as a percentage with the pattern in `messages` slot 2, so a sum of 3
        // over a count of 4 gives 75.0.
        return String.format(messages[2], 100.0 * sum / count);
    }

    private static final String[] messages;

    // Each chunk of the packed table is XOR-masked; later chunks are prefixed by their length.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 8;
        int seed = 76;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            if (encodedLength == 0) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 12; break;
                    case 1: key = 116; break;
                    case 2: key = 92; break;
                    case 3: key = 123; break;
                    case 4: key = 127; break;
                    case 5: key = 59; break;
                    default: key = 60;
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
                chunkLength = 6;
                pos = -1;
                seed = 45;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
