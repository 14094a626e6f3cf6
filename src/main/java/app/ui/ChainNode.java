package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChainNode {
    private static int nextId = 0;
    private final int id = nextId++;
    private final Project context;

    private final Component2[] nodes;
    private final ModelNode[] links;
    private final Category[] keys;

    private final ChainNode parent;
    private final ModelNode link;
    private final ResourceNode registry;
    private final Component2 source;
    private final Set<OptionNode> modifiers;
    private final FileIndex table;
    private final List<ChainNode> children = new ArrayList<>();
    private final Slot edge;
    private final ChainKey linkStats;
    private final KeyPath profile;
    private EntryStore cache;
    private final Collection<Evaluation> attachments = new HashSet<>();
    private final Map<Page, Load> primary = new HashMap<>();
    private final Map<Page, TokenBase> secondary = new HashMap<>();
    private final Map<Page, StyleOption> tertiary = new HashMap<>();
    private final Map<Page, Load> primarySaved = new HashMap<>();
    private final Map<Page, TokenBase> secondarySaved = new HashMap<>();
    private final Map<Page, StyleOption> tertiarySaved = new HashMap<>();

    private static final String[] strings;

    public static ChainNode create(ResourceNode registry, Component2 source) {
        try {
            FileIndex table = Session.getSettings().findIndex(registry);
            if (table == null) {
                return null;
            }
            return new ChainNode(registry, source, table);
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    public static List<ChainNode> buildChildren(ChainNode parent, ChannelPair pair, Slot key, Component2 source) {
        try {
            List<ChainNode> children = new ArrayList<>();
            for (ModelNode link : pair.getLinks()) {
                children.add(new ChainNode(parent, link, key, source));
            }
            return children;
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    private ChainNode(ResourceNode registry, Component2 source, FileIndex table) {
        this.context = source.owner;
        this.parent = null;
        this.link = null;
        this.registry = registry;
        this.source = source;
        this.edge = null;
        this.linkStats = new ChainKey(source);
        this.profile = new KeyPath(source);
        this.modifiers = source.getTags();
        this.table = table;
        this.links = new ModelNode[]{null};
        this.keys = new Category[]{null};
        this.nodes = new Component2[]{source};
    }

    private ChainNode(ChainNode parent, ModelNode link, Slot edge, Component2 source) {
        this.context = source.owner;
        this.registry = parent.registry;
        this.link = link;
        this.parent = parent;
        this.edge = edge;
        this.linkStats = new ChainKey(parent.linkStats, edge.getIdentifier(), source);
        this.profile = new KeyPath(parent.profile, source);
        this.modifiers = parent.modifiers;
        this.table = parent.table;
        this.source = source;
        parent.addChild(this);
        source.owner.forLayer(source.getLayer()).getStyleCache().applyCachedStyles(this);
        parent.validateKey(getEdgeKey());
        int depth = parent.getDepth() + 1;
        this.links = new ModelNode[depth];
        System.arraycopy(parent.links, 0, this.links, 0, parent.getDepth());
        this.links[depth - 1] = link;
        this.keys = new Category[depth];
        System.arraycopy(parent.keys, 0, this.keys, 0, parent.getDepth());
        this.keys[depth - 1] = edge.getIdentifier();
        this.nodes = new Component2[depth];
        System.arraycopy(parent.nodes, 0, this.nodes, 0, parent.nodes.length);
        this.nodes[depth - 1] = source;
    }

    private void validateKey(Category key) {
        if (parent == null) {
            Map<?, ?> weights = this.table.getEdgeWeights(Session.getModeLayer(source.layer));
            WeightedSummary scores = (WeightedSummary) weights.get(key);
            if (scores == null) {
                DebugLog.logLabeled(strings[22], key);
            }
        }
    }

    public int getId() {
        return id;
    }

    private void addChild(ChainNode child) {
        children.add(child);
    }

    public boolean belongsTo(Component2 owner) {
        if (source == owner) {
            return true;
        }
        return parent != null && parent.belongsTo(owner);
    }

    @Override
    public String toString() {
        try {
            StringBuilder buf = new StringBuilder();
            appendPath(buf);
            return buf.toString();
        } catch (Exception e) {
            DebugLog.logException(e);
            return strings[13];
        }
    }

    private void appendPath(StringBuilder buf) {
        try {
            if (parent != null) {
                parent.appendPath(buf);
            }
            if (link != null) {
                buf.append(link.getTitle()).append(strings[14]);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Component2 getOwner() {
        return source;
    }

    public void describePath(StringBuilder out) {
        if (parent == null) {
            return;
        }
        parent.describePath(out);
        out.append(strings[7]).append(link.getTitle());
    }

    public ModelNode getLink() {
        return link;
    }

    public ChainNode getParent() {
        return parent;
    }

    void putPrimary(Page page, Load load) {
        if (parent == null) {
            return;
        }
        if (load.isEmpty()) {
            primary.remove(page);
        } else {
            primary.put(page, load);
        }
    }

    void putSecondary(Page page, TokenBase rate) {
        if (parent == null) {
            return;
        }
        if (rate.isEmpty()) {
            secondary.remove(page);
        } else {
            secondary.put(page, rate);
        }
    }

    void putTertiary(Page page, StyleOption quota) {
        if (parent == null) {
            return;
        }
        if (quota.isEmpty()) {
            tertiary.remove(page);
        } else {
            tertiary.put(page, quota);
        }
    }

    Load findPrimary(Page page) {
        if (parent == null) {
            return Load.EMPTY;
        }
        Load assigned = primary.get(page);
        if (assigned == null) {
            return Load.EMPTY;
        }
        return assigned;
    }

    TokenBase findSecondary(Page page) {
        if (parent == null) {
            return null;
        }
        TokenBase rate = secondary.get(page);
        if (rate == null) {
            return TokenBase.EMPTY;
        }
        return rate;
    }

    StyleOption findTertiary(Page page) {
        if (parent == null) {
            return null;
        }
        StyleOption quota = tertiary.get(page);
        if (quota == null) {
            return StyleOption.EMPTY;
        }
        return quota;
    }

    Load resolvePrimary(Page page) {
        if (page == null) {
            return Load.EMPTY;
        }
        Load assigned = findPrimary(page);
        if (assigned == null || assigned.isEmpty()) {
            return resolvePrimary(page.getVisibleParent());
        }
        return assigned;
    }

    TokenBase resolveSecondary(Page page) {
        if (page == null) {
            return TokenBase.EMPTY;
        }
        TokenBase rate = findSecondary(page);
        if (rate == null || rate.isEmpty()) {
            return resolveSecondary(page.getVisibleParent());
        }
        return rate;
    }

    StyleOption resolveTertiary(Page page) {
        if (page == null) {
            return StyleOption.EMPTY;
        }
        StyleOption quota = findTertiary(page);
        if (quota == null || quota.isEmpty()) {
            return resolveTertiary(page.getVisibleParent());
        }
        return quota;
    }

    List<ChainNode> getChildren() {
        return children;
    }

    public FileIndex getTable() {
        return table;
    }

    public Category getEdgeKey() {
        if (edge == null) {
            return null;
        }
        return edge.getIdentifier();
    }

    public ResourceNode getRegistry() {
        return registry;
    }

    public EntryStore getOrCreateCache(Project context) {
        if (cache == null) {
            cache = new EntryStore(context);
        }
        return cache;
    }

    public Slot getEdge() {
        return edge;
    }

    public void addAttachments(Collection<Evaluation> attachments) {
        this.attachments.addAll(attachments);
    }

    public Collection<Evaluation> getAttachments() {
        return attachments;
    }

    public void writeTo(CompactDocumentWriter writer, boolean localized) {
        if (parent == null) {
            return;
        }
        writer.beginGroup(strings[20]);
        writer.setValue(strings[16], source.layer);
        writer.setString(strings[0], registry.getPrimaryName());
        writeEntries(writer, localized);
        writer.endGroup();
    }

    private void writeEntries(CompactDocumentWriter writer, boolean localized) {
        if (parent != null) {
            parent.writeEntries(writer, localized);
        }
        writer.beginGroup(strings[25]);
        writer.setString(strings[3], source.displayLabel(localized));
        if (edge != null) {
            writer.setString("", edge.getIdentifier().getName());
        }
        for (Page page : source.owner.getEventBus().getPages()) {
            Load rounds = findPrimary(page);
            if (rounds != null && !rounds.isEmpty()) {
                writer.beginGroup(strings[1]);
                writer.setString(strings[23], page.getDisplayName(localized));
                writer.setValue("", rounds);
                writer.endGroup();
            }
            TokenBase rate = findSecondary(page);
            if (rate != null && !rate.isEmpty()) {
                writer.beginGroup(strings[21]);
                writer.setString(strings[23], page.getDisplayName(localized));
                writer.setValue("", rate);
                writer.endGroup();
            }
            StyleOption quota = findTertiary(page);
            if (quota != null && !quota.isEmpty()) {
                writer.beginGroup(strings[10]);
                writer.setString(strings[23], page.getDisplayName(localized));
                writer.setValue("", quota);
                writer.endGroup();
            }
        }
        writer.writeComment(strings[25]);
    }

    public static void readFrom(Project context, Node entry) {
        String typeStr = entry.getAttr(strings[17]);
        LayerType layer = Component2.parseLayer(typeStr);
        if (layer == null) {
            return;
        }
        String regName = entry.getAttr(strings[4]);
        if (regName == null) {
            return;
        }
        StyleCache providers = context.forLayer(layer).getStyleCache();
        ScopeNode top = null;
        ScopeNode prev = null;
        for (Object child : entry.getChildElementsByName(strings[6])) {
            Node node = (Node) child;
            String ruleName = node.getAttr(strings[19]);
            String ruleDesc = node.getAttr("");
            if (prev == null) {
                // The first element only names the root scope; its entries are not read.
                top = new ScopeNode(regName, ruleName);
                prev = top;
            } else {
                prev = new ScopeNode(prev, ruleName, ruleDesc);
                for (Node item : node.getChildElementsByNames(new String[]{strings[12], strings[11], strings[5]})) {
                    Page page = Destinations.findPage(context, item.getAttr(strings[15]));
                    if (page == null) {
                        return;
                    }
                    if (item.nodeName().equals(strings[1])) {
                        Load load = Load.parse(item.getAttr(""));
                        if (!load.isEmpty()) {
                            prev.setLoad(page, load);
                        }
                    }
                    if (item.nodeName().equalsIgnoreCase(strings[21])) {
                        TokenBase rate = TokenBase.parse(item.getAttr(""));
                        if (!rate.isEmpty()) {
                            prev.setToken(page, rate);
                        }
                    }
                    if (item.nodeName().equalsIgnoreCase(strings[10])) {
                        StyleOption quota = StyleOption.parse(item.getAttr(""));
                        if (!quota.isEmpty()) {
                            prev.setStyle(page, quota);
                        }
                    }
                }
            }
        }
        providers.cacheStyles(top);
    }

    public void saveState() {
        primarySaved.clear();
        primarySaved.putAll(primary);
        secondarySaved.clear();
        secondarySaved.putAll(secondary);
        tertiarySaved.clear();
        tertiarySaved.putAll(tertiary);
    }

    public void restoreState() {
        primary.clear();
        primary.putAll(primarySaved);
        secondary.clear();
        secondary.putAll(secondarySaved);
        tertiary.clear();
        tertiary.putAll(tertiarySaved);
    }

    public String formatStats(Page page) {
        if (source.getLayer() != LayerType.PHYS) {
            return "";
        }
        if (getParent() == null) {
            return null;
        }
        Load count = resolvePrimary(page);
        TokenBase secondary = resolveSecondary(page);
        StyleOption tertiary = resolveTertiary(page);
        if (count == null) {
            count = Load.EMPTY;
        }
        if (secondary == null) {
            secondary = TokenBase.EMPTY;
        }
        if (tertiary == null) {
            tertiary = StyleOption.EMPTY;
        }
        if (count.isUnbounded()) {
            return String.format(strings[8], count, secondary, tertiary);
        }
        if (secondary.isEmpty() || tertiary.isEmpty()) {
            return String.format(strings[18], count, secondary, tertiary);
        } else if (secondary.isUnbounded() || tertiary.isUnbounded()) {
            return String.format(strings[9], count, secondary, tertiary);
        } else {
            int diff = count.getValue() - (secondary.getValue() + tertiary.getValue());
            if (diff < 0) {
                return String.format(strings[9], count, secondary, tertiary);
            }
            if (diff == 0) {
                return String.format(strings[2], count, secondary, tertiary);
            }
            return String.format(strings[24], count, secondary, tertiary);
        }
    }

    double getRatio(Page page) {
        if (!source.owner.getDocumentState().isEnabled()) {
            return 1.0D;
        }
        Load count = resolvePrimary(page);
        if (count.isEmpty() || count.getValue() <= 0) {
            return 1.0D;
        }
        if (count.isUnbounded()) {
            return 0.0D;
        }
        TokenBase secondary = resolveSecondary(page);
        if (secondary.isEmpty() || secondary.isUnbounded()) {
            return 1.0D;
        }
        StyleOption tertiary = resolveTertiary(page);
        if (tertiary.isEmpty() || tertiary.isUnbounded()) {
            return 1.0D;
        }
        return (double) (secondary.getValue() + tertiary.getValue()) / count.getValue();
    }

    ChainKey getStatsHolder() {
        return linkStats;
    }

    KeyPath getProfile() {
        return profile;
    }

    public Collection<ModelNode> getSiblingLinks() {
        Collection<ModelNode> originals = source.findRelatedItems();
        Collection<ModelNode> result = new ArrayList<>(originals);
        if (link != null) {
            result.remove(link);
        }
        return result;
    }

    ArrayList<ChainNode> getAncestors() {
        ArrayList<ChainNode> list = new ArrayList<>();
        collectAncestors(list);
        return list;
    }

    private void collectAncestors(ArrayList<ChainNode> container) {
        if (parent != null) {
            parent.collectAncestors(container);
        }
        container.add(this);
    }

    public float getModifierFactor() {
        float factor = 1.0F;
        for (OptionNode modifier : modifiers) {
            int percent = modifier.getCount();
            if (percent <= -100) {
                return 0.0F;
            } else {
                factor *= 1.0F + (float) percent / 100.0F;
            }
        }
        return factor;
    }

    public int getDepth() {
        return nodes.length;
    }

    public Component2 getNodeAt(int idx) {
        return idx < 0 ? nodes[nodes.length - 1] : nodes[idx];
    }

    public ModelNode getLinkAt(int idx) {
        return idx < 0 ? links[links.length - 1] : links[idx];
    }

    public Category getKeyAt(int idx) {
        return idx < 0 ? keys[keys.length - 1] : keys[idx];
    }

    public Component2 getRoot() {
        return getNodeAt(0);
    }

    public double getLevelScore(int level) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (level == 0) {
            Map<?, ?> weights = table.getEdgeWeights(Session.getModeLayer(source.layer));
            WeightedSummary scores = (WeightedSummary) weights.get(getEdgeKey());
            if (scores == null) {
                return 0.0D;
            }
            return scores.getWeight();
        }
        double value = getLevelScore(level - 1);
        if (level > 1) {
            value *= Math.sqrt(level - 1);
        }
        value = Math.min(value, ChannelPair.maxValue(getLinkAt(level), registry, getEdgeKey()));
        return value / Math.sqrt(level);
    }

    double computeScore(int level, Page page) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (page == null || page == Page.EMPTY) {
            return getLevelScore(level);
        }
        if (level == 0) {
            Map<?, ?> weights = table.getEdgeWeights(Session.getModeLayer(source.layer));
            WeightedSummary scores = (WeightedSummary) weights.get(getEdgeKey());
            if (scores == null) {
                return 0.0D;
            }
            return scores.getWeight();
        }
        double value = computeScore(level - 1, page);
        if (level > 1) {
            value *= Math.sqrt(level - 1);
        }
        ModelNode link = getLinkAt(level);
        double stats = ChannelPair.valueOf(source.getLayer(), link, getEdgeKey(), page);
        double max = ChannelPair.maxValue(link, registry, getEdgeKey());
        if (stats > 0) {
            max = max * (1d - stats);
        }
        value = Math.min(value, max);
        return value / Math.sqrt(level);
    }

    public double computeScoreFor(LayerName layer, int level) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (level == 0) {
            Map<?, ?> weights = table.getEdgeWeights(Session.getModeLayer(source.layer));
            WeightedSummary scores = (WeightedSummary) weights.get(getEdgeKey());
            if (scores == null) {
                return 0.0D;
            }
            return scores.getIndex(layer) / 100.0D;
        }
        double value = computeScoreFor(layer, level - 1);
        if (level > 1) {
            value *= Math.sqrt(level - 1);
        }
        value = Math.min(value, ChannelPair.maxValue(getLinkAt(level), registry, getEdgeKey(), layer));
        return value / Math.sqrt(level);
    }

    double computeScoreWith(LayerName layer, int level, Page page) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (page == null || page == Page.EMPTY) {
            return computeScoreFor(layer, level);
        }
        if (level == 0) {
            Map<?, ?> weights = table.getEdgeWeights(Session.getModeLayer(source.layer));
            WeightedSummary scores = (WeightedSummary) weights.get(getEdgeKey());
            if (scores == null) {
                return 0.0D;
            }
            return scores.getIndex(layer) / 100.0D;
        }
        double value = computeScoreWith(layer, level - 1, page);
        if (level > 1) {
            value *= Math.sqrt(level - 1);
        }
        ModelNode link = getLinkAt(level);
        double stats = ChannelPair.valueOf(source.getLayer(), link, getEdgeKey(), page);
        double max = ChannelPair.maxValue(link, registry, getEdgeKey(), layer);
        if (stats > 0) {
            max = max * (1d - stats);
        }
        value = Math.min(value, max);
        return value / Math.sqrt(level);
    }

    // Decodes the packed string table.
    static {
        String[] table = new String[26];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            if (packedLength == 0) { strings = table; break; }
            int seed = 40;
            pos++;
            if (packedLength == 0) { strings = table; break; }
            String part = packed.substring(pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int k = 0;
                boolean checked = length > 1;
                while (!checked || k < length) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 112;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 25;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (seed ^ mask));
                    k++;
                    checked = true;
                }
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        table[index++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\f';
                        pos = -1;
                        break;
                }
                seed = 120;
                pos++;
                part = packed.substring(pos, pos + partLength);
                mode = 0;
            }
        }
    }
}
