package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The project's assessment store: ratings and selected references per group, page and entry,
 * with a change stamp and an undo history.
 */
public class ChangeClock {

	private static String tag;

	private final Project project;
	private final UndoHistory undoHistory = new UndoHistory();
	private final Map<List<Object>, Rating> ratings = new HashMap<List<Object>, Rating>();
	private final Map<List<Object>, Object> links = new HashMap<List<Object>, Object>();
	private final Map<List<Object>, TreeNode3> rules = new HashMap<List<Object>, TreeNode3>();
	private final Set<List<Object>> changed = new LinkedHashSet<List<Object>>();
	private long stamp;

	public ChangeClock(Project project) {
		this.project = project;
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
		return new ArrayList<List<Object>>(changed);
	}

	public void prepare() {
		changed.clear();
		tick();
	}

	public void finish() {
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
		if (rating == null) {
			ratings.remove(key);
		} else {
			ratings.put(key, rating);
		}
		changed.add(key);
		tick();
	}

	public Rating getRating(Category3 group, Page page, Item2 item) {
		return ratings.get(key(group, page, item));
	}

	public Rating getRating(Category3 group, Page page, TreeNode3 node) {
		return getNodeRating(group, page, node);
	}

	public Rating getNodeRating(Category3 group, Page page, TreeNode3 node) {
		return ratings.get(key(group, page, node));
	}

	public void setRating(Item2 item, Category3 group, Page page, Rating rating) {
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
		put(key(group, page, node), rating);
	}

	public void applyAverage(TreeItem5 node, Category3 group, Page page, Rating rating) {
		setNodeRating(node, group, page, rating);
	}

	public Rating resolveRating(Category3 group, Page page, Item2 item) {
		for (Category3 current = group; current != null; current = current.getParent()) {
			Rating rating = getRating(current, page, item);
			if (rating != null) {
				return rating;
			}
		}
		return Rating.ANY;
	}

	public Rating resolveNodeRating(Category3 group, Page page, TreeNode3 node) {
		for (Category3 current = group; current != null; current = current.getParent()) {
			Rating rating = getNodeRating(current, page, node);
			if (rating != null) {
				return rating;
			}
		}
		return Rating.ANY;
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
		Rating rating = getRating(group, page, item);
		if (rating != null) {
			return new Placement2(rating, Zone.HERE);
		}
		for (Category3 current = group.getParent(); current != null; current = current.getParent()) {
			rating = getRating(current, page, item);
			if (rating != null) {
				return new Placement2(rating, Zone.PLANE_BELOW);
			}
		}
		return null;
	}

	public boolean check(Category3 group, Page page, TreeItem4 item) {
		Item2 node = item.getNode();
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
		links.put(key(group, page, target.getParent()), target);
		changed.add(key(group, page, target));
		tick();
	}

	public void setRef(Category3 group, Page page, TreeNode3 target) {
		links.put(key(group, page, target.getParent()), target);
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
		Object link = links.get(key(group, page, item));
		return link instanceof Item2 ? (Item2) link : null;
	}

	public TreeNode3 getLinkNode(TreeNode3 node, Category3 group, Page page) {
		Object link = links.get(key(group, page, node));
		return link instanceof TreeNode3 ? (TreeNode3) link : null;
	}

	public Item2 resolveTarget(Item2 item, Category3 group, Page page) {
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
		return target != null ? target : item;
	}

	public TreeNode3 selectChild(TreeItem5 node, Category3 group, Page page) {
		return getLinkNode(node, group, page);
	}

	public void clearTarget(Item2 item, Category3 group, Page page) {
		links.remove(key(group, page, item));
		changed.add(key(group, page, item));
		tick();
	}

	public void linkItems(Category3 fromGroup, Page fromPage, Category3 toGroup, Page toPage, ChangeClock source) {
		for (Map.Entry<List<Object>, Object> entry : source.links.entrySet()) {
			List<Object> key = entry.getKey();
			if (key.get(0) == fromGroup && key.get(1) == fromPage && entry.getValue() instanceof Item2) {
				setRef(toGroup, toPage, (Item2) entry.getValue());
			}
		}
	}

	public void linkNodes(DocumentModel view, Category3 fromGroup, Page fromPage, Category3 toGroup, Page toPage, ChangeClock source) {
		for (Map.Entry<List<Object>, Object> entry : new ArrayList<Map.Entry<List<Object>, Object>>(source.links.entrySet())) {
			List<Object> key = entry.getKey();
			if (key.get(0) == fromGroup && key.get(1) == fromPage && entry.getValue() instanceof TreeNode3) {
				TreeNode3 target = view.getItem(((TreeNode3) entry.getValue()).getId());
				if (target != null) {
					setRef(toGroup, toPage, target);
				}
			}
		}
	}

	public void addRuleNode(Category3 group, Page kind, TreeNode3 node) {
		rules.put(Arrays.<Object>asList(group, kind), node);
		tick();
	}

	public void addChange(Page added, Page before) {
		tick();
	}

	public void reorderChange(Page reordered, Page original) {
		tick();
	}

	public void removeChange(Page removed) {
		removeKeys(ratings.keySet().iterator(), removed);
		removeKeys(links.keySet().iterator(), removed);
		tick();
	}

	private static void removeKeys(Iterator<List<Object>> keys, Page page) {
		while (keys.hasNext()) {
			if (keys.next().get(1) == page) {
				keys.remove();
			}
		}
	}

	public Map<EntityKey, Rating> getFieldMap() {
		Map<EntityKey, Rating> map = new HashMap<EntityKey, Rating>();
		for (Map.Entry<List<Object>, Rating> entry : ratings.entrySet()) {
			List<Object> key = entry.getKey();
			if (key.get(2) instanceof Item2) {
				map.put(new EntityKey((Category3) key.get(0), (Page) key.get(1), (Item2) key.get(2)), entry.getValue());
			}
		}
		return map;
	}

	public Map<ElementBinding, Rating> getParamMap() {
		Map<ElementBinding, Rating> map = new HashMap<ElementBinding, Rating>();
		for (Map.Entry<List<Object>, Rating> entry : ratings.entrySet()) {
			List<Object> key = entry.getKey();
			if (key.get(2) instanceof TreeNode3) {
				map.put(new ElementBinding((Category3) key.get(0), (Page) key.get(1), (TreeNode3) key.get(2)), entry.getValue());
			}
		}
		return map;
	}

	public Map<RefKey, Mapping> getRefMap() {
		Map<RefKey, Mapping> map = new HashMap<RefKey, Mapping>();
		for (Map.Entry<List<Object>, Object> entry : links.entrySet()) {
			List<Object> key = entry.getKey();
			if (entry.getValue() instanceof Item2) {
				Category3 group = (Category3) key.get(0);
				Page page = (Page) key.get(1);
				map.computeIfAbsent(new RefKey(group, page), k -> new Mapping(group, page)).addSource((Item2) entry.getValue());
			}
		}
		return map;
	}

	public Map<RefKey, ReplacementMap> getOverrideMap() {
		Map<RefKey, ReplacementMap> map = new HashMap<RefKey, ReplacementMap>();
		for (Map.Entry<List<Object>, Object> entry : links.entrySet()) {
			List<Object> key = entry.getKey();
			if (entry.getValue() instanceof TreeNode3 && key.get(2) instanceof TreeNode3) {
				Category3 group = (Category3) key.get(0);
				Page page = (Page) key.get(1);
				map.computeIfAbsent(new RefKey(group, page), k -> new ReplacementMap(group, page))
						.addReplacement((TreeNode3) key.get(2), (TreeNode3) entry.getValue(), project);
			}
		}
		return map;
	}

	public void setVisibility(Map<Category3, BitSet> visibility, List<Page> columns) {
		for (Map.Entry<List<Object>, Rating> entry : ratings.entrySet()) {
			List<Object> key = entry.getKey();
			BitSet bits = visibility.get(key.get(0));
			if (bits != null && columns.contains(key.get(1)) && key.get(2) instanceof Item2 && !Rating.isEmptyRating(entry.getValue())) {
				for (Item2 item = (Item2) key.get(2); item != null; item = item.getParent()) {
					bits.set(item.getIndex());
				}
			}
		}
	}
}
