package app.ui;

/** Status of a rule category. */
public enum RuleStatus {
    /**
     * The only status a rule category can have.
     */
    X
}
