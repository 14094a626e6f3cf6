package app.ui;

/** How far a rule is met: fully, partly, not at all, not applicable, or no rule for it. */
public enum Outcome {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    FULL,
    PARTIAL,
    NO,
    NA,
    NO_RULE
}
