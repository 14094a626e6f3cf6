/*
 * Declares the node contract that NodeSet filters on. NodeSet reads getKind and its scope,
 * getRole, and the index of getParent. Several getters are paired with a variant that takes a
 * Page, alongside the mutators setValue, reset and attach for TreeItem4 children.
 */
package app.ui;

import java.util.List;

public interface Node2 {
    public ModelNode getKind();

    public Flags getGroup();

    public Category getRole();

    public CacheEntry getPhase();

    public LayerName getParent();

    public Context lookupIn(Page page);

    public Scale getState();

    public Scale stateFor(Page page);

    public Measure2 getResolver();

    public Measure2 resolverFor(Page page);

    public ColorRange getLayout();

    public ColorRange layoutFor(Page page);

    public Measure2 getView();

    public Measure2 viewFor(Page page);

    public Spec getSpec();

    public CellValue2 getMeta();

    public double weightOf(Page page);

    public int getCount();

    public RowBinding getBounds();

    public void setValue(Object value);

    public void reset();

    public void attach(TreeItem4 item);

    public List<TreeItem4> getChildren();
}
