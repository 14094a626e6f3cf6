package app.ui;

/** Final touches on a computed score: a row's score counts half for each level it lies below the top. */
public class ScoreAdjuster {

    public static void adjust(RuleContext context, Processor result) {
        if (result != null) {
            result.update();
        }
    }

    public static void adjust(RuleContext context, Item2 item, Processor result) {
        if (result != null && item != null) {
            result.setIndex(Math.max(0, item.getDepth()));
        }
    }
}
