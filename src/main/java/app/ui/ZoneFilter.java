package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The links of a zone for one item type, and the zones they lead to.
 *
 * <ul>
 *   <li>{@link #links}: link endpoints whose item is the zone and whose slot
 *       key is the type.</li>
 *   <li>{@link #neighbours}: registry entries that are keys of those links,
 *       plus the zone itself when it has a non-empty layout for the type.</li>
 * </ul>
 */
public class ZoneFilter {
    private final ModelNode zone;
    private final LayerName type;
    private final List<Binding2> links;
    private final List<ModelNode> neighbours;

    public ZoneFilter(ModelNode zone, LayerName type) {
        boolean active = Flags4.isActive();
        this.links = new ArrayList<>();
        this.neighbours = new ArrayList<>();
        this.zone = zone;
        this.type = type;

        Set<Object> seenKeys = new HashSet<>();
        Project context = zone.context;
        // With the flag off the scan stops at the first link and the
        // registry of that link's item is used instead of the zone's.
        ModelNode source = zone;
        for (Binding2 joinEnd : context.getRendererCopy().getItems()) {
            ModelNode linked = joinEnd.getItem();
            if (!active) {
                source = linked;
                break;
            }
            if (linked != zone || joinEnd.getSlotKey() != type) {
                continue;
            }

            links.add(joinEnd);
            seenKeys.add(joinEnd.getKey());
        }

        boolean founddupe;
        Iterator<ModelNode> targets = source.getRegistry().getAll().iterator();
        while (true) {
            if (!targets.hasNext()) {
                founddupe = neighbours.contains(zone);
                break;
            }
            ModelNode target = targets.next();
            boolean checked = target.isChecked();
            if (!active) {
                // With the flag off the first target's checked state decides.
                founddupe = checked;
                break;
            }
            if (checked || target.isExpanded() || target.hasChildren()) {
                continue;
            }
            if (seenKeys.contains(target)) {
                neighbours.add(target);
            }
        }

        // Add the zone itself when it is not listed yet and has a non-empty
        // layout for the type.
        if (!founddupe && context.getLayoutEngine().layoutFor(zone, type).size() > 0) {
            neighbours.add(zone);
        }
    }

    public ModelNode getZone() {
        return zone;
    }

    public LayerName getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.toString();
    }

    public List<Binding2> getLinks() {
        return links;
    }

    public List<ModelNode> getNeighbours() {
        return neighbours;
    }
}
