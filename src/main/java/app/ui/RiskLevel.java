package app.ui;

/** Which part of a rule's score a weight goes to. */
public enum RiskLevel {
    /**
     * Reordering these keeps RiskOrdinalMap right, because it indexes by ordinal().
     */
    ADM, IMPACT, PREV, RISK
}
