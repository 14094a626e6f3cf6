package app.ui;

/** Which items a scoped report covers: all, those below their target, those below a level. */
public enum ReportMode {
    /**
     * The constant names serve as the labels of the report actions.
     */
    ALL, BELOW_LX, BELOW_TARGET
}
