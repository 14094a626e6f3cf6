package app.ui;

/** The risk value a rule row yields for a policy at a page. */
public class RiskResult {
    /**
     * Set once; the object never changes.
     */
    private final double riskValue;

    public RiskResult(double riskValue) {
        this.riskValue = riskValue;
    }

    public double getRiskValue() {
        return riskValue;
    }
}
