/*
 * Builds a JSON response describing one document's tree of nodes for a plane. fillTree resolves
 * the owner, the document and the page, and stops early when any of them is missing or rejected.
 * It then picks the keys to report: the subkeys of a chosen major entry when a name table exists,
 * otherwise every node. It widens those keys with ancestors and eligible children and writes a
 * fixed field list. Finally it emits one map per selected node, in document order. Listed nodes
 * get an expected rating and coverage score; the others get nulls for those two fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeExporter2 {

	public static void fillTree(
		Project ctx,
		Map<String,String> queryParams,
		JsonNode response,
		JsonNode plane
	) {
		Category3 owner = ConfigUtil.findOwner(ctx, plane);
		// Without an owner the response is left unchanged.
		if (owner == null) return;

		DocumentModel doc = Destinations.loadDocument(ctx, plane.getString(strings[10]));
		if (ConfigUtil.rejectDocument(queryParams, response, doc, strings[12])) return;

		String tableSet = doc.getName();
		Page exportPage = ConfigUtil.findPage(ctx, plane);
		if (ConfigUtil.rejectPage(queryParams, response, exportPage, strings[21])) return;

		String selectedMajor = plane.getString(strings[2]);
		// The plane's selection counts only when the document's name has a table and the selection
		// is non-empty; otherwise major stays null.
		String major = (Names.hasTable(tableSet) && !selectedMajor.isEmpty()) ? selectedMajor : null;

		List<String> planePlayerOrder;
		if (major == null) {
			planePlayerOrder = new ArrayList<>();
			for (TreeNode3 node : doc.getNodes()) {
				planePlayerOrder.add(node.getKey());
			}
		} else {
			planePlayerOrder = Names.getSubKeys(tableSet, major);
		}

		Canvas renderPage = Canvas.create(owner, doc);
		MethodAnalysis classPlanes = new MethodAnalysis(renderPage);

		JsonNode planeFields = JsonNode.createList();
		planeFields.add((Object) strings[1]);
		planeFields.add((Object) strings[16]);
		planeFields.add((Object) strings[14]);
		// The empty entry matches the empty key under which each node map stores its exclusion
		// flag.
		planeFields.add((Object) "");
		planeFields.add((Object) strings[3]);
		planeFields.add((Object) strings[23]);
		planeFields.add((Object) strings[11]);
		planeFields.add((Object) strings[18]);
		planeFields.add((Object) strings[6]);
		planeFields.add((Object) strings[5]);
		response.put(strings[15], planeFields);

		// Each listed node, its ancestors and the eligible children of the listed node are selected.
		Set<String> selectedKeys = new HashSet<>();
		for (String majorKey : planePlayerOrder) {
			TreeNode3 majorNode = doc.findNode(majorKey);
			TreeNode3 node = majorNode;
			// A key that findNode cannot resolve gives a null start node, so it adds nothing.
			while (node != null) {
				selectedKeys.add(node.getKey());
				collectNames(selectedKeys, majorNode);
				node = node.getParent();
			}
		}

		JsonNode items = JsonNode.createList();
		// Output follows the document's node order, not the order of planePlayerOrder.
		for (TreeNode3 node : doc.getNodes()) {
			if (selectedKeys.contains(node.getKey())) {
				// Only keys from planePlayerOrder get the rating lookup; ancestors and children
				// added during selection use the plain variant.
				if (!planePlayerOrder.contains(node.getKey())) {
					items.add(nodeInfo(node, classPlanes, exportPage));
				} else {
					items.add(nodeInfoWithSource(node, classPlanes, exportPage, major));
				}
			}
		}
		response.put(strings[4], items);
	}

	private static void collectNames(Set<String> out, TreeNode3 method) {
		// Only direct children are added, never deeper descendants, and disabled or excluded
		// children are skipped.
		for (TreeNode3 child : method.getChildren()) {
			if (child.isEnabled() && !isExcluded(child)) {
				out.add(child.getKey());
			}
		}
	}

	private static JsonNode nodeInfoWithSource(
		TreeNode3 item,
		MethodAnalysis planeMap,
		Page exportPage,
		String major
	) {
		JsonNode node = JsonNode.createMap();
		node.put(strings[19], item.getDepth());
		node.put(strings[13], (Object) item.getKey());
		node.put(strings[17], (Object) item.getLabel());
		node.put("", isExcluded(item));

		Result available = item.evaluate(planeMap, exportPage);
		node.put(strings[8], (Object) available.getStatus().getValue());

		// Any exception from the table lookup or the scoring stores null in both fields, so the
		// node is still reported.
		try {
			Rating expectedMax = Names
				.getTable(planeMap.getDocument().getName())
				.getMode(major, item.getKey());
			node.put(strings[20], expectedMax);
			node.put(strings[24], coverageScore(available, expectedMax));
		} catch (Exception e) {
			node.put(strings[20], (Object) null);
			node.put(strings[24], (Object) null);
		}

		node.put(strings[7], planeMap.isIncluded(item));
		// True for any selection state other than NONE.
		node.put(strings[9], planeMap.getSelection(item) != SelectionState2.NONE);
		node.put(strings[0], !planeMap.getIssues(item).isEmpty());
		return node;
	}

	private static JsonNode nodeInfo(
		TreeNode3 item,
		MethodAnalysis classPlanes,
		Page exportPage
	) {
		JsonNode node = JsonNode.createMap();
		node.put(strings[19], item.getDepth());
		node.put(strings[13], (Object) item.getKey());
		node.put(strings[17], (Object) item.getLabel());
		node.put("", isExcluded(item));

		Result available = item.evaluate(classPlanes, exportPage);
		node.put(strings[8], (Object) available.getStatus().getValue());
		node.put(strings[20], (Object) null);
		node.put(strings[24], (Object) null);
		node.put(strings[7], classPlanes.isIncluded(item));
		node.put(strings[9], classPlanes.getSelection(item) != SelectionState2.NONE);
		node.put(strings[0], !classPlanes.getIssues(item).isEmpty());
		return node;
	}

	private static boolean isExcluded(TreeNode3 node) {
		// Both conditions must hold: the owner's name matches a fixed string ignoring case, and
		// the key passes Checker2.isRClass.
		return node.getOwner().getName().equalsIgnoreCase(strings[22]) &&
			Checker2.isRClass(node.getKey());
	}

	// Percentage of the expected weight reached by the average of the two ratings, capped at 100.
	private static int coverageScore(Result available, Rating expectedMax) {
		int expected = levelWeight(expectedMax);
		// A zero expected weight scores 100 and also avoids dividing by zero.
		if (expected == 0) return 100;

		double actual = (
			levelWeight(available.getPrimaryRating()) +
			levelWeight(available.getSecondaryRating())
		) / 2.0;
		if (actual >= expected) return 100;

		// The result is truncated toward zero. For example, an expected L4 gives 4, and ratings L3
		// and L2 average 2.5, so 2.5 × 100 / 4 = 62.5 becomes 62.
		return (int) (actual * 100.0 / expected);
	}

	private static int levelWeight(Rating level) {
		// L0 and any other constant weigh 0, so they lower the average like a missing rating.
		return switch (level) {
			case L5 -> 5;
			case L4 -> 4;
			case L3 -> 3;
			case L2 -> 2;
			case L1 -> 1;
			case L0 -> 0;
			default -> 0;
		};
	}

	private static final String[] strings = {
		"f3efe3fc",
		"ccde8f4a",
		"3fcb56ca",
		"6f69a1c6",
		"f919ee08",
		"766eff0a",
		"fd1a03a",
		"a0eb9bc5",
		"af7fb22f",
		"6daf9f3f",
		"a4db0cb2",
		"f5a9f3f0",
		"3bbd2796",
		"11196ed7",
		"9c235f16",
		"ddadb767",
		"2b8cbf81",
		"1a126c48",
		"a9f1c237",
		"fd521cc5",
		"c3afc4d0",
		"473a4296",
		"6ffcf22",
		"9b09ce3b",
		"cc77aa86",
	};

}
