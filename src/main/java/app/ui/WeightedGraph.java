/*
 * Takes a snapshot of a project's nodes and Category3 items and builds a two-way membership map
 * between them. It also copies each node's effects, either one per catalog LayerName or one per
 * session column, depending on the edition. link, unlink and the set and clear methods change only
 * this snapshot, and applyValues writes it back to the nodes. Aggregates take the maximum in
 * strict mode and the sum otherwise.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeightedGraph {
    
    private final Project project;
    /**
     * The nodes and items are copied from the project at construction; later changes in the
     * project are not picked up.
     */
    private List<ModelNode> nodes = new ArrayList<ModelNode>();
    /**
     * Maps each node to its own scope first, followed by the other items in its scopes, in
     * item-list order.
     */
    private Map<ModelNode, List<Category3>> nodeItems = new HashMap<ModelNode, List<Category3>>();
    private List<Category3> items = new ArrayList<Category3>();
    /**
     * Computed from node.isInScope for each item, separately from nodeItems.
     */
    private Map<Category3, List<ModelNode>> itemNodes = new HashMap<Category3, List<ModelNode>>();
    
    /**
     * Arrays indexed by LayerName.getIndex with countEntries slots; filled at construction only
     * outside the standard edition.
     */
    private final Map<ModelNode, Effect[]> nodeValues = new HashMap<ModelNode, Effect[]>();
    /**
     * Maps each node to its per-column effects; filled at construction only in the standard
     * edition.
     */
    private final Map<ModelNode, CellMap> nodeColumnWeights = new HashMap<ModelNode, CellMap>();
    private final ColumnList columns;

    public WeightedGraph(Project project) {
        this.project = project;
        this.columns = project.getSessionStore();
        nodes.addAll(project.getPageManager().getNodes());
        items.addAll(project.getPageList());
        for (ModelNode node : nodes) {
            List<Category3> set = new ArrayList<Category3>();
            set.add(node.getScope());
            Set<Category3> scopes = node.getScopes();
            for (Category3 item : items) {
                // The node's own scope is already first, so it is skipped here to avoid a
                // duplicate.
                if (item != node.getScope())
                    if (scopes != null && scopes.contains(item))
                        set.add(item);
            }
            nodeItems.put(node, set);
        }
        for (Category3 item : items) {
            List<ModelNode> set = new ArrayList<ModelNode>();
            for (ModelNode node : nodes) {
                if (node.isInScope(item))
                    set.add(node);
            }
            itemNodes.put(item, set);
        }
        // Only one of the two value stores is filled, and applyValues reads the matching one.
        if (EditionInfo.isStandardEdition())
            fillColumnMaps();
        else
            fillValues();
    }

    private void fillValues() {
        int count = CatalogRegistry.countEntries();
        for (ModelNode node : nodes) {
            Effect[] values = new Effect[count];
            // For example, with three catalog entries each node gets slots 0 to 2, one per entry's
            // index.
            for (LayerName entry : CatalogRegistry.getEntries())
                values[entry.getIndex()] = node.getStyle(entry);
            nodeValues.put(node, values);
        }
    }
    
    private void fillColumnMaps() {
        int count = columns.size();
        for (ModelNode node : nodes) {
            CellMap values = new CellMap(columns);
            for (int i = 0; i < columns.size(); i++) {
                Context col = columns.get(i);
                values.set(col, node.getLinkValue(col));
            }
            nodeColumnWeights.put(node, values);
        }
    }
    
    /**
     * Both lists are rebuilt from the master lists, so they keep master order. For example, with
     * items [A, B, C] and a node holding [A, C], linking B gives [A, B, C].
     */
    public void link(ModelNode node, Category3 item) {
        List<Category3> allItems = nodeItems.get(node);
        List<Category3> itemNodesTemp = filterItems(allItems, item);
        nodeItems.put(node, itemNodesTemp);

        List<ModelNode> allNodes = itemNodes.get(item);
        List<ModelNode> itemNodesTemp2 = filterNodes(allNodes, node);
        itemNodes.put(item, itemNodesTemp2);
    }

    private List<ModelNode> filterNodes(List<ModelNode> allNodes, ModelNode node) {
        List<ModelNode> itemNodesTemp = new ArrayList<ModelNode>();
        for (ModelNode node2 : nodes) {
            if (node2 == node || allNodes.contains(node2))
                itemNodesTemp.add(node2);
        }
        return itemNodesTemp;
    }

    private List<Category3> filterItems(List<Category3> allItems, Category3 item) {
        List<Category3> itemNodesTemp = new ArrayList<Category3>();
        int flag = Category3.getFlag();
        for (Category3 item2 : items) {
            if (item2 == item || allItems.contains(item2))
                itemNodesTemp.add(item2);
            if (flag != 0) {
                return itemNodesTemp;
            }
        }
        return itemNodesTemp;
    }
    
    /**
     * A node's own scope can never be removed; any other link is removed from both maps.
     */
    public void unlink(ModelNode node, Category3 item) {
        if (node.getScope() == item)
            return;
        nodeItems.get(node).remove(item);
        itemNodes.get(item).remove(node);
    }
    
    public Project getProject() {
        return project;
    }
    
    public List<ModelNode> getNodes() {
        return nodes;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the graph.
     */
    public List<ModelNode> getNodesOf(Category3 item) {
        return itemNodes.get(item);
    }

    public List<Category3> getItems() {
        return items;
    }

    public List<Category3> getItemsOf(ModelNode node) {
        return nodeItems.get(node);
    }

    /**
     * Returns null when the node has no value array, which is the case in the standard edition
     * until setEffect creates one.
     */
    public Effect getEffect(ModelNode node, LayerName entry) {
        Effect[] values = nodeValues.get(node);
        if (values == null)
            return null;
        return values[entry.getIndex()];
    }

    public Measure2 getMeasureFor(Category3 item, LayerName entry) {
        return aggregate(entry, itemNodes.get(item));
    }

    /**
     * valueOrZero turns an empty measure into zero before it is wrapped.
     */
    public Weight resolve(Category3 item, LayerName entry) {
        return new Weight(Measure2.valueOrZero(getMeasureFor(item, entry)));
    }

    public Weight resolve(Context column) {
        return new Weight(Measure2.valueOrZero(getLinkMeasure(column)));
    }

    public Measure2 getMeasure(LayerName entry) {
        return aggregate(entry, nodes);
    }

    /**
     * Nodes whose value for the entry is AUTO are skipped. In strict mode the result is the
     * running Measure2.max, starting from EMPTY. Otherwise the raw values are added. For example,
     * values 2 and 3 give 3 in strict mode and 5 otherwise. A sum of exactly 0 returns EMPTY
     * instead of a zero measure.
     */
    private Measure2 aggregate(LayerName entry, List<ModelNode> nodes) {
        int flag = Category3.getFlag();
        if (project.isStrictMode()) {
            Measure2 value = Measure2.EMPTY;
            for (ModelNode node : nodes) {
                boolean auto = isAutoValue(node, entry);
			if (auto) {
			    if (flag == 0)
				continue;
			}
                Effect effect = getEffect(node, entry);
                if (effect != null)
                    value = Measure2.max(project, value, effect.value());
                if (flag != 0) {
			return value;
                }
            }
            return value;
        }
        double value = 0;
        for (ModelNode node : nodes) {
            boolean auto = isAutoValue(node, entry);
            if (flag != 0) {
        		break;
            }
		if (auto) {
		    if (flag == 0)
			continue;
		}
            Effect effect = getEffect(node, entry);
            if (effect != null)
                value += effect.value().getValue();
            if (flag != 0) {
			break;
            }
        }
        if (value == 0)
            return Measure2.EMPTY;
        return Measure2.fromValue(project, value);
    }
    
    /**
     * Ignored when the node cannot be modified; the value array is created on first use.
     */
    public void setEffect(ModelNode node, LayerName entry, Effect value) {
        if (!node.canModify())
            return;
        Effect[] values = nodeValues.get(node);
        if (values == null) {
            values = new Effect[CatalogRegistry.countEntries()];
            nodeValues.put(node, values);
        }
        values[entry.getIndex()] = value;
    }
    
    public void clearEffect(ModelNode node, LayerName entry) {
        if (!node.canModify())
            return;
        Effect[] values = nodeValues.get(node);
        if (values != null)
            values[entry.getIndex()] = null;
    }

    public Effect getLinkEffect(ModelNode node, Context column) {
        CellMap map = nodeColumnWeights.get(node);
        if (map == null)
            return null;
        Effect effect = map.get(column);
        return effect;
    }

    public Measure2 getLinkMeasure(Context column) {
        return aggregateLinks(column, nodes);
    }

    /**
     * Works like aggregate but reads per-column effects. The AUTO check uses the first catalog
     * entry, not the column.
     */
    private Measure2 aggregateLinks(Context column, List<ModelNode> nodes) {
        int flag = Category3.getFlag();
        if (project.isStrictMode()) {
            Measure2 value = Measure2.EMPTY;
            for (ModelNode node : nodes) {
                boolean auto = isAutoValue(node, CatalogRegistry.getFirstEntry());
			if (auto) {
			    if (flag == 0)
			    continue;
			}
                Effect effect = getLinkEffect(node, column);
                if (effect != null)
                    value = Measure2.max(project, value, effect.value());
                if (flag != 0) {
			break;
		    }
            }
            return value;
        }
        double value = 0;
        for (ModelNode node : nodes) {
		boolean auto = isAutoValue(node, CatalogRegistry.getFirstEntry());
		if (flag != 0) {
		    break;
		}
		if (auto) {
		    if (flag == 0)
			continue;
		}
		Effect effect = getLinkEffect(node, column);
		if (effect != null)
		    value += effect.value().getValue();
        }
        if (value == 0)
            return Measure2.EMPTY;
        return Measure2.fromValue(project, value);
    }
    
    public void setLinkEffect(ModelNode node, Context column, Effect value) {
        if (!node.canModify())
            return;
        // A null effect, or one with a null value, is treated as a clear request.
        if (value == null || value.value() == null) {
            clearLinkEffect(node, column);
            return;
        }
        CellMap map = nodeColumnWeights.get(node);
        if (map == null) {
            map = new CellMap(columns);
            nodeColumnWeights.put(node, map);
        }
        map.set(column, value);
    }
    
    public void clearLinkEffect(ModelNode node, Context column) {
        if (!node.canModify())
            return;
        CellMap map = nodeColumnWeights.get(node);
        if (map != null)
            map.set(column, null);
    }

    /**
     * Compares by identity with the shared Measure2.AUTO instance.
     */
    public boolean isAutoValue(ModelNode node, LayerName entry) {
        Effect effect = getEffect(node, entry);
        return effect != null && effect.value() == Measure2.AUTO;
    }

    /**
     * Refreshes the project, then gives every node its scope list. In the standard edition each
     * column either gets its effect or, when none is stored, a link filter. Otherwise each catalog
     * entry's style is set, and a stored null clears it.
     */
    public void applyValues() {
        project.refreshAll();
        int flag = Category3.getFlag();
        for (ModelNode node : nodes) {
            node.setScopes(nodeItems.get(node));
            if (EditionInfo.isStandardEdition()) {
		CellMap colValues = nodeColumnWeights.get(node);
                if (colValues == null)
                    return;
                List<Context> list = columns.getItems();
                for (Context col : list) {
                        Effect effect = colValues.get(col);
                        if (effect == null) {
                            node.addLinkFilter(col);
                        } else
                            node.setLinkEffect(col, effect);
                    if (flag != 0) {
			break;
		    }
                }
                continue;
            }
            Effect[] values = nodeValues.get(node);
            if (values == null)
                return;
            for (LayerName entry : CatalogRegistry.getEntries()) {
                Effect effect = values[entry.getIndex()];
		if (effect == null) {
		    // The cast selects the Effect overload of setStyle for the null argument.
		    node.setStyle(entry, (Effect) null);
		} else
		    node.setStyle(entry, effect);
		if (flag != 0) {
		    break;
		}
            }
        }
    }

}
