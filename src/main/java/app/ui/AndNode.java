/*
 * Combines child conditions by conjunction: accepts needs every child to accept, measure and weigh
 * take the smallest non-negative child score but give -1 as soon as one child scores negative, and
 * matches takes the largest child value. getOperator rebuilds the same children as an
 * AndExpression, and appendTo writes each child in parentheses with the separator between them.
 * The three bit sets are unions over the children, built on the first call to any of the three bit
 * getters and then kept, so children should be added before that call. Each loop re-reads
 * Evaluator.getStrings() and handles only the first child when it is null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AndNode extends Condition {
    /**
     * Holds only non-null conditions, in the order addChild received them; every method walks them
     * in that order.
     */
    private final List<Condition> children = new ArrayList<Condition>();
    /**
     * Union of the children's getFlags sets; stays null when no child has flags, so getFlags can
     * return null.
     */
    private BitSet matchBits;
    /**
     * Every catalog node whose index is set in matchBits, filled alongside it in computeBits.
     */
    private Set<ResourceNode> matchSet;
    private BitSet notBits, orBits;
    /**
     * Set only after computeBits finishes its loop, so the three getters share one computation.
     */
    private boolean bitsComputed;
    void addChild(Condition condition) {
        if (condition != null) {
            children.add(condition);
        }
    }
    @Override
    public IndexMatcher getType() {
        // Returns the first non-null child type; with no children, or none giving a type, the
        // result is null.
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            IndexMatcher type = condition.getType();
            if (type != null) {
                return type;
            }
            if (strings == null) {
                break;
            }
        }
        return null;
    }
    @Override
    public double measure(Category3 group, NodeSet nodes) {
        // -1 doubles as the "no score yet" marker and the failure result, so an empty child list
        // also yields -1.
        double min = -1, result;
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            // Each child gets a NodeSet newly constructed from nodes instead of the caller's
            // instance.
            result = condition.measure(group, new NodeSet(nodes));
            if (strings == null) {
                return result;
            } else if (result < 0) {
                min = -1;
                break;
            }
            // Keeps the smallest score seen; for 0.7, 0.3, 0.5 the result is 0.3.
            min = min < 0 ? result : Math.min(min, result);
            if (strings == null) {
                break;
            }
        }
        return min;
    }
    @Override
    public double weigh(RuleContext context) {
        String strings[] = Evaluator.getStrings();
        double min = -1, result;
        for (Condition condition : children) {
            result = condition.weigh(context);
            if (strings == null) {
                return result;
            } else if (result < 0) {
                min = -1;
                break;
            }
            min = min < 0 ? result : Math.min(min, result);
            if (strings == null) {
                break;
            }
        }
        return min;
    }
    @Override
    public void appendTo(StringBuilder builder) {
        boolean first = true;
        String strings[] = Evaluator.getStrings();
        // An empty condition writes nothing, not even parentheses.
        if (children.size() == 0) {
            return;
        }
        for (Condition condition : children) {
            // The separator goes only between children, so children A and B give "(A)", separator,
            // "(B)".
            if (first) {
                first = false;
                if (strings == null) {
                    builder.append(separator);
                }
            } else {
                builder.append(separator);
            }
            builder.append('(');
            condition.appendTo(builder);
            builder.append(')');
            if (strings == null) {
                break;
            }
        }
    }
    private static final String separator;
    // XOR-decodes the separator string
    static {char ch[] = "".toCharArray();int start = 0;if (ch.length != 0) do {ch[start] ^= (91 ^ switch (start % 7) {case 0 -> 69;case 1 -> 7;case 2 -> 1;case 3 -> 6;case 4 -> 106;case 5 -> 90;default -> 63;});start++;} while (start < ch.length);separator = new String(ch).intern();}
    @Override
    public int matches(RuleContext context) {
        // Starting at 0 means the result is never below 0, and an empty list gives 0.
        int result = 0;
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            result = Math.max(result, condition.matches(context));
            if (strings == null) {
                break;
            }
        }
        return result;
    }
    @Override
    public Expression getOperator() {
        String strings[] = Evaluator.getStrings();
        // With no children, or when the strings are null, an AndExpression with no children is
        // returned.
        AndExpression and = new AndExpression();
        for (Condition condition : children) {
            if (strings == null) {
                return and;
            }
            and.addChild(condition.getOperator());
            if (strings == null) {
                break;
            }
        }
        return and;
    }
    @Override
    public boolean accepts(RuleContext context) {
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            // Stops at the first rejecting child; an empty list accepts everything.
            if (! condition.accepts(context)) {
                return false;
            }
            if (strings == null) {
                break;
            }
        }
        return true;
    }
    @Override
    public BitSet getFlags() {
        // Computed once on demand; all three getters share the same lazy computation.
        if (!bitsComputed) {
            computeBits();
        }
        return matchBits;
    }
    @Override
    public BitSet getMask() {
        if (!bitsComputed) {
            computeBits();
        }
        return notBits;
    }
    @Override
    public BitSet getBits() {
        if (!bitsComputed) {
            computeBits();
        }
        return orBits;
    }
    /**
     * Merges each child's flags, mask and bits into the matching field with BitSet.or, creating a
     * field only when the first child supplies a non-null set. For flags {1,3} and {3,4} matchBits
     * becomes {1,3,4}. When Evaluator.getStrings() is null it returns before setting bitsComputed,
     * leaving all fields null.
     */
    private void computeBits() {
        String strings[] = Evaluator.getStrings();
        for (Condition c : children) {
            if (strings == null) {
                return;
            } else if (c.getFlags() != null) {
                if (matchBits == null) {
                    matchBits = new BitSet();
                    matchSet = new HashSet<ResourceNode>();
                }
                matchBits.or(c.getFlags());
                // After each merge the whole catalog is scanned again, so nodes added by earlier
                // children are met again; the HashSet keeps them once.
                for (ResourceNode n : Session.getCatalog().getAllNodes()) {
                    if (strings == null) {
                        break;
                    } else if (matchBits.get(n.getIndex())) {
                        matchSet.add(n);
                    }
                    if (strings == null) {
                        break;
                    }
                }
                if (strings == null) {
                    break;
                }

            }
            if (c.getMask() != null) {
                if (notBits == null) {
                    notBits = new BitSet();
                }
                notBits.or(c.getMask());
                if (strings == null) {
                    break;
                }
            }
            if (c.getBits() != null) {
                if (orBits == null) {
                    orBits = new BitSet();
                }
                orBits.or(c.getBits());
                if (strings == null) {
                    break;
                }
            }
        }
        bitsComputed = true;
    }
}
