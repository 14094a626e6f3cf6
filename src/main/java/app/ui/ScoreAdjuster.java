package app.ui;

/** Final step on a computed score: it is marked as holding values. */
public class ScoreAdjuster {

    public static void adjust(RuleContext context, Processor result) {
        // A null result is skipped.
        if (result != null) {
            result.update();
        }
    }

    public static void adjust(RuleContext context, Item2 item, Processor result) {
        // Without an item, nothing is updated.
        if (item != null) {
            adjust(context, result);
        }
    }
}
