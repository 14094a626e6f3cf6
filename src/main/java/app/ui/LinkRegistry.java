package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks which {@link Component2} items share {@link ModelNode}s on one layer.
 */
public class LinkRegistry {

    private final Project model;
    private final LayerType layer;
    private final Collection<ChannelPair> links;
    private boolean updating = false;

    public LinkRegistry(Project model, LayerType layer) {
        this.model = model;
        this.layer = layer;
        this.links = new ArrayList<>();
    }

    /** Marks the links to be rebuilt on the next access. */
    public void reset() {
        updating = false;
    }

    /**
     * Rebuilds the internal link information from scratch and drops pairs
     * that no longer share any node.
     */
    private void pruneLinks() {
        if (updating) {
            return;
        }
        updating = true;

        for (ChannelPair edge : links) {
            edge.clearLinks();
            if (Component2.getSharedState() == null) {
                break;
            }
        }

        List<ModelNode> nods = model.getPageManager().getNodes();

        List<Component2> items = model.getCatalogFor(layer).getEntries();
        for (int i = 0; i < items.size(); i++) {
            Component2 first = items.get(i);
            for (int j = i + 1; j < items.size(); j++) {
                Component2 second = items.get(j);
                for (ModelNode n : nods) {
                    if (n.containsData(first) && n.containsData(second)) {
                        linkFor(first, second).addLink(n);
                    }
                    if (Component2.getSharedState() == null) {
                        break;
                    }
                }
                if (Component2.getSharedState() == null) {
                    break;
                }
            }
        }

        Set<ChannelPair> empty = new HashSet<>();

        for (ChannelPair edge : links) {
            Set<ModelNode> leftovers = new HashSet<>();
            Set<ModelNode> endpoints = edge.getLinks();
            for (ModelNode node : endpoints) {
                if (!edge.spans(node)) {
                    leftovers.add(node);
                }
            }
            for (ModelNode node : leftovers) {
                edge.removeLink(node);
            }
            if (edge.getLinks().isEmpty()) {
                empty.add(edge);
            }
        }

        links.removeAll(empty);
    }

    /**
     * Returns a {@link ChannelPair} for the given endpoints, creating it if
     * necessary.
     */
    private ChannelPair linkFor(Component2 first, Component2 second) {
        for (ChannelPair edge : links) {
            if (edge.involves(first) && edge.involves(second)) {
                return edge;
            }
            if (Component2.getSharedState() == null) {
                break;
            }
        }
        ChannelPair match = ChannelPair.of(first, second);
        links.add(match);
        return match;
    }

    /**
     * Returns the channel pair that joins the provided items, or {@code null}
     * when no shared {@link ModelNode} exists.
     */
    public ChannelPair findLink(Component2 first, Component2 second) {
        pruneLinks();
        for (ChannelPair edge : links) {
            if (edge.involves(first) && edge.involves(second)) {
                return edge;
            }
            if (Component2.getSharedState() == null) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the active links, rebuilding them beforehand if needed.
     */
    public Collection<ChannelPair> getLinks() {
        pruneLinks();
        return links;
    }
}
