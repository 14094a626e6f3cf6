package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes {@link ItemRating}s for items of a {@link RuleTree} and for rows
 * written to a {@link Formatter}.
 *
 * Forward pass (implemented in {@link #propagateBounds}): descends the tree from the
 * root item to the leaves. At each level the {@link NodeSet} is narrowed by the
 * {@link Condition} attached to that level, if any. Each leaf is rated and the
 * {@link ItemRating} is recorded in the provided {@link RuleTree}.
 *
 * Backward pass (implemented in {@link #collectImpacts}): ascends back up the tree.
 * The ratings of all children of a group are combined with {@link ItemRating#max}
 * and recorded for the group.
 */
public class RuleImpactCalculator {

	private static final String[] STRINGS;

	// The string table is stored in encoded parts; each part is XOR-decoded when the class loads.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0002';
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + partLength), 45);
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Entry point. Populates {@code tree} with ratings for the items reachable
	 * from {@code root} on the basis of the supplied node set.
	 *
	 * @param tree    the tree to write ratings into
	 * @param root    the entry point of the evaluation; walked top-down then bottom-up
	 * @param set     the set of nodes under consideration, used to evaluate conditions
	 * @param ribbon  the color range used where no condition narrows the set
	 */
	public static void computeImpacts(RuleTree tree, Item2 root, NodeSet set, ColorRange ribbon) {
		// Color range in effect at each item reached by the forward pass
		Map<Item2, ColorRange> strengthMap = new HashMap<>();

		// Forward pass: push condition-narrowed sets down the tree toward the leaves
		propagateBounds(tree, root, set, ribbon, 0.5, strengthMap);

		// Backward pass: combine the children's ratings into each parent
		collectImpacts(tree, root, strengthMap);
	}

	/**
	 * Forward pass: descends the tree from {@code item}, narrowing the active
	 * {@link NodeSet} via any {@link Condition} on the current item before recursing.
	 * Each leaf is rated via {@link ItemRating#create}.
	 *
	 * @param tree            the live accumulation structure; ratings are stored here
	 * @param item            the current item being examined
	 * @param set             the node set as narrowed by ancestors above this item
	 * @param ribbon          the color range in effect above this item
	 * @param bracketFraction fraction used when the item has no condition
	 * @param strengthMap     receives the color range in effect at each reached item
	 */
	private static void propagateBounds(RuleTree tree, Item2 item, NodeSet set, ColorRange ribbon,
			double bracketFraction, Map<Item2, ColorRange> strengthMap) {
		if (item.isDisabled()) {
			return;
		}
		if ((item instanceof ReferenceNode)) {
			return;
		}
		if (set.isEmpty()) {
			return;
		}
		double fraction = bracketFraction;
		// Apply any condition at this level to narrow the working set
		// before passing it down to children or rating a leaf.
		Condition condition = item.getCondition();
		if (null != condition) {
			// work on a copy so the caller's set is left unchanged
			set = new NodeSet(set);
			fraction = condition.measure(tree.getKey(), set);
			ribbon = ColorRangeFactory.fromLevels(set);
			item.setConditionType(condition.getType());
		}
		if (fraction < 0) {
			return;
		}

		strengthMap.put(item, ribbon);

		// An empty set at this depth means every candidate was filtered out
		if (set.isEmpty()) {
			return;
		}
		if (item.isGroup()) {
			// Children get the narrowed set, but the fraction passed in by the caller.
			for (Item2 child : item.getChildren()) {
				propagateBounds(tree, child, set, ribbon, bracketFraction, strengthMap);
			}
			return;
		}
		int weight = item.rankFor(ribbon.getLevel() / 100);
		ItemRating impact;
		// ADM items that are not exempt count for half
		if ((RiskKind.ADM == item.getRiskKind()) && !(item.isExempt())) {
			impact = ItemRating.create(item.getCause(), item.getEffect(),
					fraction / 2.0, weight);
		}
		else {
			impact = ItemRating.create(item.getCause(), item.getEffect(),
					fraction, weight);
		}
		if (null != item.getDecay()) {
			impact.applyDecay(item.getDecay());
		}
		tree.addRating(item, impact);
	}

	/**
	 * Backward pass: ascends from the leaves toward the root. A rating already
	 * stored in {@code tree} is returned as-is. For groups the ratings of all
	 * children are combined via {@link ItemRating#max}. Returns {@code null} for
	 * items that have no rating.
	 *
	 * @param tree      the live accumulation structure; parent ratings are written here
	 * @param item      the subtree root to aggregate from
	 * @param impactMap populated by {@link #propagateBounds}
	 * @return the combined rating of this subtree, or {@code null} if none
	 */
	private static ItemRating collectImpacts(RuleTree tree, Item2 item, Map<Item2, ColorRange> impactMap) {
		if (null != tree.lookup(item)) {
			return tree.lookup(item);
		}
		if ((item instanceof ReferenceNode)) {
			ReferenceNode refItem = (ReferenceNode) item;
			item = refItem.resolve();
			if (null == item) {
				return null;
			}
			return collectImpacts(tree, item, impactMap);
		}
		item.getCondition();
		ItemRating impact = null;
		boolean isGroup = item.isGroup();
		if (isGroup) {
			ItemRating strength;
			for (Item2 child : item.getChildren()) {
				strength = collectImpacts(tree, child, impactMap);
				impact = ItemRating.max(impact, strength);
			}
		}
		else {
			impact = tree.lookup(item);
		}
		if (null == impact) {
			return null;
		}
		if (item.getStatus() == 3) {
			return null;
		}
		ColorRange strength = impactMap.get(item);
		if (null == strength) {
			strength = ColorRange.ZERO;
		}
		// Apply decay if this item has one
		if (null != item.getDecay()) {
			impact.applyDecay(item.getDecay());
		}
		tree.addRating(item, impact);
		return impact;
	}

	/**
	 * Evaluates a {@link TreeNode3} against {@code set} and writes the resulting
	 * rating into {@code returnMap}.
	 *
	 * @param returnMap receives the ratings
	 * @param item      the row to evaluate
	 * @param set       the node set used to rate this row
	 * @param ribbon    the base risk fraction
	 * @param effect    the options passed to the row's predicate
	 * @return the computed rating, or {@code null} if the row is ineligible or unscored
	 */
	public static ItemRating computeLeafImpact(Formatter returnMap, TreeNode3 item, NodeSet set, double ribbon, ScopedOptions effect) {
		if (item.isDisabled()) {
			return (null);
		}
		if (item.isHidden()) {
			return (null);
		}
		if (item.getStatus() == 3) {
			return (null);
		}
		if (set.isEmpty()) {
			return (null);
		}
		// Rows whose type is a group are evaluated by computeGroupImpact
		if (item.getKind().isGroup()) {
			return (computeGroupImpact(returnMap, item, set, ribbon, effect));
		}
		return (computeLeafImpactInner(returnMap, item, set, ribbon, effect));
	}

	private static ItemRating computeLeafImpactInner(Formatter returnMap, TreeNode3 item, NodeSet set, double ribbon, ScopedOptions effect) {
		Item2 field = item.getNode();
		if (null != field) {
			return (returnMap.lookupItem(field));
		}
		if (item.isReference()) {
			return (returnMap.findRating(((ReferenceLink) item).getTarget()));
		}
		ItemRating impact = null;
		if (item.hasChildren()) {
			ItemRating strength;
			for (TreeNode3 child : item.getChildren()) {
				strength = computeLeafImpact(returnMap, child, set, ribbon, effect);
				impact = ItemRating.max(impact, strength);
			}
		}
		else {
			ColorRange lookup = ColorRangeFactory.fromLevels(set);
			double riskLeast = ribbon * (lookup.getLevel() / 700.0);
			int score = item.rankFor(lookup.getLevel() / 100);
			if ((item.getRiskKind() == RiskKind.ADM) && !(item.isExempt())) {
				impact = ItemRating.create(item.getCause(), item.getEffect(), riskLeast / 2.0, score);
				returnMap.store(item, impact);
				return (impact);
			}
			impact = ItemRating.create(item.getCause(), item.getEffect(), riskLeast, score);
		}
		returnMap.store(item, impact);
		return (impact);
	}

	/**
	 * Collects the highest rating among the children of a group row,
	 * or rates the row itself if it has no children.
	 *
	 * @param   returnMap    a map to store and collect the results
	 * @param   leaf         the row for which to calculate the rating
	 * @param   set          the node set of the start row
	 * @return the described rating or NULL
	 */

	private static ItemRating computeGroupImpact(Formatter returnMap, TreeNode3 leaf, NodeSet set, double ribbon, ScopedOptions effect) {
		if (null == leaf) {
			return (null);
		}
		if (set.isEmpty()) {
			return (null);
		}
		Item2 field = leaf.getNode();
		if (null != field) {
			return (returnMap.lookupItem(field));
		}
		if (leaf.isReference()) {
			return (returnMap.findRating(((ReferenceLink) leaf).getTarget()));
		}
		if (leaf.getName().equals(STRINGS[0])) {
			DebugLog.logLabeled(STRINGS[1], (Object) leaf.getName());
		}
		// For filtered rows, drop the nodes whose rule filter the row does not cover.
		NodeSet filtered = new NodeSet(set);
		if (leaf instanceof FilteredRow) {
			for (Node2 doc : set) {
				Category rule = doc.getRole();
				if (rule == null) {
					filtered.remove(doc);
					continue;
				}
				AccessFilter filter = rule.getFilter();
				if (filter == null) {
					continue;
				}
				if (filter.isUnlimited()) {
					continue;
				}
				Handler rowFilter = leaf.getFilter();
				if (!Handler.matches(rowFilter.getCategories(), java.util.Collections.singleton(rule))) {
					filtered.remove(doc);
				}
			}
		}
		if (filtered.isEmpty()) {
			return (null);
		}
		Predicate switchExpr = leaf.getPredicate();
		double risk = ribbon;
		if (switchExpr != null) {
			risk = switchExpr.evaluate(filtered, effect);
		}
		if (risk < 0) {
			return (null);
		}
		// Reaching the target row records its node set and aborts the computation
		if (leaf.equals(returnMap.getTarget())) {
			returnMap.capture(filtered);
			throw (new RuntimeException());
		}

		ItemRating impact = null;
		List<TreeNode3> children = leaf.getChildrenFiltered(true, true, false, false);
		if (children.size() > 0) {
			ItemRating property;
			for (TreeNode3 child : children) {
				property = computeLeafImpact(returnMap, child, filtered, ribbon, effect);
				impact = ItemRating.max(impact, property);
			}
		}
		else {
			ColorRange property = ColorRangeFactory.fromLevels(filtered);
			int toLevel = leaf.rankFor(property.getLevel() / 100);
			double riskLeast = risk * property.getLevel();
			if ((leaf.getRiskKind() == RiskKind.ADM) && !(leaf.isExempt())) {
				riskLeast /= 2.0;
			}
			impact = ItemRating.of(leaf, riskLeast, toLevel);
		}
		returnMap.store(leaf, impact);
		return (impact);
	}
}
