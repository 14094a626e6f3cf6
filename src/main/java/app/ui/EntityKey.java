/*
 * Identifies a rating by three parts that may each be null. Equality and hash use all three, and
 * set reuses one instance for lookups. A key stored in a hash map must not be changed by set
 * afterwards, since its hash would no longer match its bucket.
 */
package app.ui;

import java.util.Objects;

/** Key of a rating: the group it is set for, the page (kind) and the catalogue item. Mutable for lookups. */
public class EntityKey {
    private Category3 group;
    private Page page;
    private Item2 item;

    public EntityKey() {
    }

    public EntityKey(Category3 group, Page page, Item2 item) {
        set(group, page, item);
    }

    public EntityKey(EntityKey other) {
        this(other.group, other.page, other.item);
    }

    /**
     * Returns this, so a single key can be refilled and passed to a lookup in one expression.
     */
    public EntityKey set(Category3 group, Page page, Item2 item) {
        this.group = group;
        this.page = page;
        this.item = item;
        return this;
    }

    public Category3 getGroup() {
        return group;
    }

    /**
     * Same value as getGroup.
     */
    public Category3 getTarget() {
        return group;
    }

    public Page getPage() {
        return page;
    }

    public Item2 getItem() {
        return item;
    }

    /**
     * Returns the item, the same as getItem.
     */
    public Item2 getCategory() {
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a plain key even with the
        // same three parts.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityKey k = (EntityKey) o;
        return Objects.equals(group, k.group) && Objects.equals(page, k.page) && Objects.equals(item, k.item);
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, page, item);
    }
}
