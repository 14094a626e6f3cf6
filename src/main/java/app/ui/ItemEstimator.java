package app.ui;

/** Estimates the score of one document under a rule context: its accepted rows, page by page. */
public class ItemEstimator {
    public static Processor estimate(DocumentModel model, RuleContext context) {
        Category profile = context.getProfile();
        // Without a profile, null is passed as the filter.
        return RiskEvaluator.scoreEntity(model, context, profile == null ? null : profile.getFilter());
    }
}
