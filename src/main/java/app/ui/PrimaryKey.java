/*
 * A mutable row record. It holds a fixed identity (context, description, source and target), a
 * name, a layer, and a default scale with per-page overrides. Its items, selection, axes,
 * categories and nodes are live collections handed out by reference for callers to fill. The
 * summary text is cached from the items and rebuilt only by refresh. Page lookups fall back to the
 * row's own scale. validate keeps the selection a subset of the items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Row of the project's row list: a named item of a layer, described by a model node, with notes, a scale, impacts,
 * the entries it covers (its items, of which some are selected), the axes, categories and nodes it reaches, and a
 * scale for each page column.
 */
public class PrimaryKey {
    private final Project context;
    private final ModelNode description;
    private String name;
    private String notes = "";
    private LayerName layer;
    /**
     * setScale maps null back to this default, so scale is never null.
     */
    private Scale scale = Scale.DEFAULT;
    private Effect effect;
    private boolean firstMode = true;
    /**
     * Null until the first getSummary or refresh. Editing the items does not clear it, so callers
     * must call refresh after changing them.
     */
    private String summary;
    private final String source;
    private final String target;
    private final List<TreeItem4> items = new ArrayList<TreeItem4>();
    /**
     * A set holds each item once. It may still hold items that left the items list until validate
     * runs.
     */
    private final Set<TreeItem4> selection = new HashSet<TreeItem4>();
    private final List<TreeItem4> axes = new ArrayList<TreeItem4>();
    private final List<Category> categories = new ArrayList<Category>();
    private final List<Node2> nodes = new ArrayList<Node2>();
    /**
     * Per-page overrides; a page that is absent uses scale.
     */
    private final Map<Page, Scale> values = new HashMap<Page, Scale>();

    public PrimaryKey(Project context, ModelNode description, String name, String source, String target) {
        this.context = context;
        this.description = description;
        this.name = name;
        this.source = source;
        this.target = target;
    }

    public Project getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public LayerName getLayer() {
        return layer;
    }

    public void setLayer(LayerName layer) {
        this.layer = layer;
    }

    public String getType() {
        return layer == null ? "" : layer.getShortName();
    }

    /**
     * For example, a layer with key net and the name a gives net/a; without a layer the result is
     * just the name.
     */
    public String getPath() {
        return layer == null ? name : layer.getKey() + "/" + name;
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale == null ? Scale.DEFAULT : scale;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public ModelNode getDescription() {
        return description;
    }

    public boolean isFirstMode() {
        return firstMode;
    }

    public void setFirstMode(boolean firstMode) {
        this.firstMode = firstMode;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The field itself is returned, so callers' changes alter this row directly.
     */
    public List<TreeItem4> getItems() {
        return items;
    }

    public Set<TreeItem4> getSelection() {
        return selection;
    }

    public int getSize() {
        return items.size();
    }

    public List<TreeItem4> getAxes() {
        return axes;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Node2> getNodes() {
        return nodes;
    }

    /** The items' names, comma separated. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        for (TreeItem4 item : items) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item);
        }
        return text.toString();
    }

    public String getSummary() {
        if (summary == null) {
            refresh();
        }
        return summary;
    }

    public void refresh() {
        summary = describe();
    }

    /** Drops from the selection what is no longer among the items. */
    public void validate() {
        selection.retainAll(items);
    }

    public String getLabelText() {
        return getSummary();
    }

    public String getStatus() {
        // For example, 2 of 5 items selected gives 2/5; an empty selection gives an empty string.
        return selection.isEmpty() ? "" : selection.size() + "/" + items.size();
    }

    public String getFormulaText() {
        return name + " = " + scale.getLabel();
    }

    /** The scale set for the page, else the item's own scale. */
    public Scale getValue(Page page) {
        Scale value = values.get(page);
        return value == null ? scale : value;
    }

    public Scale getWeight(Page page) {
        // Unlike getValue, this returns only the override and gives null for a page without one.
        return values.get(page);
    }

    /**
     * The page is ignored; this is always the row's own scale.
     */
    public Scale getDefault(Page page) {
        return scale;
    }

    public String getLabel(Page page) {
        return getValue(page).getLabel();
    }

    public String getValueFor(Page page) {
        return getLabel(page);
    }

    public double getRawValueFor(Page page) {
        // Follows the same fallback as getValue.
        return getValue(page).getValue();
    }

    @Override
    public String toString() {
        return name;
    }
}
