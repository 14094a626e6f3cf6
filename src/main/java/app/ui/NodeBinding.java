/*
 * Answers every Binding2 query by delegating to the one Node2 it wraps, and keeps no state of its
 * own. Several getters share a source: getItem and getKey both return the node's kind, the three
 * slot getters all return its parent, and getSetting and getSettingOrNull both return its
 * resolver. Calls taking a Page ask the node for its per-page link, state, resolver, view or
 * layout.
 */
package app.ui;

/** A {@link Binding2} over one record ({@link Node2}) of a risk session. */
class NodeBinding implements Binding2 {
    private final Node2 node;

    NodeBinding(Node2 node) {
        this.node = node;
    }

    public ModelNode getItem() {
        return node.getKind();
    }

    public Context createLink(Page instance) {
        return node.lookupIn(instance);
    }

    public Scale createHandle(Page instance) {
        return node.stateFor(instance);
    }

    public ColorRange getBinding() {
        return node.getLayout();
    }

    public Measure2 getSetting() {
        return node.getResolver();
    }

    public Measure2 getSettingOrNull() {
        return node.getResolver();
    }

    public Measure2 openSetting(Page instance) {
        return node.resolverFor(instance);
    }

    public CellValue2 getDetail() {
        return node.getMeta();
    }

    public Measure2 openSettingAt(Page instance) {
        return node.viewFor(instance);
    }

    public ColorRange openBinding(Page instance) {
        return node.layoutFor(instance);
    }

    public Node2 getSource() {
        return node;
    }

    public ModelNode getKey() {
        return node.getKind();
    }

    public Spec getRecord() {
        return node.getSpec();
    }

    public Category getColumn() {
        return node.getRole();
    }

    public LayerName getSlot() {
        return node.getParent();
    }

    public LayerName getSlotKey() {
        return node.getParent();
    }

    public LayerName getSlotAt() {
        return node.getParent();
    }

    public Flags getValue() {
        return node.getGroup();
    }

    public void refresh() {
        node.reset();
    }

    /**
     * Equality and hash follow the wrapped node, so two bindings over equal nodes count as one key
     * in a hash set or map.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof NodeBinding && ((NodeBinding) other).node.equals(node);
    }

    @Override
    public int hashCode() {
        return node.hashCode();
    }
}
