package app.ui;

/** The rule filter of a category: unlimited when it holds no rule. */
public class AccessFilter extends RuleFilter {

    /**
     * No rules means no limit, not no access.
     */
    public boolean isUnlimited() {
        return getRules().isEmpty();
    }

}
