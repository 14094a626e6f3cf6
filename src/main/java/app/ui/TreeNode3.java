/*
 * Base of document tree nodes. It keeps the state shared by every kind: name, parent link, depth,
 * a creation index, hidden and locked flags, an attribute map, and per-group card sets and flags.
 * Kind, label, children, tags and evaluation are left to subclasses. Most concrete methods
 * delegate: child queries go through getVisibleChildren, item calls through asItem, and condition
 * data through getCondition, each with a default when the target is null. A node whose asItem is
 * null is a placeholder, which makes it unselectable and reports it as a broken link.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A node of a document tree (group, link or wrapper); subclasses give its kind, label, children and evaluation. */
public abstract class TreeNode3 extends TreeItem4 {

	/**
	 * Counts nodes created so far. The index field's initializer runs for both constructors, so
	 * the first node gets index 0, the next 1, and so on; the count is never lowered.
	 */
	private static int instanceCount;
	private static String marker;

	protected String name;
	private int index = instanceCount++;
	private TreeNode3 parent;
	private int depth;
	private int scopeType;
	private boolean hidden;
	/**
	 * Once set by lock, markLocked or setAttributes, this flag is never cleared by any method
	 * here.
	 */
	private boolean locked;
	private Map<String, String> attributes = new HashMap<String, String>();
	private Severity severity;
	private IndexMatcher matcher;
	private Category2 listener;
	private Category3 path;
	private String url;
	private final List<WrapperNode> wrappers = new ArrayList<WrapperNode>();
	/**
	 * Card sets and boolean flags are each held per group, with Category3 as the key.
	 */
	private final Map<Category3, CardSet> cards = new HashMap<Category3, CardSet>();
	private final Map<Category3, Boolean> flags = new HashMap<Category3, Boolean>();

	protected TreeNode3() {
	}

	protected TreeNode3(String name) {
		this.name = name;
	}

	public static int getInstanceCount() {
		return instanceCount;
	}

	/**
	 * This and the seven static accessors after it all return the same marker field.
	 */
	public static String getMarker() {
		return marker;
	}

	public static String marker() {
		return marker;
	}

	public static String sentinel() {
		return marker;
	}

	public static String getSentinel() {
		return marker;
	}

	public static String currentMode() {
		return marker;
	}

	public static String defaultLabel() {
		return marker;
	}

	public static String getHint() {
		return marker;
	}

	public static String getEmptyMarker() {
		return marker;
	}

	/**
	 * Item-level calls delegate to this. A null result marks the node as a placeholder, and
	 * returning this makes accept, matchesTags, score and addTag fall back to their defaults.
	 */
	public abstract TreeItem5 asItem();

	public abstract Item2 getCondition();

	public abstract String getLabel();

	public abstract void setLabel(String label);

	public abstract boolean isVisibleTo(Category3 group);

	public abstract void applyFlags(PlotSeries series, Page page, boolean allowMove, boolean requireAll);

	public abstract void resetFlags();

	protected abstract void mergeTags(Filter2 tags);

	abstract Filter2 getOwnTags();

	public abstract Filter2 getMergedTags();

	public abstract double getWeight(Category3 group, Page page);

	public abstract CardSet getView(Category3 group);

	public abstract void setView(Category3 group, CardSet state);

	public abstract boolean hasChildren();

	/**
	 * Every child-based method here goes through this list, so whatever a subclass leaves out is
	 * skipped by counts, index lookups and all recursive walks.
	 */
	public abstract List<TreeNode3> getVisibleChildren();

	public abstract List<TreeNode3> filterChildren(boolean groupByKind, boolean includeRefs, boolean includeContent, boolean recursive);

	public abstract void setFilter(Handler filter);

	public abstract void addFilter(Category2 category);

	public abstract Handler getFilter();

	public abstract RiskLevel getFilterMode();

	public abstract Result evaluate(PlotSeries series, Page page);

	public abstract Result evaluateFull(Category3 group, Page page, PlotSeries series);

	public abstract void applyResult(Category3 group, Page page, Rating outcome, PlotSeries series);

	public abstract double compareWeight(PlotSeries series, Page page, Page other);

	public abstract Predicate getViewSettings();

	public abstract DocTagKind getKind();

	public abstract void setKind(DocTagKind kind);

	public abstract DocumentModel getModel();

	public abstract void clearVisible();

	public abstract void writeTo(CompactDocumentWriter writer, String prefix);

	public abstract void writeBody(CompactDocumentWriter writer, String prefix);

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return getName();
	}

	public String getKey() {
		return getName();
	}

	/**
	 * Builds a slash-separated path from the root: root "a", child "b" and grandchild "c" give
	 * "a/b/c". A null name in the middle appears as "null".
	 */
	public String getPathName() {
		return parent == null ? getName() : parent.getPathName() + "/" + getName();
	}

	/**
	 * Falls back to the name only when the label is null; an empty label is returned as it is.
	 */
	public String getDisplayName() {
		String label = getLabel();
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

	public String getLabelText() {
		return getDisplayName();
	}

	public String getShortLabel() {
		return getName();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public DocTagKind getStyle() {
		return getKind();
	}

	@Override
	public void setStyle(DocTagKind style) {
		setKind(style);
	}

	@Override
	public void setHandler(Handler handler) {
		setFilter(handler);
	}

	@Override
	public Handler getContext() {
		return getFilter();
	}

	/**
	 * Records the listener and also passes it to the subclass's addFilter, so each call adds a
	 * filter as well.
	 */
	@Override
	public void setListener(Category2 listener) {
		this.listener = listener;
		addFilter(listener);
	}

	public Category2 getListener() {
		return listener;
	}

	public int getScopeType() {
		return scopeType;
	}

	public void setScopeType(int scopeType) {
		this.scopeType = scopeType;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isExcluded() {
		return isHidden();
	}

	public boolean isIgnored() {
		return isHidden();
	}

	/**
	 * True when the node is hidden or a placeholder; isSelectable is exactly the negation of this.
	 */
	public boolean isSkippable() {
		return isHidden() || isPlaceholder();
	}

	public boolean isLocked() {
		return locked;
	}

	public void lock() {
		locked = true;
	}

	/**
	 * Checks only direct visible children, not deeper descendants.
	 */
	public boolean hasLockedChild() {
		for (TreeNode3 child : getVisibleChildren()) {
			if (child.isLocked()) {
				return true;
			}
		}
		return false;
	}

	public void markLocked() {
		lock();
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public Map<String, String> getAttributeMap() {
		return getAttributes();
	}

	/**
	 * Replacing the map locks the node first, so isEditable and isEnabled report false from then
	 * on. The caller's map itself is kept as the node's attributes.
	 */
	public void setAttributes(Map<String, String> attributes) {
		lock();
		this.attributes = attributes;
	}

	public boolean isEditable() {
		return !isLocked();
	}

	public boolean isFlagged() {
		return false;
	}

	public boolean isMarked() {
		return isFlagged();
	}

	public boolean isControl() {
		return getKind() == DocTagKind.Control;
	}

	public boolean isQuestion() {
		return getKind() == DocTagKind.Question;
	}

	public boolean isSee() {
		return getKind() == DocTagKind.See;
	}

	public boolean isDelegating() {
		return isSee();
	}

	public boolean isReference() {
		return false;
	}

	public boolean isRelated() {
		return isReference();
	}

	public boolean isItemLink() {
		return this instanceof ItemLink;
	}

	/**
	 * Control and Question kinds are checkable; because the tests compare with ==, a null kind
	 * makes every kind test false.
	 */
	public boolean isCheckable() {
		return isControl() || isQuestion();
	}

	public boolean isCellNode() {
		return isQuestion();
	}

	public boolean isPlaceholder() {
		return asItem() == null;
	}

	public boolean isOpen() {
		return hasChildren();
	}

	/**
	 * A null or empty label makes the node a separator, whatever its name.
	 */
	public boolean isSeparator() {
		String label = getLabel();
		return label == null || label.isEmpty();
	}

	public boolean isAccessible(Category3 group) {
		return isVisibleTo(group);
	}

	public void resetView(Category3 group) {
		setView(group, null);
	}

	@Override
	public boolean isSelectable() {
		return !isHidden() && !isPlaceholder();
	}

	@Override
	public boolean isEnabled() {
		return isEditable();
	}

	@Override
	public boolean isExpanded() {
		return hasChildren();
	}

	@Override
	public TreeNode3 getParent() {
		return parent;
	}

	public TreeNode3 getParentNode() {
		return parent;
	}

	public TreeNode3 getOwner() {
		return parent;
	}

	public void setParent(TreeNode3 parent) {
		this.parent = parent;
	}

	/**
	 * Returns the parent's condition item by way of getNode, or null for a root node.
	 */
	public Item2 getParentItem() {
		return parent == null ? null : parent.getNode();
	}

	public void addChild(TreeNode3 child) {
		DebugLog.logCaller();
	}

	public void removeChild(TreeNode3 child) {
		DebugLog.logCaller();
	}

	public void invalidateChildren() {
		clearVisible();
	}

	void clearCache() {
		clearVisible();
	}

	public void accept(ItemVisitor visitor, Category3 group, boolean checked) {
		TreeItem5 item = asItem();
		if (item != null && item != this) {
			item.accept(visitor, group, checked);
		}
	}

	public boolean matchesTags(TagQuery query) {
		TreeItem5 item = asItem();
		return item == null || item == this || item.matchesTags(query);
	}

	public double score(double value, SearchContext context) {
		TreeItem5 item = asItem();
		return item == null || item == this ? -1.0 : item.score(value, context);
	}

	public List<TreeNode3> getChildNodes() {
		return getVisibleChildren();
	}

	public List<TreeNode3> getChildren() {
		return getVisibleChildren();
	}

	public List<TreeNode3> getChildrenFiltered(boolean groupByKind, boolean includeRefs, boolean includeContent, boolean recursive) {
		return filterChildren(groupByKind, includeRefs, includeContent, recursive);
	}

	public List<TreeNode3> collectMatches(boolean groupByKind, boolean includeRefs, boolean includeContent, boolean recursive) {
		return filterChildren(groupByKind, includeRefs, includeContent, recursive);
	}

	public int getCount() {
		return getVisibleChildren().size();
	}

	/**
	 * Turns a creation index into a position among the visible children by scanning them in order.
	 * For example, children with indexes 7, 3 and 9 and id 3 give 1; a missing id gives -1.
	 */
	@Override
	public int getChildAt(int id) {
		List<TreeNode3> children = getVisibleChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getIndex() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Appends only direct visible placeholder children and does not clear the caller's list;
	 * getProblems passes a fresh list.
	 */
	public void collectBrokenLinks(List<TreeNode3> out) {
		for (TreeNode3 child : getVisibleChildren()) {
			if (child.isPlaceholder()) {
				out.add(child);
			}
		}
	}

	public List<TreeNode3> getProblems() {
		List<TreeNode3> problems = new ArrayList<TreeNode3>();
		collectBrokenLinks(problems);
		return problems;
	}

	/**
	 * At this level it does nothing but recurse, so the walk reaches every visible descendant
	 * depth first.
	 */
	public void collectTags() {
		for (TreeNode3 child : getVisibleChildren()) {
			child.collectTags();
		}
	}

	/**
	 * Merges the parent's merged tags into this node; a node without a parent merges nothing.
	 */
	public void mergeFromTags() {
		TreeNode3 owner = getParent();
		if (owner != null) {
			mergeTags(owner.getMergedTags());
		}
	}

	public void addTag(Rule rule) {
		TreeItem5 item = asItem();
		if (item != null && item != this) {
			item.addTag(rule);
		}
	}

	@Override
	public int getIndex() {
		return index;
	}

	public int getSortIndex() {
		return getIndex();
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public TreeItem5 getDelegate() {
		return asItem();
	}

	public TreeItem5 toItem() {
		return asItem();
	}

	public TreeItem5 getNested() {
		return asItem();
	}

	@Override
	public Item2 getNode() {
		return getCondition();
	}

	public TreeItem5 getItem() {
		return asItem();
	}

	public Item2 getCategory() {
		return getCondition();
	}

	public Item2 getAlias() {
		return getCondition();
	}

	public DocumentModel getDocument() {
		return getModel();
	}

	public Predicate getPredicate() {
		return getViewSettings();
	}

	public void setMatcher(IndexMatcher matcher) {
		this.matcher = matcher;
	}

	public IndexMatcher getMatcher() {
		return matcher;
	}

	/**
	 * Stores the matcher on this node and then on every visible descendant, depth first.
	 */
	@Override
	public void accept(IndexMatcher indexMatcher) {
		setMatcher(indexMatcher);
		for (TreeNode3 child : getVisibleChildren()) {
			child.accept(indexMatcher);
		}
	}

	public void attachWrapper(WrapperNode wrapper) {
		wrappers.add(wrapper);
	}

	/**
	 * With no condition item every filter matches, while scoreMatch gives 0.0 in that case.
	 */
	public boolean matchesFilter(Category category) {
		Item2 item = getCondition();
		return item == null || item.matchesFilter(category);
	}

	public double scoreMatch(double limit, RuleContext context) {
		Item2 item = getCondition();
		return item == null ? 0.0 : item.scoreMatch(limit, context);
	}

	public Rating getRating(PlotSeries series, Page page) {
		return evaluate(series, page).getPrimaryRating();
	}

	public Rating scoreFor(PlotSeries series, Page page) {
		return getRating(series, page);
	}

	public Result evaluateFor(PlotSeries series, Page page) {
		return evaluate(series, page);
	}

	/**
	 * getScore, computeScore and weigh all call compareWeight with a null second page.
	 */
	public double getScore(PlotSeries series, Page page) {
		return compareWeight(series, page, null);
	}

	public double computeScore(PlotSeries series, Page page) {
		return compareWeight(series, page, null);
	}

	/**
	 * The series' layer serves as the group handed to applyResult.
	 */
	public void applyRating(PlotSeries series, Page page, Rating rating) {
		applyResult(series.getLayer(), page, rating, series);
	}

	public TreeNode3[] getTargets() {
		return getVisibleChildren().toArray(new TreeNode3[0]);
	}

	public boolean isIsolated() {
		return isSee();
	}

	public double weigh(PlotSeries series, Page page) {
		return compareWeight(series, page, null);
	}

	/**
	 * Records nothing on this node; it only passes the state on through the visible children.
	 */
	public void applyState(SeriesBase trace, Page page, Rating outcome) {
		for (TreeNode3 child : getVisibleChildren()) {
			child.applyState(trace, page, outcome);
		}
	}

	/**
	 * Returns the first visible child, in child order, that the group may see and that is not
	 * hidden, or null when none fits.
	 */
	public TreeNode3 resolveAlternate(Category3 group, Page page, PlotSeries series) {
		for (TreeNode3 child : getVisibleChildren()) {
			if (child.isVisibleTo(group) && !child.isHidden()) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Held in a HashMap, so lookup returns null for a group never bound and bind replaces any
	 * earlier set for an equal group.
	 */
	@Override
	public CardSet lookup(Category3 group) {
		return cards.get(group);
	}

	public CardSet attributesFor(Category3 group) {
		return lookup(group);
	}

	@Override
	public void bind(Category3 group, CardSet set) {
		cards.put(group, set);
	}

	@Override
	public void setPath(Category3 group) {
		path = group;
	}

	/**
	 * Keeps one flag per group, replacing any earlier value for that group.
	 */
	public void setFlagFor(Object source, Category3 group, boolean flag) {
		flags.put(group, Boolean.valueOf(flag));
	}

	/**
	 * Gives this node and every visible descendant the same visibility, depth first.
	 */
	@Override
	public void applyState(CheckedStateTracker tracker, Category3 group, boolean visible) {
		tracker.setVisible(this, visible);
		for (TreeNode3 child : getVisibleChildren()) {
			child.applyState(tracker, group, visible);
		}
	}

	/**
	 * Visible only when checked and visible to the group. That single result is then pushed
	 * unchanged to all visible descendants, whose own group visibility is not tested.
	 */
	public void accept(CheckedStateTracker tracker, Category3 group, boolean checked) {
		applyState(tracker, group, checked && isVisibleTo(group));
	}

	@Override
	public void render(CompactDocumentWriter writer, String details) {
		writeTo(writer, details);
	}

	public boolean isDisabled() {
		Item2 item = getCondition();
		return item != null && item.isDisabled();
	}

	public int getStatus() {
		Item2 item = getCondition();
		return item == null ? 0 : item.getStatus();
	}

	public RiskKind getRiskKind() {
		Item2 item = getCondition();
		return item == null ? null : item.getRiskKind();
	}

	public RiskLevel getRiskLevel() {
		Item2 item = getCondition();
		return item == null ? null : item.getRiskLevel();
	}

	public boolean isExempt() {
		Item2 item = getCondition();
		return item != null && item.isExempt();
	}

	/**
	 * True with no condition item; otherwise true only when the item does not need a filter.
	 */
	public boolean allowsUnlimited() {
		Item2 item = getCondition();
		return item == null || !item.needsFilter();
	}

	public RatingSubject getCause() {
		Item2 item = getCondition();
		return item == null ? null : item.getCause();
	}

	public int getEffect() {
		Item2 item = getCondition();
		return item == null ? 0 : item.getEffect();
	}

	public int rankFor(int level) {
		Item2 item = getCondition();
		return item == null ? 0 : item.rankFor(level);
	}

	public double weightFor(Category3 policy, Page page) {
		Item2 item = getCondition();
		return item == null ? 0.0 : item.weightFor(policy, page);
	}

	/**
	 * With no condition item a new empty list is returned, so adding to it affects nothing;
	 * otherwise the item's own list comes back.
	 */
	public List<String> getTags() {
		Item2 item = getCondition();
		return item == null ? new ArrayList<String>() : item.getTags();
	}

	public NodeState getState() {
		return NodeState.of(getStatus());
	}

	public boolean isLinked() {
		return isReference();
	}

	/**
	 * isReference is false at this level, so this returns null unless a subclass overrides
	 * isReference.
	 */
	public TreeItem5 getLinkedNode() {
		return isLinked() ? asItem() : null;
	}

	public TreeNode3 getReferenced() {
		return getLinkedNode();
	}

	/**
	 * Collects the direct visible children that report being linked, in child order.
	 */
	public List<TreeNode3> getLinks() {
		List<TreeNode3> links = new ArrayList<TreeNode3>();
		for (TreeNode3 child : getChildren()) {
			if (child.isLinked()) {
				links.add(child);
			}
		}
		return links;
	}

	public boolean isExpandable() {
		return hasChildren();
	}

	/**
	 * The node's own name always comes first, even when it is null, followed by all of the
	 * condition item's names.
	 */
	public List<String> getRuleKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add(getName());
		Item2 item = getCondition();
		if (item != null) {
			keys.addAll(item.getNames());
		}
		return keys;
	}

	/**
	 * A missing condition item counts as Weight(0), so getBaseScore returns that weight's value
	 * rather than failing.
	 */
	public Weight getWeight() {
		Item2 item = getCondition();
		return item == null ? new Weight(0) : item.getWeight();
	}

	public double getBaseScore() {
		return getWeight().value();
	}

	/**
	 * Wraps weightFor, which is 0.0 when there is no condition item.
	 */
	public RiskResult riskFor(Category3 policy, Page page, MethodAnalysis analysis) {
		return new RiskResult(weightFor(policy, page));
	}

	public String getNote() {
		Item2 item = getCondition();
		return item == null ? null : item.getDescription();
	}

	public String getKeywords() {
		Item2 item = getCondition();
		return item == null ? null : item.getKeyword();
	}

	public Map<String, String> getOptions() {
		return getAttributes();
	}

	public List<TreeNode3> getRelations() {
		return getLinks();
	}

	/**
	 * Returns a fresh empty set when there is no condition item.
	 */
	public java.util.Set<Category> getPriorities() {
		Item2 item = getCondition();
		return item == null ? new java.util.HashSet<Category>() : item.getCategories();
	}

	public ItemOwner getOwnerItem() {
		return getModel();
	}
}
