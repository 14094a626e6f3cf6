package app.ui;

/** The rule filter of a category: unlimited when it holds no rule, else it covers the rules below its own. */
public class AccessFilter extends RuleFilter {

    public boolean isUnlimited() {
        return getRules().isEmpty();
    }

    /** Whether each rule of the other filter lies under one of this filter's rules. */
    public boolean covers(AccessFilter other) {
        if (isUnlimited()) {
            return true;
        }
        if (other == null || other.isUnlimited()) {
            return false;
        }
        for (Rule r : other.getRules()) {
            boolean found = false;
            for (Rule own : getRules()) {
                found |= own.accepts(r);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Whether a row with the given filter may be used under a category with the other: no row filter always may. */
    public static boolean matches(AccessFilter row, AccessFilter profile) {
        return row == null || row.covers(profile);
    }
}
