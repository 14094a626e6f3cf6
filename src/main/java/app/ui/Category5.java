/*
 * A named group within a Folder that holds a description, an annotation, a label set and a root
 * ModelNode whose children are the group's nodes. Every change to the annotation, labels or
 * children first passes isEditable, which needs an open project and valid labels. read builds a
 * group from a document Node and write emits it through a CompactDocumentWriter, where compact
 * output replaces the name with an index-based one and leaves out the description and annotation.
 * The text from describe is cached until the name or description changes.
 */
package app.ui;

import java.util.List;
import java.util.Set;

public class Category5 {
    /**
     * Supplies the project context used for the labels and the node, and the group list that
     * getDisplayName searches.
     */
    private final Folder owner;
    private String name;
    private String description;
    /**
     * Starts empty and stays so unless read finds the element it checks for.
     */
    private String annotation = "";
    private final CardSet labels;
    /**
     * Built lazily by describe; both setters reset it to null so the next call formats the new
     * values.
     */
    private String cachedTitle = null;
    /**
     * Root node created in the constructor; its children are the nodes returned by getNodes.
     */
    private ModelNode node;
    /**
     * Filled by the static block; write uses index 0 for the group tag, getDisplayName uses 1 as a
     * prefix, 2 names the annotation element, describe uses 3 as its format, and read looks for
     * element 4.
     */
    private static final String[] constants;

    // string constants are stored encoded in two packed parts and decoded once at class load
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int position = -1;
        int seed = 46;
        boolean lastPart = false;
        while (true) {
            if (packedLength == 0) break;
            position++;
            if (packedLength == 0) break;
            // Each chunk is decoded with the current seed; the character right after a chunk gives
            // the next chunk's length. When the first part runs out, the second part is read with
            // its own starting length and seed, and the loop ends after that part.
            decoded[count++] = decode(packed.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 7;
            position = -1;
            seed = 86;
        }
        constants = decoded;
    }

    /**
     * XORs each character with the seed combined with a mask chosen by the character's position
     * modulo 7, so the masks repeat every seven characters; the result is interned.
     */
    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    void attach() {
        this.node.stash();
    }

    void detach() {
        this.node.unstash();
    }

    /**
     * The labels and the node are both bound to the owner's project, and the node is told this
     * group is its root.
     */
    public Category5(Folder owner, String name, String description) {
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.labels = new CardSet(owner.context);
        cachedTitle = null;
        node = ModelNode.create(owner.context);
        node.setRoot(this);
    }

    public String getName() {
        return name;
    }

    /**
     * With useIndex the result is the constants[1] prefix followed by this group's position in the
     * owner's group list. For example, the third group gets the prefix plus "2", and a group
     * missing from the list gets the prefix plus "-1" from List.indexOf.
     */
    public String getDisplayName(boolean useIndex) {
        if (useIndex) {
            int index = owner.getGroups().indexOf(this);
            return constants[1]+index;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
        cachedTitle = null;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
        cachedTitle = null;
    }
    
    public String describe() {
        if (cachedTitle == null) {
            // Formats the name and description with constants[3] and keeps the result until a
            // setter clears it.
            cachedTitle = String.format(constants[3], name, description);
        }
        return cachedTitle;
    }
    
    @Override
    public String toString() {
        return describe();
    }

    /**
     * Does nothing when the group is not editable; otherwise the item is made to point at this
     * group as its root before it is added as a child.
     */
    public void attach(ModelNode item) {
        if (!isEditable())
            return;
        item.setRoot(this);
        this.node.addChild(item);
    }

    /**
     * Subject to the same editability check; the item goes into the children at the given
     * position.
     */
    public void attach(int index, ModelNode item) {
        if (!isEditable())
            return;
        this.node.insertChild(index, item);
    }

    /**
     * Returns null only when both the name attribute and the outer HTML are null. The labels are
     * read from the same node. The annotation comes from the constants[2] element and is read only
     * when a constants[4] element exists.
     */
    static Category5 read(Folder owner, Node node) {
        String name = node.getAttr("", null);
        String desc = node.outerHtml();
        if (name == null && desc == null)
            return null;
        Category5 item = new Category5(owner, name, desc);
        item.labels.read(node);
        String[] constants = Category5.constants;
        if (node.findElementByName(constants[4]) != null) {
            Node ann = node.findElementByName(constants[2]);
            item.annotation = ann.outerHtml();
        }
        return item;
    }
    
    public List<ModelNode> getNodes() {
        return node.getChildren();
    }
    
    /**
     * Appends each child's flattened contents to the caller's list, in child order.
     */
    void fillNodes(List<ModelNode> list) {
        List<ModelNode> items = getNodes();
        for (ModelNode item : items) {
            item.collectFlat(list);
        }
    }

    /**
     * The group is always written between beginGroup and endGroup, and the labels are written in
     * both modes.
     */
    public void write(CompactDocumentWriter writer, boolean compact) {
        String[] constants = Category5.constants;
        writer.beginGroup(constants[0]);
        writer.setString("", getDisplayName(compact));
        if (!compact) {
            writer.closeSection(description);
            writer.element(constants[2], annotation);
        }
        labels.write(writer, compact);
        writer.endGroup();
    }
    
    public String getAnnotation() {
        return annotation;
    }
    
    public void setAnnotation(String s) {
        if (!isEditable())
            return;
        annotation = s;
    }
    
    /**
     * Returns the project context of the owning Folder, not the Folder itself.
     */
    public Project getOwner() {
        return owner.context;
    }

    /**
     * The three reorder methods below leave the children untouched when the group is not editable.
     */
    public void reset() {
        if (!isEditable())
            return;
        node.sortByName();
    }

    public void refresh() {
        if (!isEditable())
            return;
        node.sortByLabel();
    }

    public void update() {
        if (!isEditable())
            return;
        node.restoreOrder();
    }

    /**
     * A null set or one equal to the current labels returns before isEditable is called, so
     * neither can raise the warning. Otherwise the labels are cleared and refilled from the set.
     */
    public void setLabels(Set<Card> set) {
        if (set == null)
            return;
        if (labels.equals(set))
            return;
        if (!isEditable())
            return;
        labels.clear();
        labels.addAll(set);
    }

    public CardSet getLabels() {
        return labels;
    }
    
    /**
     * Returns false when the project is closed. If the labels fail checkValid it reports once for
     * this group through DialogReporter and returns false. Every guarded mutator in the class
     * relies on this check.
     */
    public boolean isEditable() {
        if (!Project.isOpen(getOwner()))
            return false;
        if (labels.checkValid())
            return true;
        DialogReporter.warnOnceFor(getOwner(), this);
        return false;
    }

    static Category5 load(Folder owner, Node node) {
        return read(owner, node);
    }

    public void writeTo(CompactDocumentWriter writer, boolean compact) {
        write(writer, compact);
    }

    public void addNode(ModelNode item) {
        attach(item);
    }

    public void insertItem(int index, ModelNode item) {
        attach(index, item);
    }

    public String getKey() {
        return getName();
    }
}
