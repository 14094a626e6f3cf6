package app.ui;

/** Kind of risk a rule row stands for. */
public enum RiskKind {
    /**
     * This is a single constant, at ordinal 0.
     */
    ADM
}
