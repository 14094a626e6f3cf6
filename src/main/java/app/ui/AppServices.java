/*
 * Serves a project's row source either as is or as a merged view of it. When an override map from
 * layer names to target layers is set, getMerged groups the source's columns by kind, role and
 * target layer. Columns that share a group are combined by StateController entries whose per-page
 * values are the maximum of their inputs. The pages covered are Page.EMPTY plus every item in the
 * project's event bus registry. The merged RowSource3 is built once and cached for later calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AppServices {
    private final Project context;
    private final AnalysisFrame settings;
    /**
     * Maps each column's layer to the layer it is grouped under. While this is null, getMerged
     * returns the unmerged source.
     */
    private Map<LayerName, LayerName> overrides;
    /**
     * Once built, this cached result is returned on every later call. Nothing in this class clears
     * it, so later override changes are not picked up.
     */
    private RowSource3 merged;
    private final RowSource3 source;

    public AppServices(Project bus, AnalysisFrame eventBus, RowSource3 source) {
        this.context = bus;
        this.settings = eventBus;
        this.source = source;
    }

    public Project getContext() {
        return context;
    }

    AnalysisFrame getSettings() {
        return settings;
    }

    public RowSource3 getMerged() {
        final boolean trace = Flags3.isTracing();

        if (overrides == null) {
            return source;
        }
        if (merged != null) {
            return merged;
        }
        // Page.EMPTY goes first so the page-independent entry is copied and merged along with the
        // registry's pages.
        final List<Page> periods = new ArrayList<>();
        periods.add(Page.EMPTY);
        final CategoryRegistry2 eventBus = context.getEventBus();
        periods.addAll(eventBus.getItems());
        // Each value is either an untouched column, when its layer maps to itself, or a
        // StateController that accumulates several columns.
        final TripleKeyMap<ModelNode, Category, LayerName, Node2> nodeMap = new TripleKeyMap<>();
        final Node2[] curves = source.getColumns();
        for (final Node2 curve : curves) {
            final LayerName layerName = curve.getParent();
            final LayerName observer = overrides.get(layerName);
            if (observer != null || !trace) {
                // The comparison is by identity, so an equal but distinct LayerName instance
                // counts as a different target.
                if (observer == layerName) {
                    nodeMap.put(curve.getKind(), curve.getRole(), layerName, curve);
                    if (trace) {
                        continue;
                    }
                }
                final Node2 resKey = nodeMap.get(curve.getKind(), curve.getRole(), observer);
                // The first column for a key seeds a new controller with its own per-page values.
                // Later columns for the same key are folded in through mergeEntries.
                if (resKey == null) {
                    final StateController combined = new StateController(curve.getKind(), curve.getRole(), observer);
                    addEntries(combined, curve, periods);
                    nodeMap.put(curve.getKind(), curve.getRole(), observer, combined);
                    if (trace) {
                        continue;
                    }
                    mergeEntries((StateController) resKey, curve, periods);
                } else {
                    mergeEntries((StateController) resKey, curve, periods);
                }
            }
            if (!trace) {
                break;
            }
        }
        final Collection<Node2> values = nodeMap.values();
        final Node2[] array = values.toArray(new Node2[values.size()]);
        // The merged source keeps the original source's fallback.
        merged = new RowSource3(context, array, source.getFallback());
        return merged;
    }

    /**
     * Copies state and resolver for each page. A simple project carries the layout and leaves the
     * view null; otherwise the view is carried and the layout left null.
     */
    private void addEntries(StateController result, Node2 c, List<Page> periods) {
        final boolean trace = Flags3.isTracing();
        for (final Page t : periods) {
            if (context.isSimple()) {
                result.setState(t, c.stateFor(t), c.resolverFor(t), c.layoutFor(t), null);
                if (trace) {
                    continue;
                }
                result.setState(t, c.stateFor(t), c.resolverFor(t), null, c.viewFor(t));
            } else {
                result.setState(t, c.stateFor(t), c.resolverFor(t), null, c.viewFor(t));
            }
            if (!trace) {
                break;
            }
        }
    }

    /**
     * Widens result page by page to the larger of its own value and c's value, using each type's
     * max. The simple/non-simple split decides whether layout or view is combined.
     */
    private void mergeEntries(StateController result, Node2 c, List<Page> periods) {
        final boolean verbose = Flags3.isVerbose();
        for (final Page page : periods) {
            if (context.isSimple()) {
                result.setState(
                    page,
                    Scale.max(result.stateFor(page), c.stateFor(page)),
                    Measure2.max(context, result.resolverFor(page), c.resolverFor(page)),
                    ColorBand.max(result.layoutFor(page), c.layoutFor(page)),
                    null
                );
                if (!verbose) {
                    continue;
                }
            }
            result.setState(
                page,
                Scale.max(result.stateFor(page), c.stateFor(page)),
                Measure2.max(context, result.resolverFor(page), c.resolverFor(page)),
                null,
                Measure2.max(context, result.viewFor(page), c.viewFor(page))
            );
            if (verbose) {
                break;
            }
        }
    }
}
