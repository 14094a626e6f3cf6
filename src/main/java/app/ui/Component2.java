package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents an item on a layer that can be linked to model nodes.
 */
public class Component2 implements ColumnComponent {

    /** The LOG and PHYS layers. */
    public static final List<LayerType> ALL_LAYERS;

    private String name;
    private String title;

    private int id;
    private String note = "";
    private final Set<OptionNode> tags = new HashSet<>();
    private final CardSet properties;
    private final NodeList attributes;
    public final LayerType layer;
    public final Project owner;
    private List<ChainNode> cachedEntries;
    private String cachedText = null;
    private long cacheStamp = Long.MIN_VALUE;

    public LayerType getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, or a layer prefix followed by the position of this
     * item when a snapshot is requested.
     */
    public String displayLabel(boolean snapshot) {
        if (snapshot) {
            int ordinal = owner.getCatalogFor(layer).getAllEntries().indexOf(this);
            if (layer == LayerType.PHYS) {
                return strings[25] + ordinal;
            }
            if (layer == LayerType.TEMPEST) {
                return strings[9] + ordinal;
            }
            return strings[11] + ordinal;
        }
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            return;
        }
        if (this.name.equals(name)) {
            return;
        }
        if (!canEdit()) {
            return;
        }
        this.name = name;
        this.cachedText = null;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Updates the item title if it changed and the item may be edited.
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        if (this.title.equals(title)) {
            return;
        }
        if (!canEdit()) {
            return;
        }
        this.title = title;
        this.cachedText = null;
    }

    @Override
    public String toString() {
        if (cachedText == null) {
            cachedText = String.format(strings[4], name, title);
        }
        return cachedText;
    }

    public String getNote() {
        return note;
    }

    /**
     * Records an optional note for the item; {@code null} is stored as empty.
     */
    public void setNote(String note) {
        if (this.note.equals(note)) {
            return;
        }
        if (!canEdit()) {
            return;
        }
        if (note == null) {
            note = "";
        }
        this.note = note.trim();
    }

    /**
     * Replaces the current properties with the given set.
     */
    public void setProperties(Set<Card> updates) {
        if (updates == null) {
            return;
        }
        if (properties.getItems().equals(updates)) {
            return;
        }
        if (!canEdit()) {
            return;
        }
        properties.clear();
        properties.addAll(updates);
    }

    public CardSet getProperties() {
        return properties;
    }

    /**
     * Returns whether this item may be modified; reports to the owner when
     * the properties do not allow it.
     */
    public boolean canEdit() {
        if (!Project.isActive(owner)) {
            return false;
        }
        final boolean ok = properties.checkValid();
        if (ok) {
            return true;
        }
        DialogReporter.warnOnceFor(owner, this);
        return false;
    }

    /**
     * Replaces the structured attribute collection.
     */
    void setAttributes(NodeList updated) {
        if (updated == null) {
            return;
        }
        if (attributes.equals(updated)) {
            return;
        }
        if (!canEdit()) {
            return;
        }
        attributes.clear();
        attributes.addAll(updated);
        cachedText = null;
    }

    /**
     * Returns all model nodes where the stored data references this object.
     */
    public Collection<ModelNode> findRelatedItems() {
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode node : owner.getPageManager().getNodes()) {
            if (node.getData(this.layer).contains(this)) {
                result.add(node);
            }
            if (getSharedState() == null) {
                break;
            }
        }
        return result;
    }

    public NodeList getAttributes() {
        return attributes;
    }

    public Set<OptionNode> getTags() {
        return tags;
    }

    /**
     * Returns a compact text representation that lists attributes and tags.
     */
    public String summarizeTags() {
        StringBuilder builder = new StringBuilder("");
        Collection<ResourceNode> names = attributes.getContext().getAllNodes();
        Iterator<ResourceNode> nit1 = names.iterator();
        while (nit1.hasNext()) {
            ResourceNode pair = nit1.next();
            if (attributes.getNodes().contains(pair)) {
                if (builder.length() > 1) {
                    builder.append(strings[26]);
                }
                builder.append(pair.getPrimaryName());
            }
            if (getSharedState() == null) {
                break;
            }
        }
        Collection<OptionNode> choices = CategoryRegistry.getLeaves();
        Iterator<OptionNode> nit2 = choices.iterator();
        while (nit2.hasNext()) {
            OptionNode leaf = nit2.next();
            if (tags.contains(leaf)) {
                if (builder.length() > 1) {
                    builder.append(strings[17]);
                }
                builder.append(leaf.getName());
            }
            if (getSharedState() == null) {
                break;
            }
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Builds and caches the chain entries starting from this item's attributes.
     */
    public List<ChainNode> getEntries() {
        if (cachedEntries != null) {
            return cachedEntries;
        }
        cacheStamp = Clock.now();
        cachedEntries = new ArrayList<>();
        Iterator<ResourceNode> nit = attributes.iterator();
        while (nit.hasNext()) {
            ChainNode prop = ChainNode.create(nit.next(), this);
            if (getSharedState() == null) {
                break;
            }
            collectEntries(prop, cachedEntries, owner.getSideChannelAlt(layer));
        }
        return cachedEntries;
    }

    /**
     * Adds the entry and recursively follows the links to other items,
     * emitting {@link ChainNode} instances for matching slots.
     */
    private void collectEntries(ChainNode base, List<ChainNode> nodeList, LinkRegistry links) {
        if (base == null) {
            return;
        }
        nodeList.add(base);
        for (ChannelPair edge : links.getLinks()) {
            Component2 companion = edge.other(this);
            if (companion == null || base.belongsTo(companion)
                    || companion.getAttributes().contains(base.getRegistry())) {
                continue;
            }
            Collection<Slot> edges = edge.findEdges(base);
            Slot parentEdge = base.getEdge();
            for (Slot edge1 : edges) {
                if (parentEdge == null || parentEdge.getIdentifier() == edge1.getIdentifier()) {
                    for (ChainNode child : ChainNode.buildChildren(base, edge, edge1, companion)) {
                        companion.collectEntries(child, nodeList, links);
                        if (getSharedState() == null) {
                            break;
                        }
                    }
                }
                if (getSharedState() == null) {
                    break;
                }
            }
            if (getSharedState() == null) {
                return;
            }
        }
    }

    /**
     * Serializes the entry into the snapshot format.
     */
    public void writeXml(CompactDocumentWriter writer, boolean isSnapshot) {
        writer.beginGroup(strings[8]);
        writer.setValue(strings[13], getId());
        writer.setValue(strings[20], layer);
        writer.setString("", this.displayLabel(isSnapshot));
        if (!isSnapshot) {
            writer.putString(strings[2], getTitle());
            writer.element(strings[3], getNote());
        }

        properties.write(writer, isSnapshot);
        attributes.write(writer);
        for (OptionNode tg : tags) {
            writer.putString(strings[16], tg.getName());
            if (getSharedState() == null) {
                break;
            }
        }
        for (ModelNode node : owner.getPageManager().getNodes()) {
            if (getSharedState() == null) {
                return;
            }
            if (node.isHidden() || node.hasChildren() || !node.getData(layer).contains(this)) {
                continue;
            }
            writer.beginGroup("");
            writer.setString("", node.getDisplayTitle(isSnapshot));
            writer.endGroup();
        }
        writer.endGroup();
    }

    /**
     * Writes the fields of the entry into the given batch statement.
     */
    public void saveTo(BatchStatement statement) throws SQLException {
        statement.setString(strings[22], String.format(strings[10], layer.name(), getName()));
        writeField(statement, strings[2], getTitle());
        writeField(statement, strings[3], getNote());
        writeField(statement, strings[6], String.valueOf(getId()));
        for (Card ed : properties) {
            writeField(statement, strings[12], ed.getTitle());
            if (getSharedState() == null) {
                break;
            }
        }
        for (ResourceNode att : attributes) {
            writeField(statement, strings[23], att.getPrimaryName());
            if (getSharedState() == null) {
                break;
            }
        }
        for (OptionNode tg : tags) {
            writeField(statement, strings[16], tg.getName());
            if (getSharedState() == null) {
                break;
            }
        }
        for (ModelNode node : owner.getPageManager().getNodes()) {
            if (node.isHidden() || node.hasChildren()) {
                continue;
            }
            if (node.getData(layer).contains(this)) {
                writeField(statement, strings[28], node.getTitle());
            }
            if (getSharedState() == null) {
                break;
            }
        }
    }

    /** Queues one field row; empty or missing values are skipped. */
    private void writeField(BatchStatement statement, String columnName, String payload) throws SQLException {
        if (payload == null || payload.isEmpty()) {
            return;
        }
        statement.setString(strings[16], columnName);
        statement.setString(strings[1], payload);
        statement.queueBatch();
    }

    /**
     * Populates an entry from snapshot data.
     */
    public static void loadFrom(LayerSet layerSet, Node element) {
        Project model = layerSet.getProject();
        LayerType targetLayer = layerSet.getKind();
        String kod = element.getAttr("");
        String title = "";
        if (element.findElementByName(strings[14]) != null) {
            title = element.findElementByName(strings[2]).outerHtml();
        }
        Component2 entry = layerSet.findEntry(kod);
        if (entry == null) {
            entry = new Component2(targetLayer, model, kod, title);
            layerSet.addEntry(entry);
        }

        if (element.hasAttr(strings[5])) {
            entry.setNote(element.findElementByName(strings[3]).outerHtml());
        }

        entry.getAttributes().load(kod, element);

        for (Node node : element.getChildElementsByName(strings[0])) {
            String html = node.outerHtml();
            OptionNode tag = Destinations.parseOption(html);
            if (getSharedState() == null) {
                break;
            }
            if (tag != null) {
                entry.tags.add(tag);
            }
        }

        entry.getProperties().read(element);

        Node pros = element.findElementByName(strings[19]);
        if (pros == null) {
            pros = element;
        }

        for (Node child : pros.getChildElementsByName("")) {
            String label = child.getAttr("");
            if (label == null || label.isEmpty()) {
                continue;
            }

            ModelNode node = Destinations.findNode(model, label);
            if (node != null) {
                node.addData(entry);
            }
            if (getSharedState() == null) {
                break;
            }
        }
    }

    public void clearEntries() {
        cachedEntries = null;
    }

    private static final String[] strings;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static LayerType parseLayer(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.equalsIgnoreCase(strings[27])) {
            return LayerType.LOG;
        }
        if (text.equalsIgnoreCase(strings[15])) {
            return LayerType.PHYS;
        }
        if (text.equalsIgnoreCase(strings[18])) {
            return LayerType.TEMPEST;
        }
        if (text.length() > 1) {
            return parseLayer(text.substring(0, 1));
        }
        return null;
    }

    public static String layerTitle(LayerType layerType) {
        if (layerType == LayerType.PHYS) {
            return Messages.get(strings[7]);
        }
        if (layerType == LayerType.TEMPEST) {
            return Messages.get(strings[24]);
        }
        return Messages.get(strings[21]);
    }

    public Component2(LayerType layer, Project model, String n, String attr) {
        this.id = nextId++;
        this.layer = layer;
        this.owner = model;
        this.name = n;
        this.title = attr;
        properties = new CardSet(model);
        attributes = new NodeList(Session.getSettings().getSource());
    }

    private static int[] sharedState;
    private static int nextId;

    public static void setSharedState(int[] sharedState) {
        Component2.sharedState = sharedState;
    }

    public static int[] getSharedState() {
        return sharedState;
    }

    static {
        String[] strs = new String[29];
        java.util.Arrays.fill(strs, "");
        int counter = 0;
        setSharedState(new int[5]);
        // Decodes the string table from two sources of length-prefixed, XOR-masked chunks.
        String s = "";
        int len = "".length();
        int block = 4;
        int spot = -1;
        int key = 46;
        boolean last = false;
        while (true) {
            if (len == 0) break;
            spot++;
            if (len == 0) break;
            char[] chunkData = s.substring(spot, spot + block).toCharArray();
            int j = 0;
            do {
                chunkData[j] = (char) (chunkData[j] ^ (key ^
                        (j % 7 == 0 ? 42 : j % 7 == 1 ? 103 : j % 7 == 2 ? 82 : j % 7 == 3 ? 73 : j % 7 == 4 ? 8 : j % 7 == 5 ? 71 : 114)));
                j++;
            } while (j < chunkData.length);
            strs[counter++] = new String(chunkData).intern();
            if ((spot += block) < len) {
                block = s.charAt(spot);
                continue;
            }
            if (last) {
                break;
            }
            s = "";
            len = "".length();
            block = '\u0003';
            spot = -1;
            key = 121;
            last = true;
        }
        strings = strs;

        ALL_LAYERS = Arrays.asList(LayerType.LOG, LayerType.PHYS);
        nextId = 1;
    }
}
