package app.ui;

/** What the result views show: the impact or the risk. */
public enum DisplayMode {
    IMPACT,
    RISK
}
