/*
 * Builds a category tree in which each node gets a fixed parent and a unique sequential index when
 * created, while children are attached afterwards through addChild. The index doubles as a bit
 * position, so one BitSet keyed by it can be tested against a single category or against a whole
 * subtree. Links are kept as names and resolved through TypeRegistry each time they are requested.
 * Many getters are aliases that return the name, the index or the child list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

/** A category of the type hierarchy: name, description, parent and children, kinds, modes and links. */
public class Category implements Flags {
    /**
     * Shared placeholder with a blank name and description and no parent; isEnabled and isVisible
     * compare against it by reference.
     */
    public static final Category EMPTY = new Category("", "", null);

    /**
     * Counter for the next index; EMPTY is created first while the class is set up, so it takes
     * index 0.
     */
    private static int nextIndex;

    private final String name;
    private String description;
    private String note;
    private final Category parent;
    private final List<Category> children = new ArrayList<>();
    private final List<String> links = new ArrayList<>();
    private final EnumSet<Kind> kinds = EnumSet.noneOf(Kind.class);
    private final EnumSet<ModeType> modes = EnumSet.noneOf(ModeType.class);
    private final int index;
    private boolean loaded;
    private AccessFilter filter;
    private RuleStatus status;

    public Category(String name, String description, Category parent) {
        // A null name or description is stored as an empty string, and setDescription does the
        // same, so these getters never return null.
        this.name = name == null ? "" : name;
        this.description = description == null ? "" : description;
        this.parent = parent;
        // The class lock makes the read and the increment one step, so categories created on
        // different threads still get distinct indices.
        synchronized (Category.class) {
            this.index = nextIndex++;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getCode() {
        return name;
    }

    public String getValue() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getLabel() {
        // Drops the parent's name only when it is a strict prefix: parent "Net" with name
        // "NetZone" gives "Zone", while a name equal to the parent's or not starting with it is
        // returned whole.
        if (parent != null && name.startsWith(parent.getName()) && name.length() > parent.getName().length()) {
            return name.substring(parent.getName().length());
        }
        return name;
    }

    public String getTitle() {
        return getLabel();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getSpecText() {
        return description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return index;
    }

    public int getBitIndex() {
        return index;
    }

    public int getSortIndex() {
        return index;
    }

    public int getSortOrder() {
        return index;
    }

    public Category getParent() {
        return parent;
    }

    /**
     * Follows parent links up to the root and returns it; a root returns itself.
     */
    public Category getDefaults() {
        Category top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        return top;
    }

    public void addChild(Category child) {
        // Without an equals override, duplicates are detected by reference, so adding the same
        // child twice keeps a single entry.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    /**
     * Returns the field itself, so changes a caller makes to this list change this category's
     * children.
     */
    public List<Category> getChildren() {
        return children;
    }

    public List<Category> getEntries() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getRowCount() {
        return children.size();
    }

    /**
     * Pre-order walk: this category is added first, then each child's subtree in the order the
     * children were added.
     */
    public void collectDescendants(List<Category> out) {
        out.add(this);
        for (Category child : children) {
            child.collectDescendants(out);
        }
    }

    public boolean covers(Category other) {
        // Walks from other up through its parents, so a category covers itself and every
        // descendant; a null other gives false.
        for (Category c = other; c != null; c = c.parent) {
            if (c == this) {
                return true;
            }
        }
        return false;
    }

    public boolean isEquivalentTo(Category other) {
        // True for the same object or for any category with an equal name, whatever its parent.
        return other != null && (other == this || name.equals(other.name));
    }

    public boolean matchesAny(BitSet bits) {
        // Tests the bit at this category's index; a null set matches nothing.
        return bits != null && bits.get(index);
    }

    public boolean intersects(BitSet bits) {
        // Depth-first over the subtree, stopping at the first category whose bit is set.
        if (matchesAny(bits)) {
            return true;
        }
        for (Category child : children) {
            if (child.intersects(bits)) {
                return true;
            }
        }
        return false;
    }

    public void addLink(String link) {
        // Null, empty and repeated links are ignored, so the list holds each link once.
        if (link != null && !link.isEmpty() && !links.contains(link)) {
            links.add(link);
        }
    }

    public List<Category> getLinkedCategories() {
        List<Category> result = new ArrayList<>();
        // Names that TypeRegistry cannot resolve are skipped, so the result can be shorter than
        // the link list.
        for (String link : links) {
            Category c = TypeRegistry.findType(link);
            if (c != null) {
                result.add(c);
            }
        }
        return result;
    }

    public EnumSet<Kind> getKinds() {
        return kinds;
    }

    public String getKind() {
        // EnumSet iterates in declaration order, so this is the name of the earliest declared kind
        // present, or an empty string when there is none.
        return kinds.isEmpty() ? "" : kinds.iterator().next().name();
    }

    public EnumSet<ModeType> getModes() {
        return modes;
    }

    public EnumSet<ModeType> getModifiers() {
        return modes;
    }

    public AccessFilter getFilter() {
        return filter;
    }

    public RuleStatus getStatus() {
        return status;
    }

    public void markLoaded() {
        loaded = true;
    }

    public boolean canEdit() {
        return hasChildren();
    }

    public boolean isReserved() {
        return hasChildren();
    }

    public boolean isDisabled() {
        return hasChildren();
    }

    public boolean isHidden() {
        return hasChildren();
    }

    public boolean isExcluded() {
        return hasChildren();
    }

    public boolean isUniversal() {
        // Every root counts as universal, EMPTY included.
        return parent == null;
    }

    public boolean isEnabled() {
        return this != EMPTY;
    }

    public boolean isVisible() {
        return this != EMPTY;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
