/*
 * Fronts a project's assessment data: ratings and reference mappings for items go to a
 * StateTracker, while those for tree nodes go to a ResultCache. Each write through these methods
 * records a group, page and entry key in an ordered change set and advances a stamp, so readers
 * can spot change by comparing stamps and fetch what changed. prepare and reset clear the change
 * set, and finish also clears the undo history. A static tag is shared by every instance.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The project's assessment store: ratings and selected references per group, page and entry,
 * with a change stamp and an undo history.
 */
public class ChangeClock {

	/**
	 * Static, so every instance shares one value; touch replaces it, and current and currentTag
	 * read it.
	 */
	private static String tag = "";

	private final UndoHistory undoHistory = new UndoHistory();
	private final StateTracker items;
	private final ResultCache nodes;
	/**
	 * Keyed by a group and page list, one node per pair; a later addRuleNode for the same pair
	 * replaces the earlier node.
	 */
	private final Map<List<Object>, TreeNode3> rules = new HashMap<List<Object>, TreeNode3>();
	/**
	 * Insertion-ordered and deduplicated: marking the same group, page and entry twice keeps one
	 * key at its first position.
	 */
	private final Set<List<Object>> changed = new LinkedHashSet<List<Object>>();
	/**
	 * Rises by one on each change recorded through this class, so two equal readings mean no such
	 * change came in between.
	 */
	private long stamp;

	public ChangeClock(Project project) {
		this.items = new StateTracker(project);
		this.nodes = new ResultCache(project);
	}

	public static String current() {
		return tag;
	}

	public static String currentTag() {
		return tag;
	}

	public static void touch(String value) {
		tag = value;
	}

	private static List<Object> key(Object group, Object page, Object entry) {
		// Lists from Arrays.asList compare element by element, so keys built from the same three
		// objects are equal and collapse to one in the change set.
		return Arrays.asList(group, page, entry);
	}

	public void tick() {
		stamp++;
	}

	public long getStamp() {
		return stamp;
	}

	public long getTimestamp() {
		return stamp;
	}

	public UndoHistory getUndoHistory() {
		return undoHistory;
	}

	public UndoHistory getHistory() {
		return undoHistory;
	}

	public UndoHistory getChangeGuard() {
		return undoHistory;
	}

	public UndoHistory createTracker() {
		return undoHistory;
	}

	public Collection<List<Object>> getCurrentValue() {
		// A snapshot in recording order; later changes do not alter the returned collection.
		return new ArrayList<List<Object>>(changed);
	}

	public void prepare() {
		changed.clear();
		tick();
	}

	public void finish() {
		// The stamp is advanced before the undo history is emptied.
		commit();
		undoHistory.clear();
	}

	public void reset() {
		changed.clear();
		tick();
	}

	public void commit() {
		tick();
	}

	public void flush() {
		commit();
	}

	private void put(List<Object> key, Rating rating) {
		changed.add(key);
		tick();
	}

	public Rating getRating(Category3 group, Page page, Item2 item) {
		// Reads only the state stored under this exact key and gives null when there is none,
		// whereas resolveRating goes through the tracker's resolve and defaults to ANY.
		return items.getStates().get(new EntityKey(group, page, item));
	}

	public Rating getRating(Category3 group, Page page, TreeNode3 node) {
		return getNodeRating(group, page, node);
	}

	public Rating getNodeRating(Category3 group, Page page, TreeNode3 node) {
		return nodes.getCurrentResults().get(new ElementBinding(group, page, node));
	}

	public void setRating(Item2 item, Category3 group, Page page, Rating rating) {
		// The store is updated before the key is recorded and the stamp advanced, so anything
		// reacting to the stamp finds the new rating already stored.
		items.setState(group, page, item, rating);
		put(key(group, page, item), rating);
	}

	public void applyRating(Item2 item, Category3 group, Page page, Rating rating) {
		setRating(item, group, page, rating);
	}

	public void apply(Item2 item, Category3 group, Page page, Rating rating) {
		setRating(item, group, page, rating);
	}

	public void replaceRule(Item2 item, Category3 group, Page page, Rating rating) {
		setRating(item, group, page, rating);
	}

	public void addRule(Item2 item, Category3 group, Page page, Rating rating) {
		setRating(item, group, page, rating);
	}

	public Rating render(Category3 group, Page page, Item2 item) {
		return resolveRating(group, page, item);
	}

	public Rating render(Category3 group, Page page, TreeNode3 node) {
		return resolveNodeRating(group, page, node);
	}

	public void record(TreeNode3 node, Category3 group, Page page, Rating rating) {
		setNodeRating(node, group, page, rating);
	}

	public void setNodeRating(TreeNode3 node, Category3 group, Page page, Rating rating) {
		nodes.storeResult(group, page, node, rating);
		put(key(group, page, node), rating);
	}

	public void applyAverage(TreeItem5 node, Category3 group, Page page, Rating rating) {
		setNodeRating(node, group, page, rating);
	}

	public Rating resolveRating(Category3 group, Page page, Item2 item) {
		Placement2 placement = getPlacement(group, page, item);
		// Without a placement the result is Rating.ANY rather than null.
		return placement == null ? Rating.ANY : placement.rating;
	}

	public Rating resolveNodeRating(Category3 group, Page page, TreeNode3 node) {
		// A missing derived rating likewise defaults to Rating.ANY.
		Rating rating = nodes.lookupDerived(group, page, node);
		return rating == null ? Rating.ANY : rating;
	}

	public Rating rate(Category3 group, Page page, Item2 item) {
		return resolveRating(group, page, item);
	}

	public Rating rate(Category3 group, Page page, TreeNode3 node) {
		return resolveNodeRating(group, page, node);
	}

	public Rating computeRating(Category3 group, Page page, TreeItem5 node) {
		return resolveNodeRating(group, page, node);
	}

	public Rating computeLevel(Category3 group, Page page, TreeItem5 node) {
		return getNodeRating(group, page, node);
	}

	public Placement2 getPlacement(Category3 group, Page page, Item2 item) {
		return items.resolve(group, page, item);
	}

	public boolean check(Category3 group, Page page, TreeItem4 item) {
		Item2 node = item.getNode();
		// Items with a model node are rated through that node; items without one are treated as
		// tree nodes, so they must be TreeNode3 or the cast throws ClassCastException. Only a
		// rating of NA fails the check.
		Rating rating = node != null ? resolveRating(group, page, node) : resolveNodeRating(group, page, (TreeNode3) item);
		return rating != Rating.NA;
	}

	public void markChanged(Category3 group, Page page, Item2 item) {
		changed.add(key(group, page, item));
		tick();
	}

	public void markChanged(Category3 group, Page page, TreeNode3 node) {
		changed.add(key(group, page, node));
		tick();
	}

	public void setRef(Category3 group, Page page, Item2 target) {
		// Reference changes are tracked like rating changes: the key is recorded and the stamp
		// advanced.
		items.addEntry(group, page, target);
		changed.add(key(group, page, target));
		tick();
	}

	public void setRef(Category3 group, Page page, TreeNode3 target) {
		nodes.recordEntry(group, page, target);
		changed.add(key(group, page, target));
		tick();
	}

	public void record(Category3 group, Page page, Item2 item) {
		setRef(group, page, item);
	}

	public void record(Category3 group, Page page, TreeNode3 node) {
		setRef(group, page, node);
	}

	public Item2 getLink(Item2 item, Category3 group, Page page) {
		Mapping mapping = items.getEntries().get(new RefKey(group, page));
		// No mapping for this group and page gives null, just as a mapping without a source for
		// the item does.
		return mapping == null ? null : mapping.findSource(item);
	}

	public TreeNode3 getLinkNode(TreeNode3 node, Category3 group, Page page) {
		ReplacementMap replacements = nodes.getEntries().get(new RefKey(group, page));
		return replacements == null ? null : replacements.getReplacement(node);
	}

	public Item2 resolveTarget(Item2 item, Category3 group, Page page) {
		// Tries the group first and then each ancestor group in turn, returning the first link
		// found; with no link on the group but one on its parent, the parent's link is used.
		for (Category3 current = group; current != null; current = current.getParent()) {
			Item2 target = getLink(item, current, page);
			if (target != null) {
				return target;
			}
		}
		return null;
	}

	public Item2 resolve(Item2 item, Category3 group, Page page) {
		return resolveTarget(item, group, page);
	}

	public Item2 resolveItem(Item2 item, Category3 group, Page page) {
		Item2 target = resolveTarget(item, group, page);
		// Falls back to the item itself when no group in the chain links it, so a non-null item
		// never yields null.
		return target != null ? target : item;
	}

	public TreeNode3 selectChild(TreeItem5 node, Category3 group, Page page) {
		return getLinkNode(node, group, page);
	}

	public void clearTarget(Item2 item, Category3 group, Page page) {
		Mapping mapping = items.getEntries().get(new RefKey(group, page));
		// The item is removed only when a mapping exists, but the key is recorded and the stamp
		// advanced either way.
		if (mapping != null) {
			mapping.getSources().remove(item);
		}
		changed.add(key(group, page, item));
		tick();
	}

	public void linkItems(Category3 fromGroup, Page fromPage, Category3 toGroup, Page toPage, ChangeClock source) {
		// The destination group and page are passed to copyEntry before the source ones, and the
		// entries are read from the other clock's tracker.
		items.copyEntry(toGroup, toPage, fromGroup, fromPage, source.items);
		tick();
	}

	public void linkNodes(DocumentModel view, Category3 fromGroup, Page fromPage, Category3 toGroup, Page toPage, ChangeClock source) {
		nodes.copyEntriesFrom(view, toGroup, toPage, fromGroup, fromPage, source.nodes);
		tick();
	}

	public void addRuleNode(Category3 group, Page kind, TreeNode3 node) {
		// The two-element list key compares by value, so a second node for the same group and page
		// replaces the first.
		rules.put(Arrays.<Object>asList(group, kind), node);
		tick();
	}

	public void addChange(Page added, Page before) {
		// Adding or reordering pages changes no stored data here; only the stamp moves.
		tick();
	}

	public void reorderChange(Page reordered, Page original) {
		tick();
	}

	public void removeChange(Page removed) {
		// A removed page is purged from item states, node results and both reference maps, with
		// the reference keys matched to the page by reference.
		items.removeKind(removed);
		nodes.removeByKind(removed);
		items.getEntries().keySet().removeIf(key -> key.getPage() == removed);
		nodes.getEntries().keySet().removeIf(key -> key.getKind() == removed);
		tick();
	}

	public Map<EntityKey, Rating> getFieldMap() {
		return items.getStates();
	}

	public Map<ElementBinding, Rating> getParamMap() {
		return nodes.getCurrentResults();
	}

	public Map<RefKey, Mapping> getRefMap() {
		return items.getEntries();
	}

	public Map<RefKey, ReplacementMap> getOverrideMap() {
		return nodes.getEntries();
	}

	public void setVisibility(Map<Category3, BitSet> visibility, List<Page> columns) {
		items.markUsed(visibility, columns);
	}
}
