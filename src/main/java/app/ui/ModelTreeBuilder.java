/*
 * Builds the Swing tree model for the current project in one of several groupings, and returns a
 * root DefaultMutableTreeNode whose nodes each carry a TreeNodeData user object. buildTree first
 * asks the project's EntryStore to recompute and then dispatches on the TreeGrouping. The layer
 * grouping walks layers down to assets. The three zone groupings list the scenarios of one
 * ScenarioGroup together with their related assets. The threat grouping lists categories with the
 * asset bindings that match them. assetNode is shared by the layer and zone paths and recurses
 * into grouped sub-assets, and many loops stop early depending on whether Flags.getLimit or
 * Flags.getAltLimit is zero.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Static factory for building the model tree structures.
 * Each grouping mode (by layer, by zone kind, by threat) produces
 * a different DefaultMutableTreeNode hierarchy.
 */
public class ModelTreeBuilder {

	/**
	 * recompute is called on the same EntryStore that assetNode and threatNode later query through
	 * findEntry, and it runs before any branch is taken. A grouping value with no case of its own
	 * falls back to the layer tree, just like BY_LAYERS. A null grouping throws
	 * NullPointerException at the switch.
	 */
	public static DefaultMutableTreeNode buildTree(Project context,
	                                                TreeGrouping grouping) {
		EntryStore reportService = context.getReportService();
		reportService.recompute();

		switch (grouping) {
			case BY_LAYERS:
				return assetTree(context.getPageManager());
			case BY_LOG_ZONES:
				return zoneKindNode(context, LayerType.LOG);
			case BY_PHYS_ZONES:
				return zoneKindNode(context, LayerType.PHYS);
			case BY_TEMPEST_ZONES:
				return zoneKindNode(context, LayerType.TEMPEST);
			case BY_THREATS:
				return threatTree(context);
			default:
				return assetTree(context.getPageManager());
		}
	}

	/**
	 * Build asset tree: root -> layers -> assets.
	 */
	private static DefaultMutableTreeNode assetTree(Folder layerManager) {
		// With a zero limit the loop returns the root before adding any layer, so the result is a
		// root with no children. Otherwise each layer from getGroups gets one child node, in
		// order.
		int mode = Flags.getLimit();
		DefaultMutableTreeNode root = TreeNodeData.assetTreeNode(layerManager);

		for (Category5 layer : layerManager.getGroups()) {
			if (mode == 0) return root;
			root.add(layerNode(layer));
			if (mode == 0) return root;
		}
		return root;
	}

	/**
	 * Only assets whose isNotLast is true are added, and null results from assetNode are skipped.
	 * Assets with children are kept here, unlike in scenarioNode.
	 */
	private static MutableTreeNode layerNode(Category5 layer) {
		int mode = Flags.getLimit();
		DefaultMutableTreeNode node = TreeNodeData.layerNode(layer);

		for (ModelNode asset : layer.getNodes()) {
			if (asset.isNotLast()) {
				MutableTreeNode assetNode = assetNode(asset);
				if (assetNode != null) node.add(assetNode);
			}
			// With a zero limit the loop ends after the first asset has been inspected, whether or
			// not that asset was added.
			if (mode == 0) break;
		}
		return node;
	}

	/**
	 * Build zone kind tree: root -> scenarios of this kind -> related assets.
	 */
	private static DefaultMutableTreeNode zoneKindNode(Project context,
	                                                    LayerType kind) {
		DefaultMutableTreeNode node = TreeNodeData.zoneKindNode(kind);

		// With a zero limit the kind node comes back before any scenario is added. Otherwise it
		// gets one child per scenario of the group that zoneOf(kind) returns.
		int mode = Flags.getLimit();
		ScenarioGroup zone = context.zoneOf(kind);
		for (Scenario scenario : zone.getScenarios()) {
			if (mode == 0) return node;
			node.add(scenarioNode(scenario));
			if (mode == 0) break;
		}
		return node;
	}

	private static MutableTreeNode scenarioNode(Scenario scenario) {
		int mode = Flags.getLimit();
		DefaultMutableTreeNode node = TreeNodeData.scenarioNode(scenario);

		for (ModelNode asset : scenario.findRelatedItems()) {
			// Related assets that have children are left out, so only ungrouped assets appear
			// under a scenario.
			if (asset.isNotLast() && !asset.hasChildren()) {
				MutableTreeNode assetNode = assetNode(asset);
				if (assetNode != null) node.add(assetNode);
			}
			if (mode == 0) break;
		}
		return node;
	}

	/**
	 * Build asset node with its threat bindings, controls, and detail children.
	 */
	private static MutableTreeNode assetNode(ModelNode asset) {
		// The project is taken from the asset itself, which lets this method recurse into child
		// assets without a project being passed in.
		Project context = asset.context;
		EntryStore reportService = context.getReportService();
		// This method reads the alternate limit and, unlike the others, runs fully only while it
		// is zero. A non-zero value skips the zone threats, adds the children of the first
		// category only, and then skips the slot, control and sub-asset sections.
		int mode = Flags.getAltLimit();
		DefaultMutableTreeNode node = TreeNodeData.assetNode(asset);

		// Add threat bindings for this asset
		for (Category category : context.getCategories()) {
			// direct is kept out of bindings and passed on separately, so addThreatChildren places
			// it ahead of the zone and link bindings.
			RowBinding direct = reportService.findEntry(asset, category);
			// A fresh list for each category keeps the bindings of one category out of the next.
			List<RowBinding> bindings = new ArrayList<RowBinding>();

			for (LayerType zone : LayerType.values()) {
				if (mode != 0) break;
				collectZoneThreats(zone, bindings, asset, category);
			}
			collectControls(bindings, asset, category);

			addThreatChildren(node, category, direct, bindings);
			if (mode != 0) break;
		}

		// Add L/P/D slot children
		if (TypeRegistry.count() > 0) {
			SnapshotStore dataService = context.getAlertService();
			Collection<Category> slots = dataService.getSlotsFor(asset);
			for (Category cat : TypeRegistry.getAllTypes()) {
				if (mode != 0) break;
				if (slots.contains(cat)) {
					RowBinding slot = dataService.getOrCreateHandle(asset, cat);
					// node is reassigned from appendChild. Here it is never null, because
					// TreeNodeData.assetNode always returns a new node, so the leaf-creating
					// branch of appendChild is not taken.
					node = appendChild(asset, node, TreeNodeData.assetThreatNode(slot));
				}
			}
		}

		// Add control children
		if (EditionInfo.isBasicEdition()) {
			List<Binding> controls = context.getClipboard().controlsOf(asset);
			if (controls != null) {
				for (Binding ctrl : controls) {
					if (mode != 0) break;
					if (ctrl.isActive()) {
						node = appendChild(asset, node, TreeNodeData.controlNode(ctrl));
					}
				}
			}
		}

		// Add sub-asset children (grouped assets)
		for (ModelNode child : asset.getChildren()) {
			if (mode != 0) break;
			if (child.isNotLast()) {
				// Each qualifying child gets its full subtree from this same method, so the
				// nesting in the tree follows the asset grouping.
				node = appendChild(asset, node, assetNode(child));
			}
		}
		return node;
	}

	/**
	 * Build threat tree: root -> categories -> assets that have that threat.
	 */
	private static DefaultMutableTreeNode threatTree(Project context) {
		DefaultMutableTreeNode node = TreeNodeData.threatTreeNode();
		// A non-zero alternate limit returns the first category's node itself in place of the
		// root. Otherwise a category whose threatNode is null, meaning no asset contributed, is
		// left out.
		int mode = Flags.getAltLimit();
		for (Category category : context.getCategories()) {
			DefaultMutableTreeNode catNode = threatNode(context, category);
			if (mode != 0) return catNode;
			if (catNode != null) node.add(catNode);
			if (mode != 0) break;
		}
		return node;
	}

	/**
	 * Build threat node: category -> assets affected by this threat,
	 * or null if no asset is affected.
	 */
	private static DefaultMutableTreeNode threatNode(Project context,
	                                                  Category category) {
		EntryStore reportService = context.getReportService();
		// categoryNode is created lazily, on the first asset that contributes, which is why null
		// means that nothing matched.
		DefaultMutableTreeNode categoryNode = null;
		int mode = Flags.getLimit();

		for (ModelNode asset : context.getPageManager().getAllItems()) {
			// With a non-zero limit, checked assets are skipped and only assets without children
			// are considered. With a zero limit every asset passes both tests.
			if (asset.isChecked() && mode != 0) continue;
			if (!asset.hasChildren() || mode == 0) {
				List<RowBinding> bindings = new ArrayList<RowBinding>();

				RowBinding direct = reportService.findEntry(asset, category);
				if (direct != null) bindings.add(direct);

				for (LayerType zone : LayerType.values()) {
					if (mode == 0) break;
					collectZoneThreats(zone, bindings, asset, category);
				}

				// With a zero limit the first asset from getAllItems ends the loop. The category
				// node is created even when that asset has no binding, and it gets at most the
				// asset's direct binding as a leaf.
				if (!bindings.isEmpty() || mode == 0) {
					if (categoryNode == null)
						categoryNode = TreeNodeData.threatNode(category);

					for (RowBinding bind : bindings) {
						categoryNode.add(TreeNodeData.assetThreatLeafNode(bind));
						if (mode == 0) break;
					}

					if (mode == 0) break;
				}
			}
		}
		return categoryNode;
	}

	private static void collectZoneThreats(LayerType zone,
	                                        List<RowBinding> bindings,
	                                        ModelNode asset, Category category) {
		// The bindings are appended to the caller's list only when the project has a channel for
		// this zone, so callers gather the bindings of every LayerType into one list.
		Project context = asset.context;
		Flags3 renderer = context.getRenderer();
		if (context.hasChannel(zone)) {
			bindings.addAll(renderer.bindingsFor(zone, asset, category));
		}
	}

	private static void collectControls(List<RowBinding> bindings,
	                                     ModelNode asset, Category category) {
		int mode = Flags.getLimit();
		Project context = asset.context;
		// Each link whose kind equals the asset and whose role equals the category adds a new
		// RowBinding. An exception from one link, such as a NullPointerException from a null
		// getKind, is swallowed so that the scan goes on. A zero limit stops after the first link.
		for (Node2 link : context.getLayoutEngine().getLinks()) {
			try {
				if (link.getKind().equals(asset)) {
					if (link.getRole().equals(category)) {
						bindings.add(new RowBinding(link.getKind(), link.getRole()));
					}
				}
			} catch (Exception e) {
				// a failing link is skipped
			}
			if (mode == 0) break;
		}
	}

	private static void addThreatChildren(DefaultMutableTreeNode parent,
	                                       Category category,
	                                       RowBinding direct,
	                                       List<RowBinding> bindings) {
		// direct is added first when it is present. A null or empty list adds nothing more, and a
		// zero limit adds only the first entry of the list.
		int mode = Flags.getLimit();
		if (direct != null) {
			parent.add(TreeNodeData.assetThreatNode(direct));
		}
		if (bindings != null && !bindings.isEmpty()) {
			for (RowBinding bind : bindings) {
				parent.add(TreeNodeData.assetThreatNode(bind));
				if (mode == 0) break;
			}
		}
	}

	private static DefaultMutableTreeNode appendChild(ModelNode asset,
	                                                   DefaultMutableTreeNode parent,
	                                                   MutableTreeNode child) {
		// The returned parent must be assigned back by the caller. A null child changes nothing,
		// and a null parent is replaced by a new leaf node for the asset before the child is
		// added.
		if (child != null) {
			if (parent == null) parent = TreeNodeData.assetLeafNode(asset);
			parent.add(child);
		}
		return parent;
	}
}
