/*
 * Models a leg whose per-page spread, volume band and discount follow a schedule rule. The
 * constructor derives the base spread from the binding's value and the owner's style value, then
 * the base volume and, for non-simple projects, the base discount. The per-page arrays are filled
 * lazily by ensureComputed on the first per-page lookup. It runs a Processor over a RuleContext
 * for this leg and raises the spread through the curve's interpolator wherever the rule gives a
 * positive result. An optional StateMap set through setValue takes priority in every accessor, and
 * reset forces recomputation on the next lookup.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScheduledLeg extends LegBase {
    private final Binding source;
    private final Project curve;
    private final Scale rateTerm;
    private final LayerName tenor;
    private final List<Page> periods;
    private final Measure2 baseSpread;
    /**
     * Set at the start of ensureComputed and cleared only by reset. While it is true, the arrays
     * are returned without recomputing.
     */
    private boolean computed;
    private ColorBand baseVolume;
    private Measure2 baseDiscount;
    /**
     * Holds the clamped rule results, indexed by Page.getIndex() and sized to the number of
     * periods at the last computation.
     */
    private double[] values;
    private Measure2[] spreads;
    private ColorBand[] volumes;
    private Measure2[] discounts;
    /**
     * Per-page replacement values. The entry under Page.EMPTY overrides the page-independent
     * getters.
     */
    private StateMap overrides;
    /**
     * Ten slots for the texts used in logs, dialogs and toString.
     */
    private static final String[] MESSAGES;

    // Decodes the packed message texts; each chunk is preceded by its length.
    static {
        String[] strings = new String[10];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int position = -1;
        int xorBase = 9;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 28;
            position = -1;
            xorBase = 95;
            secondPart = true;
        }
        MESSAGES = strings;
    }

    ScheduledLeg(Binding binding, LayerName endDate, List<Page> times) {
        this.source = binding;
        this.periods = times;
        ModelNode nodeKey = binding.getOwner();
        this.curve = nodeKey.context;
        final boolean verbose = Flags3.isVerbose();
        this.tenor = endDate;
        this.rateTerm = Scale.of(binding.getLevel());
        final double layoutBase = nodeKey.getStyleValue(endDate).getValue();
        final double spreadScale = binding.valueFor(endDate);
        // For example, a style value of 200 and a binding value of 5 give a scale of 5 × 200 / 100
        // = 10, which becomes the base spread.
        final double scale = (spreadScale * layoutBase) / 100.0;
        this.baseSpread = Measure2.fromValue(curve, scale);

        // A zero scale leaves baseVolume and baseDiscount null. getView then returns
        // Measure2.EMPTY, while getLayout returns null.
        if (scale != 0) {
            this.baseVolume = ColorBand.fromValue(scale, rateTerm);
            if (this.curve.isSimple()) {
                this.baseDiscount = null;
                if (!verbose) {
                    return;
                }
            }
            // A scale of 10 with a rate term of 0.5 gives a base discount of 5.
            this.baseDiscount = Measure2.fromValue(curve, scale * rateTerm.getValue());
        }
    }

    private void ensureComputed() {
        final boolean verbose = Flags3.isVerbose();
        // The flag is set before any work, so a re-entrant call made while the rule runs returns
        // at once.
        if (computed) return;
        computed = true;
        DebugLog.logLine(MESSAGES[9]);
        final CurveInterpolator interpolator = curve.getSearchPane();
        final int size = periods.size();
        final RuleContext reactRule = new RuleContext(this, null);
        final Processor scheduleRule = Processor.create(reactRule);

        // The arrays are reallocated only when the period count has changed; otherwise they are
        // reused and overwritten.
        if (values == null || values.length != size) {
            values = new double[size];
            spreads = new Measure2[size];
            volumes = new ColorBand[size];
            if (curve.isSimple()) {
                if (verbose) {
                    discounts = new Measure2[size];
                }
            } else {
                discounts = new Measure2[size];
            }
        }

        // Every page starts from the base values, so a page the loop leaves unchanged keeps them.
        Arrays.fill(spreads, baseSpread);
        Arrays.fill(volumes, baseVolume);
        if (curve.isSimple()) {
            if (verbose) {
                Arrays.fill(discounts, baseDiscount);
            }
        } else {
            Arrays.fill(discounts, baseDiscount);
        }

        for (int i = 0; i < periods.size(); i++) {
            // Math.max clamps negative outputs to 0, so the range check can only fire above 1. For
            // example, -0.3 becomes 0 with no log, while 1.4 is logged.
            double peak = Math.max(0, scheduleRule.getPeak(i));
            if (peak < 0 || peak > 1) {
                DebugLog.logFormat(MESSAGES[1], i, peak);
            }
            double newScale = baseSpread.getValue();
            double rawResult = Math.max(0, scheduleRule.getValue(i));
            if (rawResult < 0 || rawResult > 1) {
                DebugLog.logFormat(MESSAGES[6], i, rawResult);
            }
            final double peakMark = rawResult;
            values[i] = peakMark;
            // Only a positive result moves the spread. With a result of 0, spreads[i] keeps
            // baseSpread and newScale stays at the base.
            if (peakMark > 0) {
                newScale = interpolator.apply(newScale, peakMark);
                spreads[i] = Measure2.fromValue(curve, newScale);
            }
            volumes[i] = ColorBand.fromValue(newScale, rateTerm);
            if (curve.isSimple()) {
                // In simple projects, a page whose volume band index rises above the base band is
                // logged.
                if (volumes[i].getIndex() > baseVolume.getIndex()) {
                    DebugLog.logLine(MESSAGES[8]);
                    if (verbose) {
                        discounts[i] = Measure2.fromValue(curve, newScale * rateTerm.getValue());
                    }
                }
            } else {
                // Each page's discount is newScale times the rate term value, the same rule the
                // constructor applies to the base.
                discounts[i] = Measure2.fromValue(curve, newScale * rateTerm.getValue());
            }
            if (verbose) {
                break;
            }
        }
    }

    @Override
    public Spec getSpec() {
        return Spec.of(source.valueFor(tenor));
    }

    @Override
    public CellValue2 getMeta() {
        return CellValue2.of(source.valueFor(tenor));
    }

    @Override
    public double weightOf(Page timeKey) {
        // An index at or beyond the computed length throws ArrayIndexOutOfBoundsException.
        ensureComputed();
        return values[timeKey.getIndex()];
    }

    @Override
    public int getCount() {
        ensureComputed();
        // Equals the number of periods at the last computation.
        return spreads.length;
    }

    @Override
    public Scale stateFor(Page t) {
        if (overrides != null && overrides.get(t) != null) {
            return overrides.get(t).amount;
        }
        return rateTerm;
    }

    @Override
    public Measure2 resolverFor(Page page) {
        // Lookup order: the page's override first, then the computed spread for a real page, then
        // baseSpread for null or Page.EMPTY.
        if (overrides != null && overrides.get(page) != null) {
            return overrides.get(page).begin;
        }
        if (page != null && page != Page.EMPTY) {
            ensureComputed();
            return spreads[page.getIndex()];
        }
        return baseSpread;
    }

    @Override
    public Measure2 viewFor(Page page) {
        // Follows the same order as resolverFor, but any exception, including a null discounts
        // array in simple projects, falls back to baseDiscount.
        try {
            if (overrides != null && overrides.get(page) != null) {
                return overrides.get(page).end;
            }
            if (page != null && page != Page.EMPTY) {
                ensureComputed();
                return discounts[page.getIndex()];
            }
        } catch (Exception e) {
            return baseDiscount;
        }
        return baseDiscount;
    }

    @Override
    public ColorBand layoutFor(Page page) {
        if (overrides != null && overrides.get(page) != null) {
            return overrides.get(page).mean;
        }
        if (page != null && page != Page.EMPTY) {
            ensureComputed();
            return volumes[page.getIndex()];
        }
        return baseVolume;
    }

    @Override
    public ModelNode getKind() {
        return source.getOwner();
    }

    @Override
    public Flags getGroup() {
        return source.getType();
    }

    @Override
    public Category getRole() {
        return source.getType().getCategory();
    }

    @Override
    public CacheEntry getPhase() {
        // Scheduled legs have no phase, lookup context or bounds; these methods return null.
        return null;
    }

    @Override
    public LayerName getParent() {
        return tenor;
    }

    @Override
    public Context lookupIn(Page periodLabel) {
        return null;
    }

    @Override
    public Scale getState() {
        // The page-independent getters read the override stored under Page.EMPTY first.
        if (overrides != null && overrides.get(Page.EMPTY) != null) {
            return overrides.get(Page.EMPTY).amount;
        }
        return rateTerm;
    }

    @Override
    public Measure2 getResolver() {
        if (overrides != null && overrides.get(Page.EMPTY) != null) {
            return overrides.get(Page.EMPTY).begin;
        }
        // A null base is reported as Measure2.EMPTY rather than null; getLayout has no such
        // substitution.
        if (baseSpread == null) return Measure2.EMPTY;
        return baseSpread;
    }

    @Override
    public ColorBand getLayout() {
        if (overrides != null && overrides.get(Page.EMPTY) != null) {
            return overrides.get(Page.EMPTY).mean;
        }
        return baseVolume;
    }

    @Override
    public Measure2 getView() {
        if (overrides != null && overrides.get(Page.EMPTY) != null) {
            return overrides.get(Page.EMPTY).end;
        }
        if (baseDiscount == null) return Measure2.EMPTY;
        return baseDiscount;
    }

    @Override
    public String toString() {
        // Joins fixed texts with the owner's title, the binding type's label and the tenor prefix.
        // The tenor part is left out when tenor is null.
        final StringBuilder bd = new StringBuilder();
        bd.append(MESSAGES[0]);
        bd.append(this.getKind().getTitle()).append(MESSAGES[3]);
        bd.append(source.getType().getLabel()).append(MESSAGES[7]);
        if (tenor != null) {
            bd.append(tenor.getPrefix());
        }
        return bd.toString();
    }

    @Override
    public RowBinding getBounds() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        // A non-StateMap value raises ClassCastException, which is caught and shown as an error
        // dialog, leaving the previous overrides in place. A null value clears the overrides.
        try {
            this.overrides = (StateMap) value;
        } catch (Exception e) {
            DialogReporter.showErrorMessage(MESSAGES[2], MESSAGES[4]);
        }
    }

    @Override
    public void reset() {
        // Only the flag is cleared; the arrays stay allocated and are refilled on the next
        // per-page lookup.
        computed = false;
    }

    @Override
    public void attach(TreeItem4 child) {
        // Children are not stored; each call only writes a log line with caller information.
        DebugLog.logWithCaller(MESSAGES[5]);
    }

    @Override
    public List<TreeItem4> getChildren() {
        // Always returns the immutable empty list, so callers cannot add to it.
        return Collections.emptyList();
    }
}
