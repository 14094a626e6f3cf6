/*
 * Wraps an existing Item2 so it can appear under a different parent with its own list of children,
 * while passing most property queries and setters on to the wrapped item. Tree structure lives in
 * the wrapper: addChild, insertChild, getChildren, hasChildren, getParent and setParent work on
 * its own fields and leave the delegate's parent and children alone. Content such as condition,
 * cards, importance, handler and flags is read from and written to the delegate, so changes made
 * through the wrapper show on the original item. Several persistence and labelling methods only
 * record their caller through DebugLog and return without effect.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class DelegatingNode extends Item2 {

	/**
	 * The wrapped item, fixed for the wrapper's lifetime and returned by getRoot.
	 */
	private final Item2 delegate;
	/**
	 * Parent within the wrapper's tree, seeded from the delegate's parent at construction and
	 * afterwards changed only through setParent.
	 */
	private Item2 parent;
	/**
	 * Children shown under this wrapper, kept apart from the delegate's own children and from
	 * getChildArray, which still reads the delegate.
	 */
	private final List<Item2> children = new ArrayList<>();

	/**
	 * The base class gets the delegate's name as it is at construction, but getName reads the
	 * delegate each time, so it follows the delegate rather than this stored copy.
	 */
	public DelegatingNode(Item2 item) {
		super(item.getName());
		this.delegate = item;
		parent = item.getParent();
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public void writeTo(CompactDocumentWriter writer, String type) {
		DebugLog.logCaller();
	}

	@Override
	public void mergeInto(TreeItem5 item) {
		DebugLog.logCaller();
	}

	@Override
	public void load(ParameterRegistry registry, Item2 entry, Node node, LayeredProperties props) {
		DebugLog.logCaller();
	}

	@Override
	void load(Node self, LayeredProperties props) {
		DebugLog.logCaller();
	}

	@Override
	public int getLevel() {
		DebugLog.logCaller();
		// Reports level 0 whatever the delegate's depth is.
		return 0;
	}

	@Override
	public boolean hasChildren() {
		return children.size() > 0;
	}

	@Override
	public List<Item2> getChildren() {
		// Returns the live list, so callers that add to it directly skip the setParent step that
		// addChild performs.
		return children;
	}

	@Override
	public String getDisplayName() {
		return delegate.getDisplayName();
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public void setLabel(String label) {
		DebugLog.logCaller();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public Holder2 getHolder(Category3 group, Page page) {
		// Like scoreMatch, this uses the base-class behaviour on the wrapper instead of asking the
		// delegate.
		return super.getHolder(group, page);
	}

	@Override
	public Evaluator getEvaluator() {
		return delegate.getEvaluator();
	}

	@Override
	public double scoreMatch(double mode, RuleContext context) {
		return super.scoreMatch(mode, context);
	}

	@Override
	public boolean isModeEnabled(int index) {
		return delegate.isModeEnabled(index);
	}

	@Override
	public boolean matchesFilter(Category tag) {
		return delegate.matchesFilter(tag);
	}

	@Override
	void setDepth(int depth) {
		delegate.setDepth(depth);
	}

	@Override
	public void addChild(Item2 node) {
		// Null is ignored; otherwise the child is told that this wrapper, not the delegate, is its
		// parent.
		if (node == null) {
			return;
		}
		children.add(node);
		node.setParent(this);
	}

	@Override
	public void insertChild(int index, Item2 node) {
		if (node == null) {
			return;
		}
		// An out-of-range index makes ArrayList.add throw before setParent runs, so the node's
		// parent is left as it was.
		children.add(index, node);
		node.setParent(this);
	}

	@Override
	public void removeChild(Item2 node) {
		super.removeChild(node);
	}

	@Override
	public Icon getIcon() {
		return delegate.getIcon();
	}

	@Override
	public boolean isExpanded() {
		return delegate.isExpanded();
	}

	@Override
	public boolean isVisibleNode() {
		return delegate.isVisibleNode();
	}

	/**
	 * Equality is by class and name: another DelegatingNode with the same non-null name is equal
	 * even if it wraps a different item, and a null name on either side makes the result false
	 * unless both references are the same instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		Item2 node = (Item2) obj;
		if (getName() == null || node.getName() == null) {
			return false;
		}

		return getName().equals(node.getName());
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public CardSet getCards(Category3 filter) {
		return delegate.getCards(filter);
	}

	@Override
	public void setCards(Category3 filter, CardSet cards) {
		delegate.setCards(filter, cards);
	}

	@Override
	public void accept(CheckedStateTracker visitor, Category3 filter, boolean strict) {
		delegate.accept(visitor, filter, strict);
	}

	@Override
	public Condition getCondition() {
		return delegate.getCondition();
	}

	@Override
	public int getPriority() {
		return delegate.getPriority();
	}

	@Override
	public void setCondition(Condition c) {
		// Unlike setLabel, this both logs the caller and passes the condition on to the delegate.
		DebugLog.logCaller();
		delegate.setCondition(c);
	}

	@Override
	public double evaluate(Category3 filter, Page root) {
		return delegate.evaluate(filter, root);
	}

	@Override
	public boolean acceptsSelection(SelectionState vector, RuleContext context) {
		return delegate.acceptsSelection(vector, context);
	}

	@Override
	void setReference(ReferenceNode reference) {
		delegate.setReference(reference);
	}

	@Override
	public void setParent(Item2 self) {
		// Only the wrapper's own parent changes; the delegate keeps its parent.
		parent = self;
	}

	@Override
	public boolean isPublished() {
		return delegate.isPublished();
	}

	@Override
	public boolean isRequired() {
		return delegate.isRequired();
	}

	@Override
	public void setUrl(String url) {
	}

	@Override
	public Importance getImportance() {
		return delegate.getImportance();
	}

	@Override
	public void setImportance(Importance importance) {
		delegate.setImportance(importance);
	}

	@Override
	public CardSet getExtras() {
		return delegate.getExtras();
	}

	@Override
	public void setExtras(CardSet extras) {
		delegate.setExtras(extras);

	}

	@Override
	public void setHandler(Handler handler) {
		delegate.setHandler(handler);
	}

	@Override
	public Handler getHandler() {
		return delegate.getHandler();
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	void setCount(int count) {
		delegate.setCount(count);
	}

	@Override
	public void setHidden(boolean hidden) {
		delegate.setHidden(hidden);

	}

	@Override
	public void setLocked(boolean locked) {
		delegate.setLocked(locked);

	}

	@Override
	public void setReadOnly(boolean readOnly) {
		delegate.setReadOnly(readOnly);

	}

	@Override
	public int isSystem() {
		return delegate.isSystem();
	}

	@Override
	public void setWeight(int weight) {
		delegate.setWeight(weight);

	}

	@Override
	public boolean isFinal() {
		return delegate.isFinal();
	}

	@Override
	public Item2 getParent() {
		return parent;
	}

	@Override
	public void setMatcher(IndexMatcher matcher) {
		delegate.setMatcher(matcher);

	}

	@Override
	public int computeScore(int id) {
		return delegate.computeScore(id);
	}

	@Override
	public void setExpanded(boolean selected) {
		delegate.setExpanded(selected);

	}

	@Override
	public int getSize() {
		return delegate.getSize();
	}

	@Override
	public RiskLevel getRiskLevel() {
		return delegate.getRiskLevel();
	}

	@Override
	public void setIndex(int index) {
		delegate.setIndex(index);

	}

	@Override
	public boolean isAllowedFor(Category3 group) {
		return delegate.isAllowedFor(group);
	}

	@Override
	void refresh() {
		delegate.refresh();

	}

	@Override
	public String getDetail() {
		return delegate.getDetail();
	}

	@Override
	public void applyTo(Category3 group) {
		delegate.applyTo(group);

	}

	@Override
	public Item2 getSelfItem() {
		// Returns the wrapper itself, whereas getRoot returns the delegate.
		return this;
	}

	@Override
	void setChildArray(Item2[] arr) {
		delegate.setChildArray(arr);
	}

	@Override
	public Item2[] getChildArray() {
		return delegate.getChildArray();
	}

	@Override
	public boolean isLockedGroup() {
		return delegate.isLockedGroup();
	}

	@Override
	void markLocked() {
		delegate.markLocked();
	}

	@Override
	public Double getRank() {
		return delegate.getRank();
	}

	@Override
	public int compareTo(Item2 o) {
		return delegate.compareTo(o);
	}

	@Override
	public Item2 getRoot() {
		return delegate;
	}

	@Override
	public void setNote(String notes) {
		delegate.setNote(notes);

	}

	@Override
	boolean containsCategory(Category tag) {
		return delegate.containsCategory(tag);
	}

	@Override
	void collectCategories(Set<Category> out) {
		delegate.collectCategories(out);
	}

	@Override
	public List<String> getTags() {
		return delegate.getTags();
	}

	@Override
	public void setAlias(String alias) {
		// The alias goes through Sanitizer.normalize before it reaches the delegate, and getAlias
		// then reads whatever the delegate kept.
		delegate.setAlias(Sanitizer.normalize(alias));
	}

	@Override
	public String getAlias() {
		return delegate.getAlias();
	}

	@Override
	public boolean isGroup() {
		return delegate.isGroup();
	}

	@Override
	public boolean isHidden() {
		return delegate.isHidden();
	}

	/**
	 * Removes at most one child, the first one found whose name equals the argument, so later
	 * duplicates stay; a child whose getName returns null makes the comparison throw
	 * NullPointerException.
	 */
	@Override
	public void removeChildNamed(String name) {
		Messages[] messages = SeriesBase.getCache();
		int i = 0;
		while (true) {
			if (i < children.size()) {
				if (children.get(i).getName().equals(name)) {
					children.remove(i);
					break;
				} else {
					i++;
				}
			} else {
				break;
			}
			if (messages == null) {
				break;
			}
		}
	}
}
