package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a condition with the tokens of one rule line.
 * @see RuleSet2
 */
class RuleEntry {

    private static final String prefix = "";
    final Condition2 condition;
    final List<Token2> tokens;
    private final List<String> texts = new ArrayList<>();

    RuleEntry(Condition2 condition, List<Token2> tokens) {
        this.condition = condition;
        this.tokens = tokens;
        for (Token2 token : tokens) {
            if (token.kind == Token2.ORACLE) {
                texts.add(token.text);
            }
        }
    }

    @Override
    public String toString() {
        String result = "";
        if (condition.basic)
            result += "";
        if (condition.media)
            result += "";
        if (condition.advanced)
            result += "";
        result += prefix;
        result += tokens;
        return result;
    }

    /**
     * Texts of the value tokens of this entry.
     */
    public List<String> getTexts() {
        return texts;
    }
}
