package app.ui;

/**
 * Part of a rule: a value token, or a NEXT or OR marker.
 * @see RuleEntry
 */
class Token2 {

    static final int ORACLE = 0;

    static final int NEXT = 1;

    static final int OR = 2;

    final int kind;
    final String text;

    Token2(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public String toString() {

        if (kind == ORACLE) {
            return symbols[2] + text;
        }
        if (kind == NEXT) {
            return symbols[1];
        }
        if (kind == OR) {
            return symbols[0];
        }
        return String.valueOf(kind);
    }

    private static final String[] symbols = {
            "",
            "",
            ""};
}
