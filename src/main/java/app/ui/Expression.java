/*
 * Builds expression trees from parsed document nodes: create walks an element's children and
 * returns the expression for the first one with a recognised name, and fromElement maps one
 * element name to its expression class by case-insensitive lookup in a static name table. That
 * table is filled by the static initializer before either runs. Subclasses supply evaluate and
 * appendIndented; toString renders the tree from depth zero, and subclasses use appendIndent for
 * nesting.
 */
package app.ui;

import java.util.BitSet;

public abstract class Expression extends Evaluator {
    /**
     * One shared instance; BitSet is mutable, so a change made through this field is seen by every
     * user.
     */
    public static final BitSet EMPTY_BITS = new BitSet();
    /**
     * Sixteen slots, read by index in fromElement and appendIndent.
     */
    private static final String names[] = new String[16];
    // XOR-decodes the packed string table, each entry preceded by its length
    static {java.util.Arrays.fill(names, "");String line = "";int length = line.length(), count = 0, key = 3;char size = 6;for (int offset = 0, pass = 0; ; ) {if (length == 0) break;char ch[] = line.substring(offset, offset + size).toCharArray();int start = 0;do {ch[start] ^= (key ^ switch (start % 7) {case 0 -> 61;case 1 -> 66;case 2 -> 19;case 3 -> 24;case 4 -> 14;case 5 -> 18;default -> 83;});start++;} while (start < ch.length);names[count++] = new String(ch).intern();offset += size;if (offset < length) {size = line.charAt(offset);offset++;} else if (pass == 0) {pass = 1;line = "";length = line.length();size = 7;offset = 0;key = 15;} else {break;}}}
    /**
     * Children with unrecognised names are skipped; null means no child matched or n has no child
     * elements.
     */
    public static Expression create(Node n) {
        String strings[] = Evaluator.getStrings();
        for (Node c : n.getChildElements()) {
            Expression e = Expression.fromElement(c);
            if (e != null) {
                return e;
            }
            if (strings == null) {
                break;
            }
        }
        return null;
    }
    /**
     * Checks run in a fixed order and the first case-insensitive match wins. Two names return
     * shared instances from UniversalEvaluator and NullEvaluator; the others build a new
     * expression from n. Any other name yields null, which create treats as skip.
     */
    static Expression fromElement(Node n) {
        String e = n.nodeName();
        if (e.equalsIgnoreCase(names[11])) {
            return new AndExpression(n);
        }
        if (e.equalsIgnoreCase(names[15])) {
            return new OrExpression(n);
        }
        if (e.equalsIgnoreCase(names[2])) {
            return new NotExpression(n);
        }
        if (e.equalsIgnoreCase(names[7])) {
            return new ValueSelector(n);
        }
        if (e.equalsIgnoreCase(names[0])) {
            return new TypeSelector(n);
        }
        if (e.equalsIgnoreCase(names[12])) {
            return new TextSelector(n);
        }
        if (e.equalsIgnoreCase(names[1])) {
            return new AttributeSelector(n);
        }
        if (e.equalsIgnoreCase(names[14])) {
            return new ParentSelector(n);
        }
        if (e.equalsIgnoreCase(names[8])) {
            return new CountExpression(n);
        }
        if (e.equalsIgnoreCase(names[10])) {
            return new DepthSelector(n);
        }
        if (e.equalsIgnoreCase(names[3])) {
            return new TagSelector(n);
        }
        if (e.equalsIgnoreCase(names[5])) {
            return new RangeSelector(n);
        }
        if (e.equalsIgnoreCase(names[9])) {
            return new SiblingSelector(n);
        }
        if (e.equalsIgnoreCase(names[13])) {
            return UniversalEvaluator.getInstance();
        }
        if (e.equalsIgnoreCase(names[4])) {
            return NullEvaluator.getInstance();
        }
        return null;
    }
    public abstract boolean evaluate(ScopedOptions vars);
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        appendIndented(0, b);
        return b.toString();
    }
    public abstract void appendIndented(int depth, StringBuilder b);
    /**
     * Appends names[6] once per level, so depth 3 appends it three times and depth 0 or less
     * appends nothing.
     */
    void appendIndent(int depth, StringBuilder b) {
        String strings[] = Evaluator.getStrings();
        for (int c = 0; c < depth; ++c) {
            b.append(names[6]);
            if (strings == null) {
                break;
            }
        }
    }
    @Override
    public int matches(RuleContext context) {return 0;}
}
