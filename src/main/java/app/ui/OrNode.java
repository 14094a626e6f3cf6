/*
 * Combines child conditions by disjunction: accepts succeeds on the first accepting child, measure
 * and weigh keep the largest positive child score or -1 when none is positive, and matches takes
 * the smallest child value capped at 1000. getOperator rebuilds the children as an OrExpression,
 * and appendTo writes each child in parentheses with the separator between them. The three bit
 * sets are unions over the children, built on the first call to any bit getter and kept
 * afterwards, so children should be added before that call. Each loop re-reads
 * Evaluator.getStrings() and handles only the first child when it is null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrNode extends Condition {
    /**
     * Holds only non-null conditions in insertion order.
     */
    private final List<Condition> children = new ArrayList<Condition>();
    /**
     * Union of the children's flags; null until a child supplies flags, so getFlags can return
     * null.
     */
    private BitSet matchBits;
    private Set<ResourceNode> matchSet;
    private BitSet notBits, orBits;
    private boolean bitsComputed;
    public void addChild(Condition condition) {
        if (condition != null) {
            children.add(condition);
        }
    }
    @Override
    public IndexMatcher getType() {
        // First non-null child type wins; no children or no types gives null.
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
        // Starts at -1, which is also the result when no child scores above zero.
        double max = -1, result;
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            // Each child receives a NodeSet newly constructed from nodes.
            result = condition.measure(group, new NodeSet(nodes));
            if (strings == null) {
                return result;
            } else if (result > 0) {
                max = Math.max(max, result);
            }
            if (strings == null) {
                break;
            }
        }
        return max;
    }
    @Override
    public double weigh(RuleContext context) {
        // Same rule as measure on a RuleContext: largest positive child weight, else -1.
        double max = -1, result;
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            result = condition.weigh(context);
            if (strings == null) {
                return result;
            } else if (result > 0) {
                max = Math.max(max, result);
            }
            if (strings == null) {
                break;
            }
        }
        return max;
    }
    @Override
    public void appendTo(StringBuilder builder) {
        boolean first = true;
        String strings[] = Evaluator.getStrings();
        // No children writes nothing at all.
        if (children.size() == 0) {
            return;
        }
        for (Condition condition : children) {
            // The separator appears only between children: "(A)", separator, "(B)".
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
    static {char ch[] = "".toCharArray();int start = 0;if (ch.length != 0) do {ch[start] ^= (79 ^ switch (start % 7) {case 0 -> 22;case 1 -> 53;case 2 -> 85;case 3 -> 81;case 4 -> 96;case 5 -> 83;default -> 126;});start++;} while (start < ch.length);separator = new String(ch).intern();}
    @Override
    public int matches(RuleContext context) {
        // Starting at 1000 caps the result: no children gives 1000 and larger child values come
        // back as 1000; for 3 and 7 the result is 3.
        int min = 1000;
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            min = Math.min(min, condition.matches(context));
            if (strings == null) {
                break;
            }
        }
        return min;
    }
    @Override
    public Expression getOperator() {
        String strings[] = Evaluator.getStrings();
        // No children, or null strings, yields an OrExpression with no children.
        OrExpression or = new OrExpression();
        for (Condition condition : children) {
            if (strings == null) {
                return or;
            }
            or.addChild(condition.getOperator());
            if (strings == null) {
                break;
            }
        }
        return or;
    }
    @Override
    public boolean accepts(RuleContext context) {
        String strings[] = Evaluator.getStrings();
        for (Condition condition : children) {
            // Returns on the first accepting child; an empty list accepts nothing.
            if (condition.accepts(context)) {
                return true;
            }
            if (strings == null) {
                break;
            }
        }
        return false;
    }
    @Override
    public BitSet getFlags() {
        // Lazily computed once and shared by all three bit getters.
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
     * field only when a child supplies that set; fields no child supplies stay null. With null
     * strings it returns before bitsComputed is set.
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
                // The catalog is rescanned after every merge; the HashSet stops nodes found again
                // from being added twice.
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
