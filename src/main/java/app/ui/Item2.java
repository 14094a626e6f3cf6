/*
 * Represents one node of a catalog tree. Nodes are loaded recursively from a document: each node
 * attaches to its parent before reading its children, so depths follow. The node holds a parent
 * link, ordered children, flags, a weight and an optional condition. Per-group data lives in maps
 * keyed by group: card sets, allow flags and column values. Scoring combines the weight with the
 * condition, and ratings are read from the project's store. Tree-wide operations such as locking,
 * category search, state and matcher propagation, sorting and depth repair all recurse through the
 * children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/** An entry of the catalog tree: names, label, flags, conditions, child entries and per-group values. */
public class Item2 extends TreeItem4 implements Comparable<Item2> {

	/**
	 * Counter shared by all instances; each constructor takes the next value as the new item's
	 * index.
	 */
	private static int instanceCount;

	private final String name;
	/**
	 * Own copy of the given names; the first one, or null if there are none, is the item's name.
	 */
	private final List<String> names;
	private String label;
	private String alias;
	private String note;
	private String url;
	private String segment;
	private Item2 parent;
	/**
	 * Empty array rather than null, so callers can iterate without checking.
	 */
	private ResourceNode[] fieldRules = new ResourceNode[0];
	private final List<Item2> children = new ArrayList<Item2>();
	private int index;
	private int depth;
	private int count;
	private int weight;
	private int order;
	private int kind;
	private int usageCount;
	private boolean hidden;
	private boolean locked;
	private boolean readOnly;
	private boolean expanded;
	private boolean lockedGroup;
	private boolean deprecated;
	private boolean flagged;
	private final Set<Standard> standards = new LinkedHashSet<Standard>();
	private boolean exempt;
	private int status;
	private int effect;
	private Double decay;
	private RatingSubject cause;
	private RiskKind riskKind;
	private IndexMatcher conditionType;
	private Importance importance = Importance.IMPORTANT;
	private CardSet extras;
	private Handler handler;
	private Category2 listener;
	private Condition condition;
	private IndexMatcher matcher;
	private ReferenceNode reference;
	private DocTagKind style;
	private RiskLevel riskLevel;
	private Double rank;
	private Category3 path;
	private LayeredProperties properties;
	private final Set<Category> categories = new LinkedHashSet<Category>();
	private final Set<String> layerNames = new LinkedHashSet<String>();
	private final List<String> tags = new ArrayList<String>();
	/**
	 * Card sets per group; a group with no entry reads as null.
	 */
	private final Map<Category3, CardSet> cards = new HashMap<Category3, CardSet>();
	/**
	 * Allow flags per group: only an explicit FALSE restricts, and a missing entry counts as
	 * allowed.
	 */
	private final Map<Category3, Boolean> flags = new HashMap<Category3, Boolean>();
	/**
	 * Values per column, then per group; the inner map is created on first write.
	 */
	private final Map<ValueColumn, Map<Category3, Object>> columnValues = new HashMap<ValueColumn, Map<Category3, Object>>();

	public Item2(String name) {
		this(Collections.singletonList(name));
	}

	public Item2(List<String> names) {
		this.names = new ArrayList<String>(names);
		this.name = names.isEmpty() ? null : names.get(0);
		// Copies also take a fresh index here, so a copy never shares its source's index.
		this.index = instanceCount++;
	}

	public static int getInstanceCount() {
		return instanceCount;
	}

	/**
	 * Collects the words of the node's direct text children; element children contribute nothing.
	 */
	public static List<String> readNames(Node node) {
		List<String> found = new ArrayList<String>();
		for (Node child = node.getChildren(); child != null; child = child.getNextSibling()) {
			if (child.isTextNode()) {
				found.addAll(TextSplitter.splitWords(child.outerHtml()));
			}
		}
		return found;
	}

	/**
	 * Copies children recursively through addChild, so each copied child gets the copy as parent
	 * and a depth one below it. Reference fields such as extras, handler and condition are shared,
	 * not cloned. Group maps, matcher, style, parent and flags like expanded are not carried over,
	 * and the copy's own parent is null until it is attached.
	 */
	public static Item2 copyOf(Item2 source) {
		Item2 copy = new Item2(source.names);
		copy.label = source.label;
		copy.alias = source.alias;
		copy.note = source.note;
		copy.url = source.url;
		copy.segment = source.segment;
		copy.depth = source.depth;
		copy.count = source.count;
		copy.weight = source.weight;
		copy.order = source.order;
		copy.kind = source.kind;
		copy.hidden = source.hidden;
		copy.locked = source.locked;
		copy.readOnly = source.readOnly;
		copy.importance = source.importance;
		copy.extras = source.extras;
		copy.handler = source.handler;
		copy.condition = source.condition;
		copy.riskLevel = source.riskLevel;
		copy.rank = source.rank;
		copy.categories.addAll(source.categories);
		copy.layerNames.addAll(source.layerNames);
		copy.tags.addAll(source.tags);
		for (Item2 child : source.children) {
			copy.addChild(copyOf(child));
		}
		return copy;
	}

	public void configure(ParameterRegistry registry, Item2 entry, Node node, LayeredProperties props) {
		load(registry, entry, node, props);
	}

	/**
	 * Order matters: attaching to entry first sets this item's depth, so children added below get
	 * depth + 1. Child nodes with this node's tag name become child items; those without any words
	 * are skipped, and every name of a child is registered to that child.
	 */
	public void load(ParameterRegistry registry, Item2 entry, Node node, LayeredProperties props) {
		if (entry != null) {
			entry.addChild(this);
		}
		load(node, props);
		for (Node childNode : node.getChildElementsByName(node.nodeName())) {
			List<String> childNames = readNames(childNode);
			if (childNames.isEmpty()) {
				continue;
			}
			Item2 child = new Item2(childNames);
			child.load(registry, this, childNode, props);
			registry.registerAll(childNames, child);
		}
	}

	void load(Node self, LayeredProperties props) {
		properties = props;
		Condition parsed = Condition.parse(self);
		// An existing condition is kept when the node yields none.
		if (parsed != null) {
			condition = parsed;
		}
	}

	public LayeredProperties getProperties() {
		return properties;
	}

	public void mergeInto(TreeItem5 item) {
		for (Item2 child : children) {
			child.mergeInto(item);
		}
	}

	public void writeTo(CompactDocumentWriter writer, String type) {
		if (type != null) {
			writer.setString(type, getName());
		}
	}

	@Override
	public void render(CompactDocumentWriter writer, String details) {
		writeTo(writer, details);
	}

	@Override
	public String getName() {
		return name;
	}

	public List<String> getNames() {
		return names;
	}

	public String getId() {
		return getName();
	}

	public String getKey() {
		return getName();
	}

	public String getKeyName() {
		return getName();
	}

	public String getKeyword() {
		// Falls back to the name when no alias is set.
		return alias != null ? alias : getName();
	}

	public String getPathName() {
		// Joins names from the root down, e.g. root "a", child "b", grandchild "c" gives "a/b/c".
		return parent == null ? getName() : parent.getPathName() + "/" + getName();
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public String getDisplayName() {
		// Falls back to the name when no label is set; toString and getTitle use this.
		return label != null ? label : getName();
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	@Override
	public String getText() {
		return toString();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean hasLabel() {
		return getLabel() != null;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return note;
	}

	public String getDetail() {
		return note;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public DocTagKind getStyle() {
		return style;
	}

	@Override
	public void setStyle(DocTagKind style) {
		this.style = style;
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public Handler getContext() {
		return handler;
	}

	@Override
	public void setListener(Category2 listener) {
		this.listener = listener;
	}

	public Category2 getListener() {
		return listener;
	}

	@Override
	public int getLevel() {
		return depth;
	}

	public int getDepth() {
		return depth;
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean matchesLevel(int level) {
		return getLevel() == level;
	}

	public boolean isAtLevel(int level) {
		return matchesLevel(level);
	}

	public Rating rate(PolicyEvaluator evaluator, Page page) {
		return evaluator.getLevel(this, page);
	}

	public boolean hasLevel(int level) {
		return getLevel() >= level;
	}

	public ResourceNode[] getFieldRules() {
		return fieldRules;
	}

	@Override
	public Item2 getParent() {
		return parent;
	}

	public void setParent(Item2 parent) {
		this.parent = parent;
	}

	public Item2 getRoot() {
		// Walks parent links up to the item that has none.
		return parent == null ? this : parent.getRoot();
	}

	public Item2 getSelfItem() {
		return this;
	}

	public List<Item2> getAncestry() {
		// Inserting each ancestor at the front gives root-first order, ending with this item.
		List<Item2> ancestry = new ArrayList<Item2>();
		for (Item2 item = this; item != null; item = item.getParent()) {
			ancestry.add(0, item);
		}
		return ancestry;
	}

	@Override
	public TreeItem5 getDelegate() {
		return null;
	}

	@Override
	public Item2 getNode() {
		return this;
	}

	public List<Item2> listChildren() {
		return getChildren();
	}

	public List<Item2> getChildren() {
		return children;
	}

	public List<Item2> getChildItems() {
		return getChildren();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean isGroup() {
		return hasChildren();
	}

	/**
	 * Sets the depth of this child only; its own descendants keep their old depths until rebuild
	 * or resolve runs.
	 */
	public void addChild(Item2 node) {
		children.add(node);
		node.setParent(this);
		node.setDepth(depth + 1);
	}

	public void insertChild(int position, Item2 node) {
		children.add(position, node);
		node.setParent(this);
		node.setDepth(depth + 1);
	}

	public void removeChild(Item2 node) {
		// The parent is cleared only if the node was actually a child; its depth is left
		// unchanged.
		if (children.remove(node)) {
			node.setParent(null);
		}
	}

	public void removeChildNamed(String childName) {
		// Iterates over a copy because removeChild changes the list; every child with the name is
		// removed.
		for (Item2 child : new ArrayList<Item2>(children)) {
			if (child.getName().equals(childName)) {
				removeChild(child);
			}
		}
	}

	public Item2[] getChildArray() {
		return children.toArray(new Item2[0]);
	}

	/**
	 * Re-adds each child, which resets each one's parent and depth.
	 */
	void setChildArray(Item2[] array) {
		children.clear();
		for (Item2 child : array) {
			addChild(child);
		}
	}

	public Item2[] getLinks() {
		return getChildArray();
	}

	@Override
	public int getChildAt(int id) {
		// Searches by item index, not by position, and returns the position found, or -1.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getIndex() == id) {
				return i;
			}
		}
		return -1;
	}

	public int getSize() {
		return children.size();
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}

	public boolean isQuestion() {
		// True for any positive count.
		return count > 0;
	}

	public int getKind() {
		return kind;
	}

	public int getType() {
		return kind;
	}

	public int getScopeType() {
		return kind;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getPriority() {
		return order;
	}

	public Weight getWeight() {
		// Builds a new Weight from the int weight on every call.
		return new Weight(weight);
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public void markUsed() {
		usageCount++;
	}

	public Importance getImportance() {
		return importance;
	}

	public void setImportance(Importance importance) {
		this.importance = importance;
	}

	public CardSet getExtras() {
		return extras;
	}

	public void setExtras(CardSet extras) {
		this.extras = extras;
	}

	public RiskLevel getRiskLevel() {
		return riskLevel;
	}

	public Double getRank() {
		return rank;
	}

	public int compareTo(Item2 other) {
		// String.valueOf turns a null name into "null", so sorting never meets a null.
		return String.valueOf(getName()).compareTo(String.valueOf(other.getName()));
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isFixed() {
		return locked;
	}

	public boolean isLockedGroup() {
		return lockedGroup;
	}

	void markLocked() {
		// Marks the whole subtree; there is no recursive unmark.
		lockedGroup = true;
		for (Item2 child : children) {
			child.markLocked();
		}
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isFinal() {
		return readOnly;
	}

	public int isSystem() {
		return readOnly ? 1 : 0;
	}

	public boolean isUnavailable() {
		// Needs both flags, so isSkipped is true exactly when the item is hidden.
		return hidden && readOnly;
	}

	public boolean isExcluded() {
		return isHidden();
	}

	public boolean isSkipped() {
		return isHidden() || isUnavailable();
	}

	public boolean isVisibleNode() {
		return !isHidden();
	}

	@Override
	public boolean isSelectable() {
		return !isHidden();
	}

	@Override
	public boolean isEnabled() {
		return !isFinal();
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isRequired() {
		return importance == Importance.IMPORTANT;
	}

	public boolean isPublished() {
		return !isHidden();
	}

	public Icon getIcon() {
		return null;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Evaluator getEvaluator() {
		return condition;
	}

	public IndexMatcher getMatcher() {
		return matcher;
	}

	public void setMatcher(IndexMatcher matcher) {
		this.matcher = matcher;
	}

	@Override
	public void accept(IndexMatcher indexMatcher) {
		setMatcher(indexMatcher);
		for (Item2 child : children) {
			child.accept(indexMatcher);
		}
	}

	void setReference(ReferenceNode reference) {
		this.reference = reference;
	}

	public Item2 getLink() {
		return reference;
	}

	public Item2 getTarget() {
		return reference != null ? reference : this;
	}

	public boolean isModeEnabled(int mode) {
		// With no condition, or a condition without flags, every mode counts as enabled.
		if (condition == null) {
			return true;
		}
		BitSet modeFlags = condition.getFlags();
		return modeFlags == null || modeFlags.get(mode);
	}

	public boolean acceptsSelection(SelectionState state, RuleContext context) {
		return condition == null || condition.accepts(context);
	}

	public boolean matches(SelectionState state, RuleContext context) {
		return acceptsSelection(state, context);
	}

	public double scoreMatch(double mode, RuleContext context) {
		// The condition scales the value: mode 3 with a weigh result of 0.5 gives 1.5.
		return condition == null ? mode : mode * condition.weigh(context);
	}

	public double evaluate(double minimumWeight, RuleContext context) {
		// Returns -1 below the minimum: weight 3 with minimum 5 gives -1, while weight 5 gives
		// scoreMatch(5, context).
		if (weight < minimumWeight) {
			return -1;
		}
		return scoreMatch(weight, context);
	}

	public double evaluate(Category3 group, Page page) {
		return computeOwn(group, page).getScore();
	}

	public int computeScore(int id) {
		// Adds this item's weight if its index equals id, then the sums from all children, over
		// the whole subtree.
		int score = matchesLevelId(id) ? weight : 0;
		for (Item2 child : children) {
			score += child.computeScore(id);
		}
		return score;
	}

	private boolean matchesLevelId(int id) {
		return index == id;
	}

	public Holder2 getHolder(Category3 group, Page page) {
		return computeOwn(group, page);
	}

	public Holder2 computeOwn(Category3 group, Page page) {
		ChangeClock store = group.getProject().getPrinter();
		// Records whether a rating is stored for this exact group, page and item, as opposed to
		// the resolved value that is returned.
		boolean set = store.getRating(group, page, this) != null;
		return Holder2.of(store.resolveRating(group, page, this), set, set ? 2 : 0);
	}

	public Set<Category> getCategories() {
		return categories;
	}

	public Category getCategory() {
		// Returns the first category in insertion order, since the set keeps that order.
		return categories.isEmpty() ? null : categories.iterator().next();
	}

	public boolean matchesFilter(Category tag) {
		// An item with no own categories matches any tag; otherwise the tag must appear on it or
		// anywhere below it.
		return categories.isEmpty() || containsCategory(tag);
	}

	public boolean matchesProfile(Category profile) {
		// A null profile matches every item.
		return profile == null || matchesFilter(profile);
	}

	boolean containsCategory(Category tag) {
		if (categories.contains(tag)) {
			return true;
		}
		for (Item2 child : children) {
			if (child.containsCategory(tag)) {
				return true;
			}
		}
		return false;
	}

	void collectCategories(Set<Category> out) {
		out.addAll(categories);
		for (Item2 child : children) {
			child.collectCategories(out);
		}
	}

	public Set<String> getLayerNames() {
		return layerNames;
	}

	public List<String> getTags() {
		return tags;
	}

	public void addTagsTo(Set<String> out) {
		out.addAll(tags);
	}

	public CardSet getCards(Category3 group) {
		return cards.get(group);
	}

	public CardSet getCardSet(Category3 group) {
		return getCards(group);
	}

	public CardSet valuesFor(Category3 group) {
		return getCards(group);
	}

	@Override
	public CardSet lookup(Category3 group) {
		return getCards(group);
	}

	public void setCards(Category3 group, CardSet set) {
		cards.put(group, set);
	}

	@Override
	public void bind(Category3 group, CardSet set) {
		setCards(group, set);
	}

	@Override
	public void setPath(Category3 group) {
		path = group;
	}

	public boolean belongsTo(Category3 group) {
		return cards.containsKey(group) || group == path;
	}

	public boolean isAllowedFor(Category3 group) {
		// Only an explicit FALSE restricts, so an item never flagged is allowed for every group.
		return !Boolean.FALSE.equals(flags.get(group));
	}

	public boolean isRestricted(Category3 group) {
		return !isAllowedFor(group);
	}

	public void setFlagFor(Object source, Category3 group, boolean flag) {
		flags.put(group, Boolean.valueOf(flag));
	}

	public void applyTo(Category3 group) {
		// Sets TRUE for the whole subtree, which overrides any FALSE stored below.
		flags.put(group, Boolean.TRUE);
		for (Item2 child : children) {
			child.applyTo(group);
		}
	}

	public void setColumnValue(ValueColumn column, Category3 group, Object value) {
		Map<Category3, Object> values = columnValues.get(column);
		// Creates the per-group map on the first value for this column.
		if (values == null) {
			values = new HashMap<Category3, Object>();
			columnValues.put(column, values);
		}
		values.put(group, value);
	}

	public void resetColumnValue(ValueColumn column, Category3 group) {
		Map<Category3, Object> values = columnValues.get(column);
		if (values != null) {
			values.remove(group);
		}
	}

	@Override
	public void applyState(CheckedStateTracker tracker, Category3 group, boolean visible) {
		tracker.setVisible(this, visible);
		for (Item2 child : children) {
			child.applyState(tracker, group, visible);
		}
	}

	public void accept(CheckedStateTracker tracker, Category3 group, boolean strict) {
		// In strict mode this item's own allow flag becomes the visibility for the whole subtree;
		// otherwise the whole subtree is shown.
		applyState(tracker, group, strict ? isAllowedFor(group) : true);
	}

	void refresh() {
		for (Item2 child : children) {
			child.refresh();
		}
	}

	public void rebuild() {
		// Sorts children by name through compareTo, then repairs depths and recurses, so depths
		// become consistent below this item.
		Collections.sort(children);
		for (Item2 child : children) {
			child.setDepth(depth + 1);
			child.rebuild();
		}
	}

	public void resolve(Item2[] path) {
		// Depth equals the number of ancestors passed in; calling resolve with an empty array on
		// the root gives it depth 0, its children 1, and so on. Parent links are also reset on the
		// way down.
		depth = path.length;
		Item2[] childPath = new Item2[path.length + 1];
		System.arraycopy(path, 0, childPath, 0, path.length);
		childPath[path.length] = this;
		for (Item2 child : children) {
			child.setParent(this);
			child.resolve(childPath);
		}
	}

	public void refreshStatus() {
		// True only for hidden items without children, and only as of the last call.
		deprecated = isHidden() && !hasChildren();
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isIgnored() {
		return isHidden();
	}

	public boolean isOpen() {
		return isPilarLevel();
	}

	public boolean isRestricted() {
		return isNistLevel();
	}

	public boolean isPrimary() {
		return parent == null;
	}

	public boolean isSecondary() {
		return parent != null;
	}

	public boolean isPreferred() {
		return importance == Importance.IMPORTANT;
	}

	public boolean usesNist() {
		return standards.contains(Standard.NIST);
	}

	public boolean isNistLevel() {
		return usesNist();
	}

	public boolean isPilarLevel() {
		return standards.contains(Standard.PILAR);
	}

	public boolean isDisabled() {
		return isUnavailable();
	}

	public boolean needsFilter() {
		return condition != null;
	}

	public boolean isExempt() {
		return exempt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public RatingSubject getCause() {
		return cause;
	}

	public int getEffect() {
		return effect;
	}

	public Double getDecay() {
		return decay;
	}

	public RiskKind getRiskKind() {
		return riskKind;
	}

	public void setConditionType(IndexMatcher conditionType) {
		this.conditionType = conditionType;
	}

	public int rankFor(int level) {
		// Levels below 1 count as 1: weight 4 at level 0 gives 4, at level 3 gives 12.
		return weight * Math.max(level, 1);
	}

	public double weightFor(Category3 policy, Page page) {
		// An item restricted for the policy weighs 0; otherwise it weighs its own weight.
		return isAllowedFor(policy) ? weight : 0.0;
	}

	public ItemStyle styleFor(Category3 policy, Page page) {
		return new ItemStyle(weightFor(policy, page));
	}

	public NodeState getState() {
		return NodeState.of(status);
	}
}
