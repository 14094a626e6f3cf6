package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Evaluation implements Node2 {

    private final Project source;
    private final ResourceNode units;
    private final LayerName context;
    private final ChainNode owner;
    private final Scale rate;
    private final double amount;
    private Measure2 baseValue;
    private final ColorRange baseRange;
    private final Measure2 zeroValue;
    private Scale[] rates;
    private Measure2[] values;
    private ColorRange[] ranges;
    private Measure2[] zeros;
    private double[] totals;

    private boolean built = false;

    private boolean debug;
    private RowBinding qualifier;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[17];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 81;
        boolean secondPart = false;

        while (true) {
            if (packedLength == 0) break;
            ++position;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 19;
            secondPart = true;
        }
        strings = decoded;
    }

    public static Evaluation create(ChainNode node, LayerName context) {
        if (node == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (EditionInfo.isStandardEdition()) {
            return null;
        }
        return new Evaluation(node, context);
    }

    private Evaluation(ChainNode owner, LayerName context) {
        super();
        int[] sharedState = Component2.getSharedState();
        this.owner = owner;
        this.context = context;
        this.source = owner.getOwner().owner;
        this.units = owner.getRegistry();
        List<Page> viewPages = source.getEventBus().getPages();
        rate = Scale.of(owner.getLevelScore(-1));
        amount = owner.computeScoreFor(context, -1);

        if (rate == null || rate.getValue() <= 0) {
            baseRange = ColorRange.ZERO;
            zeroValue = Measure2.EMPTY;
            return;
        }

        if (amount <= 0) {
            baseRange = ColorRange.ZERO;
            zeroValue = Measure2.EMPTY;
            return;
        }

        double anchor = computeWeight(context) * amount;
        baseValue = Measure2.fromValue(source, anchor);
        if (anchor <= 0) {
            baseRange = ColorRange.ZERO;
            zeroValue = Measure2.EMPTY;
            return;
        }
        baseRange = ColorBand.fromValue(anchor, rate);

        if (source.isReadOnly() && sharedState != null) {
            zeroValue = Measure2.EMPTY;
        } else {
            zeroValue = Measure2.fromValue(source, anchor * rate.getValue());
        }

        values = new Measure2[viewPages.size()];
        Arrays.fill(values, baseValue);
        rates = new Scale[viewPages.size()];
        Arrays.fill(rates, rate);
        ranges = new ColorRange[viewPages.size()];
        Arrays.fill(ranges, baseRange);
        zeros = new Measure2[viewPages.size()];
        Arrays.fill(zeros, zeroValue);
        totals = new double[viewPages.size()];
        Arrays.fill(totals, 0.0);
    }

    private double computeWeight(LayerName context) {
        EntryStore store = owner.getOrCreateCache(source);
        store.refreshItems(owner.getSiblingLinks(), owner.getTable());
        Measure2 result = Measure2.EMPTY;
        int[] gates = Component2.getSharedState();

        for (ModelNode link : owner.getSiblingLinks()) {
            Measure2 base = link.getStyleValue(context);
            if (gates == null) {
                return base.getValue();
            }
            for (Category comp : PathRegistry.getPaths()) {
                boolean isHidden = comp.isExcluded();
                if (gates != null) {
                    if (isHidden && gates != null) {
                        continue;
                    }

                    RowBinding cellVal = store.findEntry(link, comp);
                    if (cellVal == null && gates != null) {
                        continue;
                    }

                    int percent = cellVal.getNumber(context).getValue();
                    double amount = base.getValue() * percent / 100.0;
                    result = Measure2.sum(source, result, Measure2.fromValue(source, amount));
                    if (gates == null) {
                        break;
                    }
                }
            }

            if (gates == null) {
                break;
            }
        }
        return result.getValue();
    }

    private void ensureComputed() {
        int[] visibleBindings = Component2.getSharedState();
        if (built) {
            return;
        }
        built = true;
        this.debug = false;
        source.startWorker();
        if (debug) {
            DebugLog.logLabeled(strings[0], this);
            DebugLog.logLabeled(strings[1], owner);
            DebugLog.logLabeled(strings[8], (Object) strings[14]);
            DebugLog.logLabeled(strings[6], rate);
            DebugLog.logLabeled(strings[10], amount);
            DebugLog.logLabeled(strings[12], baseValue);
            DebugLog.logLabeled(strings[4], ColorBand.fromValue(baseValue.getValue(), rate));
        }
        for (Page page : source.getEventBus().getPages()) {
            Scale pageRate = Scale.of(owner.computeScore(-1, page));
            double pageRaw = owner.computeScoreWith(context, -1, page);
            double pageAmount = baseValue.getValue() * pageRaw;
            if (debug) {
                DebugLog.logLabeled(strings[7], (Object) page.getName());
                DebugLog.logLabeled(strings[16], pageRate);
                DebugLog.logLabeled(strings[13], pageRaw);
                DebugLog.logLabeled(strings[11], pageAmount);
                DebugLog.logLabeled(strings[5], ColorBand.fromValue(pageAmount, pageRate));
            }
            rates[page.getIndex()] = pageRate;
            values[page.getIndex()] = Measure2.fromValue(source, pageAmount);
            ranges[page.getIndex()] = ColorBand.fromValue(pageAmount, pageRate);
            zeros[page.getIndex()] = Measure2.EMPTY;
            if (visibleBindings == null) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[9]).append(units.getPrimaryName());
        builder.append(strings[3]).append(owner);
        builder.append(strings[15]).append(context.getBase());
        builder.append('}');
        return builder.toString();
    }

    @Override
    public ModelNode getKind() {
        try {
            return owner.getLink();
        } catch (Exception ex) {
            DebugLog.logException(ex);
            return null;
        }
    }

    @Override
    public Flags getGroup() {
        return owner.getEdgeKey();
    }

    @Override
    public Category getRole() {
        return owner.getEdgeKey();
    }

    @Override
    public CacheEntry getPhase() {
        return null;
    }

    @Override
    public LayerName getParent() {
        return context;
    }

    @Override
    public Context lookupIn(Page page) {
        return Context.EMPTY;
    }

    @Override
    public Scale getState() {
        return rate;
    }

    @Override
    public Scale stateFor(Page page) {
        if (page == null || page == Page.EMPTY || rates == null) {
            return rate;
        }
        ensureComputed();
        return rates[page.getIndex()];
    }

    @Override
    public Measure2 getResolver() {
        return baseValue;
    }

    @Override
    public Measure2 resolverFor(Page page) {
        if (page == null || page == Page.EMPTY || values == null) {
            return baseValue;
        }
        ensureComputed();
        return values[page.getIndex()];
    }

    @Override
    public ColorRange getLayout() {
        return baseRange;
    }

    @Override
    public ColorRange layoutFor(Page page) {
        if (page == null || page == Page.EMPTY || ranges == null) {
            return baseRange;
        }
        ensureComputed();
        return ranges[page.getIndex()];
    }

    @Override
    public Measure2 getView() {
        return zeroValue;
    }

    @Override
    public Measure2 viewFor(Page page) {
        if (page == null || page == Page.EMPTY || zeros == null) {
            return zeroValue;
        }
        ensureComputed();
        return zeros[page.getIndex()];
    }

    @Override
    public Spec getSpec() {
        return Spec.of((int) (amount * 100));
    }

    @Override
    public CellValue2 getMeta() {
        return CellValue2.DEFAULT;
    }

    @Override
    public double weightOf(Page page) {
        if (totals == null) {
            return 0.0;
        }
        ensureComputed();
        return totals[page.getIndex()];
    }

    @Override
    public int getCount() {
        return source.getEventBus().getPages().size();
    }

    @Override
    public RowBinding getBounds() {
        return qualifier;
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public void reset() {
        built = false;
    }

    @Override
    public void attach(TreeItem4 node) {
    }

    @Override
    public List<TreeItem4> getChildren() {
        return Collections.emptyList();
    }

    public String describe() {
        ResourceNode owner = this.owner.getRegistry();
        this.owner.getNodeAt(0);
        StringBuilder result = new StringBuilder();
        result.append(owner.getPrimaryName());
        this.owner.describePath(result);
        result.append(strings[2]).append(this.owner.getEdgeKey());
        return result.toString();
    }

    public ChainNode getOwner() {
        return owner;
    }

    public void setQualifier(RowBinding value) {
        this.qualifier = value;
    }

    public Component2 getContext() {
        return owner.getOwner();
    }

    public ModelNode getSource() {
        return getKind();
    }

    public Component2 getTarget() {
        return owner.getOwner();
    }

    public LayerName getArguments() {
        return context;
    }

    public LayerName getLayerName() {
        return context;
    }

    public Scale getRateFor(Page page) {
        return stateFor(page);
    }

    public Scale getScaleFor(Page page) {
        return stateFor(page);
    }

    public Measure2 getAmountFor(Page page) {
        return resolverFor(page);
    }

    public ColorRange getValueFor(Page page) {
        return layoutFor(page);
    }

    public ColorRange getBaseFor(Page page) {
        return getLayout();
    }
}
