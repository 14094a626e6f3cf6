/*
 * Partitions a mixed list of Summary, Node2 and Binding2 objects into Summary objects keyed by a
 * lead type and lead spec. Each partition keeps running totals plus one FilterState per page.
 * summarizeAll sends each source to the first partition whose key matches, or to a new one
 * appended to the result. The add and merge methods then update the key, member layers, totals and
 * every page slot together. Flags and levels combine by max and states by sum.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Summary {

    private final Project owner;

    private final List<Page> keys;

    /**
     * Raw list holding Node2 and Binding2 entries together, plus those copied in from merged
     * summaries.
     */
    private final List items = new ArrayList<>();
    private final Set<LayerName> members = new HashSet<LayerName>();

    private Scale flags = Scale.DEFAULT;
    private ColorRange levels = ColorBand.UNKNOWN_BAND;
    private Measure2 states = Measure2.EMPTY;

    private final Map<Page, FilterState> slots = new HashMap<Page, FilterState>();

    public static List<Summary> summarizeAll(Project context, List sources) {
        List<Summary> partitions = new ArrayList<Summary>();
        // Objects of none of the three handled types are skipped. Example: if n1 and n2 share kind
        // and group, n1 finds no partition and creates one that takes its key, and n2 then matches
        // it.
        for (Object o : sources) {
            Summary.addTo(context, partitions, o);
        }
        return partitions;
    }

    private static void addTo(Project context, List<Summary> partitions, Object o) {
        if (o instanceof Summary) {
            Summary summary = findOrCreateForSummary(context, partitions, (Summary) o);
            summary.mergeFrom((Summary) o);
        }
        if (o instanceof Node2) {
            Summary summary = findOrCreateForItem(context, partitions, (Node2) o);
            summary.addItem((Node2) o);
        }
        if (o instanceof Binding2) {
            Summary summary = findOrCreateForPart(context, partitions, (Binding2) o);
            summary.addPart((Binding2) o);
        }
    }

    private static Summary findOrCreateForSummary(Project context, List<Summary> partitions, Summary summary) {
        // First match wins; a new partition starts with a null key and gets its key when the
        // caller adds the source right after.
        for (Summary partition : partitions) {
            if (partition.matchesSummary(summary)) {
                return partition;
            }
        }
        Summary k = new Summary(context);
        partitions.add(k);
        return k;
    }

    private static Summary findOrCreateForItem(Project context, List<Summary> partitions, Node2 item) {
        for (Summary partition : partitions) {
            if (partition.matchesItem(item)) {
                return partition;
            }
        }
        Summary k = new Summary(context);
        partitions.add(k);
        return k;
    }

    private static Summary findOrCreateForPart(Project context, List<Summary> partitions, Binding2 part) {
        for (Summary partition : partitions) {
            if (partition.matchesPart(part)) {
                return partition;
            }
        }
        Summary k = new Summary(context);
        partitions.add(k);
        return k;
    }

    private Summary(Project owner) {
        this.owner = owner;
        // The page list is read once here; a page not in it has no slot, so per-page lookups for
        // it get null.
        keys = owner.getEventBus().getPages();
        for (Page page : keys) {
            // Each slot starts from the same defaults as the totals, so an untouched page reports
            // default, unknown-band and empty values.
            FilterState filter = new FilterState(owner, null, null);
            filter.ruleSet = flags;
            filter.level = levels;
            filter.sort = states;
            slots.put(page, filter);
        }
    }

    public boolean matchesSummary(Summary other) {
        return other.getLeadType().equals(leadType)
            && other.getLeadSpec().equals(leadSpec);
    }

    public boolean matchesItem(Node2 item) {
        return item.getKind().equals(leadType)
            && item.getGroup().equals(leadSpec);
    }

    public boolean matchesPart(Binding2 part) {
        return part.getItem().equals(leadType)
            && part.getColumn().equals(leadSpec);
    }

    public void mergeFrom(Summary other) {
        items.addAll(other.items);
        // The lead key is taken from the other summary, replacing this one's.
        leadType = other.getLeadType();
        leadSpec = other.getLeadSpec();
        members.addAll(other.members);
        // Passing null reads the other summary's totals rather than one of its page slots.
        flags = Scale.max(flags, other.getFlagsFor(null));
        levels = ColorBand.max(levels, other.getLevelsFor(null));
        states = Measure2.sum(owner, states, other.getStatesFor(null));
        for (Page page : keys) {
            FilterState k = slots.get(page);
            k.mergeRules(other.getFlagsFor(page));
            k.mergeLevel(other.getLevelsFor(page));
            k.mergeFilter(other.getStatesFor(page));
        }
    }

    public void addItem(Node2 item) {
        items.add(item);
        // Each added item overwrites the key with its own kind and group; items routed here
        // already match, so the key keeps its value.
        leadType = item.getKind();
        leadSpec = item.getGroup();
        members.add(item.getParent());
        flags = Scale.max(flags, item.getState());
        levels = ColorBand.max(levels, item.getLayout());
        states = Measure2.sum(owner, states, item.getResolver());
        for (Page page : keys) {
            FilterState filter = slots.get(page);
            filter.mergeRules(item.stateFor(page));
            filter.mergeLevel(item.layoutFor(page));
            filter.mergeFilter(item.resolverFor(page));
        }
    }

    public void addPart(Binding2 part) {
        items.add(part);
        leadType = part.getItem();
        leadSpec = part.getValue();
        members.add(part.getSlot());
        // createHandle(null) gives the part's overall value, while the loop below uses
        // createHandle(page) for each slot.
        flags = Scale.max(flags, part.createHandle(null));
        levels = ColorBand.max(levels, part.getBinding());
        states = Measure2.sum(owner, states, part.getSettingOrNull());
        for (Page page : keys) {
            FilterState filter = slots.get(page);
            filter.mergeRules(part.createHandle(page));
            filter.mergeLevel(part.openBinding(page));
            filter.mergeFilter(part.openSetting(page));
        }
    }

    private ModelNode leadType;
    private Flags leadSpec;

    public ModelNode getLeadType() {
        return leadType;
    }

    public Flags getLeadSpec() {
        return leadSpec;
    }

    /**
     * Lists member layer names in catalog order, with the separator only between names; each layer
     * appears once because members is a set.
     */
    public String describeMembers() {
        String s = "";
        for (LayerName e : CatalogRegistry.getEntries()) {
            if (members.contains(e)) {
                if (s.length() > 0) {
                    s += separator;
                }
                s += e.getBase();
            }
        }
        return s;
    }

    public Scale getFlagsFor(Page page) {
        // Null and Page.EMPTY both select the totals; any other page needs a slot created at
        // construction.
        if (page == null || page == Page.EMPTY) {
            return flags;
        }
        FilterState filter = slots.get(page);
        return filter.ruleSet;
    }

    public Measure2 getStatesFor(Page page) {
        if (page == null || page == Page.EMPTY) {
            return states;
        }
        FilterState filter = slots.get(page);
        return filter.sort;
    }

    public ColorRange getLevelsFor(Page page) {
        if (page == null || page == Page.EMPTY) {
            return levels;
        }
        FilterState filter = slots.get(page);
        return filter.level;
    }

    private static final String separator = "";

}
