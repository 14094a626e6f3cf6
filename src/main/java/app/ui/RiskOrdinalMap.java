package app.ui;

/** Case number of each risk level in the switch of SampledEstimate.applyTo. */
class RiskOrdinalMap {
    /**
     * A level added without an entry below maps to 0.
     */
    static final int[] ordinalMap = new int[RiskLevel.values().length];

    static {
        // The case numbers do not follow declaration order: RISK is 2 and IMPACT is 3.
        ordinalMap[RiskLevel.ADM.ordinal()] = 1;
        ordinalMap[RiskLevel.IMPACT.ordinal()] = 3;
        ordinalMap[RiskLevel.PREV.ordinal()] = 4;
        ordinalMap[RiskLevel.RISK.ordinal()] = 2;
    }
}
