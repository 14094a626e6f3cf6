/*
 * Reads a rules text file line by line into a RuleSet2 and evaluates its entries against a model's
 * category. Two-word statements give the set's name and action, and add keywords, while other
 * lines hold rule tokens and condition words. The set is created and registered in RuleSetIndex
 * once both name and action are known. Each rule line becomes one entry per condition word, keyed
 * by its first token's text. resolve and listRules look entries up by a node's rule keys and keep
 * those whose condition matches the model's rating or tag scores.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reglas leídas de un archivo de texto y evaluadas según la categoría del modelo.
 */
public class RuleSet2 extends BaseRule {

    public RuleSet2(String name, DocumentModel action) {
        super(name, action);
    }

    /**
     * Lee un archivo de reglas y construye un RuleSet2.
     * Devuelve null si una acción nombrada en el archivo no existe.
     */
    public static RuleSet2 parseFile(File file) throws IOException {

        // These persist across lines, so the name and action statements may come on any lines
        // before the first rule line; rule lines read earlier are skipped.
        String label = null;
        DocumentModel action = null;
        RuleSet2 ruleSet = null;

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {

                if (line.isEmpty())
                    continue;

                // Sólo pueden haber comentarios al final de línea.
                int afterStatement = line.indexOf(labels[4]);
                // A marker at position 0 is not cut, so such a line is kept whole rather than
                // emptied.
                if (afterStatement > 0) {
                    line = line.substring(0, afterStatement);
                }
                line = line.trim();

                if (line.isEmpty())
                    continue;

                // The name and action statements do not continue, so they reach the creation check
                // below, which lets the set appear on the very line that completes the pair.
                String[] statementTokens = line.split(" ");

                if (statementTokens.length == 2) {
                    if (statementTokens[0].equalsIgnoreCase(labels[3])) {
                        label = statementTokens[1];
                    }
                    if (statementTokens[0].equalsIgnoreCase(labels[2])) {
                        String alias = statementTokens[1];
                        action = DocumentModel.findByAlias(alias);
                        if (action == null) {
                            ReportLog.logWithMenuUpdate(LogLevel.ERROR, alias);
                            // The whole file is abandoned; try-with-resources still closes the
                            // reader on this early return.
                            return null;
                        }
                    }
                    if (statementTokens[0].equalsIgnoreCase(labels[1])) {
                        // Keywords read before the set exists are dropped.
                        if (ruleSet != null)
                            ruleSet.addKeyword(statementTokens[1]);
                        continue;
                    }
                }

                // El conjunto se crea en cuanto se conocen nombre y acción.
                if (ruleSet == null && label != null && action != null) {
                    ruleSet = new RuleSet2(label, action);
                    // Registration happens once per file, at creation, under the action's name
                    // rather than the rule set's own name.
                    RuleSetIndex.add(action.getName(), ruleSet);
                }
                if (ruleSet == null)
                    continue;

                // A rule line must split into exactly two parts, tokens then condition words; any
                // other count is ignored.
                String[] ruleTokens = line.split(labels[0]);
                if (ruleTokens.length != 2)
                    continue;
                List<Token2> tokens = parseTokens(ruleTokens[0]);
                List<Condition2> conditions = parseConditions(ruleTokens[1]);
                // Every entry from this line shares the same token list and the same key, the text
                // of the leading token.
                for (Condition2 condition : conditions) {
                    ruleSet.addEntry(firstText(tokens), condition, tokens);
                }
            }
        }
        return ruleSet;
    }

    /**
     * Convierte cada palabra del texto en una condición.
     */
    private static List<Condition2> parseConditions(String text) {

        List<Condition2> conditions = new ArrayList<>();
        List<String> tokens = TextSplitter.splitWords(text);
        for (String token : tokens) {
            Condition2 condition = Condition2.parse(token);
            if (condition == null)
                continue;
            conditions.add(condition);
        }
        return conditions;
    }

    /**
     * Returns null for an empty list, since the exception from get is caught instead of thrown.
     */
    private static String firstText(List<Token2> tokens) {
        try {
            return tokens.get(0).text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a postfix-like token list: the leading word, then value tokens joining that word with
     * each later part, with OR after bracketed alternatives and NEXT between steps.
     */
    private static List<Token2> parseTokens(String text) {

        List<Token2> tokens = new ArrayList<>();
        String word = "";
        int pos = 0;

        // Leading part, up to the first '+' or blank.
        while (pos < text.length()) {
            char ch = text.charAt(pos++);
            if (ch == '+' || Character.isWhitespace(ch))
                break;
            word += ch;
        }
        // The leading word is always the first token, even when empty, which is what firstText
        // reads.
        tokens.add(new Token2(0, word));
        char ch;
        String part = "";
        List<Token2> list = null;

        // Example "a (b,c)": the first loop reads "a"; the comma adds a value for b, the bracket
        // adds one for c plus OR, and the end adds NEXT, giving [a, ab, ac, OR, NEXT].
        while (pos < text.length()) {

            ch = text.charAt(pos++);

            // A '+' with no pending part is skipped; otherwise the part becomes a value token
            // followed by NEXT.
            if (ch == '+') {
                if (part.length() <= 0)
                    continue;
                tokens.add(new Token2(0, word + "" + part));
                tokens.add(new Token2(Token2.NEXT, null));
                part = "";
                continue;
            }
            // Commas and closing brackets expect an opening bracket to have created list first.
            if (ch == ',') {
                list.add(new Token2(0, word + "" + part));
                // After adding, size exceeds 1 from the second value on, so OR follows every value
                // except the first.
                if (list.size() > 1)
                    list.add(new Token2(Token2.OR, null));
                part = "";
                continue;
            }
            if (ch == '(' || ch == '[') {
                list = new ArrayList<>();
                continue;
            }

            if (ch == ')' || ch == ']') {
                list.add(new Token2(0, word + "" + part));
                if (list.size() > 1)
                    list.add(new Token2(Token2.OR, null));
                part = "";
                tokens.addAll(list);
                list = null;
                continue;
            }
            if (!Character.isWhitespace(ch))
                part += ch;
        }

        if (tokens.isEmpty())
            tokens.add(new Token2(0, word));
        // A part not ended by '+' or a bracket is flushed here.
        if (part.length() > 0)
            tokens.add(new Token2(0, word + "" + part));
        // NEXT closes the list whenever anything beyond the leading token was produced.
        if (tokens.size() > 1)
            tokens.add(new Token2(Token2.NEXT, null));
        return tokens;
    }

    @Override
    public Outcome resolve(TreeNode3 node, PlotSeries model, Page column) {

        // NO_RULE means no entries were found for the keys; an empty list falls through to
        // PARTIAL.
        List<RuleEntry> list = findEntries(node.getRuleKeys());
        if (list == null)
            return Outcome.NO_RULE;

        // Entries are tried in insertion order and the first matching one alone decides the
        // outcome.
        for (RuleEntry entry : list) {
            if (matches(entry.condition, model)) {
                return resolveTokens(node, entry.tokens, model, column);
            }
        }
        return Outcome.PARTIAL;
    }

    /**
     * Devuelve los textos de las entradas cuyas condiciones se cumplen.
     */
    @Override
    public List<String> listRules(TreeNode3 node, PlotSeries model) {

        List<String> result = new ArrayList<>();
        List<RuleEntry> list = findEntries(node.getRuleKeys());
        if (list == null || list.isEmpty())
            return result;
        // Unlike resolve, every matching entry contributes its value texts, in insertion order.
        for (RuleEntry entry : list) {
            if (matches(entry.condition, model)) {
                result.addAll(entry.getTexts());
            }
        }
        return result;
    }

    private boolean matches(Condition2 condition, PlotSeries model) {

        // Sin condición, la entrada siempre aplica.
        if (condition == null)
            return true;

        // Condiciones por nivel de la categoría.
        Category3 category = model.getSecurityGroup();
        Rating2 nivel = category.getRating();
        // Any one satisfied part is enough: a level flag equal to the category's rating returns
        // true at once.
        if (condition.basic && nivel == Rating2.BASICA)
            return true;
        if (condition.media && nivel == Rating2.MEDIA)
            return true;
        if (condition.advanced && nivel == Rating2.ALTA)
            return true;

        // Tags missing from the catalog are skipped; for example with minLevel 4, a tag scoring
        // level 5 matches while one scoring 3 does not.
        for (String alias : condition.tags) {
            LayerName layerName = CatalogRegistry.find(alias);
            if (layerName == null)
                continue;
            Measure2 valor = category.getScoreFor(layerName);
            if (valor.getLevel() >= condition.minLevel)
                return true;
        }
        return false;
    }

    private static final String[] labels = {
            "",
            "",
            "",
            "",
            ""
    };
}
