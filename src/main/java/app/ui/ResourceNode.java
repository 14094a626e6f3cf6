/*
 * Models a node in a resource tree that carries names, a path, display text, a layer scope,
 * enabled state and child nodes. Each instance takes a unique index from a static counter and
 * keeps an ancestry bit set holding its own index, its parent's bits and those of its
 * dependencies. initialize copies the inherited state from the parent and refresh rebuilds the
 * display strings for the whole subtree. registerNames walks the tree top-down, putting a
 * parent-qualified name first, and maps every name to its node. The shared ROOT is built in the
 * static initializer after the string table it needs has been filled.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceNode {

	/**
	 * Shared by all constructors; each construction takes the next value as its index.
	 */
	private static int nextId = 0;

	private final int index;
	private final TargetGraph context;
	/**
	 * Bits are only ever added: own index and the parent's bits in initialize, and each
	 * dependency's bits in addDependency.
	 */
	private final BitSet ancestry = new BitSet();

	private ResourceNode parent;

	/**
	 * The first entry is the primary name used for display, lookup and removal.
	 */
	private final List<String> names = new ArrayList<>(1);
	private String simpleName;
	private String prefix;
	private String description;
	private String displayText;
	private int depth;

	private final List<ResourceNode> children = new ArrayList<>(0);
	/**
	 * Lazily filled copy of the active children, see getEnabledChildren.
	 */
	private final List<ResourceNode> cachedChildren = new ArrayList<>(0);
	private HeaderList properties;

	private String path;
	private boolean marked;

	@SuppressWarnings("unused")
	private Context kind = null;
	private Percentage scope;

	private boolean enabled;
	private boolean restricted;

	private FileIndex accessList;
	private Set<ResourceNode> dependencies;


	public static final ResourceNode ROOT;
	private boolean dirty;
	private String rawValue;
	private double weight;

	private static final String[] strings;

    // Decodes the packed string table, stored in two blocks; each chunk is preceded by its length.
    static {
        String[] decoded = new String[14];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 6;
        int keyBase = 30;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            // Without data the loop ends at once and the table keeps its filled-in slots.
            if (length == 0) break;
            pos++;
            char[] body = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with keyBase ^ keyFor(i), and i restarts at 0 for every
                // chunk.
                body[i] = (char) (body[i] ^ (keyBase ^ keyFor(i)));
                i++;
            } while (i < body.length);
            decoded[count++] = new String(body).intern();
            // After a chunk, pos points at the length of the next one; running past the end
            // switches to the second block.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 9;
            keyBase = 101;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        // Reset just before ROOT is built, so ROOT takes index 0.
        nextId = 0;
        // ROOT must be built after strings is assigned, since its name and path come from the
        // table.
        ROOT = new ResourceNode(strings[9], Labels.lookup(strings[4]), Session.getCatalog());
    }

    /**
     * Cycles through seven fixed values by position modulo 7, so position 8 takes case 1 and
     * returns 89.
     */
    private static int keyFor(int position) {
        switch (position % 7) {
            case 0:
                return 60;
            case 1:
                return 89;
            case 2:
                return 25;
            case 3:
                return 84;
            case 4:
                return 48;
            case 5:
                return 121;
            default:
                return 28;
        }
    }

    /**
     * Builds a top-level node bound to the given context, with depth 1 and its own enabled state.
     */
    public ResourceNode(String name, String path, TargetGraph context) {
		this.index = nextId++;
		this.context = context;
		parent = null;
		addName(name);
		initialize(path, parent);
	}

	public ResourceNode(String name, String path, ResourceNode parent) {
		this.index = nextId++;
		if (parent == null) {
			DebugLog.logLabeled(strings[10], (Object) name);
		}
		// Without a parent, the session catalog becomes the context and the case is logged.
		this.context = parent == null ? Session.getCatalog() : parent.context;
		addName(name);
		initialize(path, parent);
	}

	public ResourceNode(List<String> names, String path, ResourceNode parent) {
		this.index = nextId++;
		if (parent == null) {
			DebugLog.logLabeled(strings[2], (Object) names.get(0));
		}
		this.context = parent == null ? Session.getCatalog() : parent.context;

		String tag = TargetGraph.getSessionTag();
		for (String name : names) {
			addName(name);
			if (tag != null) {
				return;
			}
		}
		initialize(path, parent);
	}

	void addNames(List<String> alternateNames) {
		String tag = TargetGraph.getSessionTag();
		for (String name : alternateNames) {
			addName(name);
			if (tag != null) {
				break;
			}
		}
	}

	/**
	 * A null name is replaced by a table prefix plus the index, the simple name comes only from
	 * the first name added, and duplicate names are skipped.
	 */
	private void addName(String name) {
		if (name == null) {
			name = strings[1] + index;
		}
		if (simpleName == null) {
			simpleName = lastSegment(name);
		}
		if (!names.contains(name)) {
			names.add(name);
		}
	}

	/**
	 * Keeps the text after the last dot, so a.b.Widget gives Widget; with no dot, lastIndexOf is
	 * -1 and the whole string is kept.
	 */
	private String lastSegment(String fqn) {
		String result = fqn;
		try {
			result = fqn.substring(fqn.lastIndexOf('.') + 1);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Inherits from the parent: enabled only if the parent is enabled, restricted if the parent
	 * is, and depth one more than the parent's, so a child of a depth-1 node gets depth 2.
	 */
	private void initialize(String path, ResourceNode parent) {
		// A node whose simple name matches table entry 12 takes the fallback name and path from
		// Messages when a fallback name exists.
		if (simpleName.equalsIgnoreCase(strings[12]) && Messages.fallbackName() != null) {
			addName(Messages.fallbackName());
			path = Messages.fallbackPath();
		}
		this.parent = parent;
		this.path = path;
		this.enabled = parent == null || parent.enabled;
		this.restricted = parent != null && parent.restricted;
		this.depth = parent == null ? 1 : parent.depth + 1;
		ancestry.set(index);
		if (parent != null) {
			ancestry.or(parent.ancestry);
		}
		refresh();
	}

	/**
	 * Because display text embeds the path and names, refresh must run after either changes, and
	 * it recurses so children are updated too.
	 */
	void refresh() {
		String primaryName = getPrimaryName();
		String resolvedName = getName();
		displayText = String.format(strings[11], primaryName, path);
		// Keeps at most the primary name's length plus two characters, so a 5-character name gives
		// a prefix of up to 7 characters.
		prefix = displayText.substring(0, Math.min(displayText.length(), primaryName.length() + 2));
		description = String.format(strings[3], resolvedName, path);
		for (ResourceNode child : children) {
			child.refresh();
		}
	}

	public ResourceNode getParent() {
		return parent;
	}

	public String getName() {
		if (simpleName == null) {
			return strings[1] + index;
		}
		return simpleName;
	}

	public String getTitle() {
		return getName();
	}

	public String getLabel() {
		return getDisplayText();
	}

	public String getRootName() {
		ResourceNode top = this;
		while (top.parent != null) {
			top = top.parent;
		}
		return top.getName();
	}

	public List<ResourceNode> getChildren() {
		return children;
	}

	/**
	 * If the names list is empty, a table prefix plus the index is returned.
	 */
	public String getPrimaryName() {
		try {
			return names.get(0);
		} catch (Exception e) {
			return strings[0] + index;
		}
	}

	public int getDepth() {
		return depth;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayText() {
		return displayText;
	}

	@Override
	public String toString() {
		return getDisplayText();
	}

	void removeChild(ResourceNode resNode) {
		if (resNode == null) {
			return;
		}
		removeChildByName(resNode.getPrimaryName());
	}

	/**
	 * The last child whose primary name matches is removed, and the context is invalidated even
	 * when nothing matched.
	 */
	private void removeChildByName(String name) {
		String tag = TargetGraph.getSessionTag();
		ResourceNode toRemove = null;
		if (name == null || name.isEmpty()) {
			return;
		}

		for (ResourceNode child : children) {
			boolean matches = name.equals(child.getPrimaryName());
			if (tag != null) {
				break;
			}
			if (matches) {
				toRemove = child;
			}
			if (tag != null) {
				break;
			}
		}
		if (toRemove != null) {
			children.remove(toRemove);
		}
		context.invalidate();
	}

	void clearChildren() {
		children.clear();
		context.invalidate();
	}

	/**
	 * The cache is filled only when empty, so with no active children it is rebuilt on every call;
	 * addChild, removeChildByName and clearChildren leave it alone, and only clearCachedChildren
	 * empties it.
	 */
	public List<ResourceNode> getEnabledChildren() {
		if (cachedChildren.isEmpty()) {
			for (ResourceNode child : children) {
				if (child.isActive()) {
					cachedChildren.add(child);
				}
			}
		}
		return cachedChildren;
	}

	/**
	 * Pre-order walk: an inactive node is skipped together with its whole subtree.
	 */
	void collectEnabled(List<ResourceNode> results) {
		String tag = TargetGraph.getSessionTag();
		if (!isActive()) {
			return;
		}

		results.add(this);

		for (ResourceNode child : children) {
			child.collectEnabled(results);
			if (tag != null) {
				break;
			}
		}
	}

	/**
	 * Re-running initialize re-parents the child, so it inherits this node's enabled, restricted,
	 * depth and ancestry; its existing ancestry bits are kept.
	 */
	void addChild(ResourceNode resNode) {
		resNode.initialize(resNode.path, this);
		children.add(resNode);
		if (parent != null) {
			resNode.depth = depth + 1;
		}
		context.invalidate();
	}

	public int getEnabledChildCount() {
		return getEnabledChildren().size();
	}

	public boolean hasEnabledChildren() {
		return !getEnabledChildren().isEmpty();
	}

	public HeaderList getProperties() {
		return properties;
	}

	/**
	 * Must run top-down: the parent has already put its qualified name first, so the child builds
	 * its own from the parent's current primary name followed by its simple name.
	 */
	void registerNames(Map<String, ResourceNode> map) {
		if (names.contains(strings[8])) {
			DebugLog.logLabeled(strings[13], names);
		}

		if (parent != null) {
			String qualified = parent.getPrimaryName() + "" + getName();
			if (names.contains(qualified)) {
                names.remove(qualified);
            }
			names.add(0, qualified);
		}

		// A later node with the same name replaces an earlier one in the map.
		for (String name : names) {
			map.put(name, this);
		}
		for (ResourceNode child : children) {
			child.registerNames(map);
		}
	}

	public void putProperty(String header, String value, String operator) {
		if (properties == null) {
			properties = new HeaderList();
		}
		properties.add(header, value, operator);
	}

	public int getIndex() {
		return index;
	}

	public String getPath() {
		return path;
	}

	public boolean isMarked() {
		return marked;
	}

	public void mark() {
		marked = true;
	}

	/**
	 * Before parsing, the scope falls back to a copy of the parent's scope, or to Percentage.full
	 * for a node without a parent.
	 */
	void readScope(Node sourceNode) {
		String tag = TargetGraph.getSessionTag();

		if (scope == null) {
			if (parent == null) {
				scope = Percentage.full;
				if (tag != null) {
					scope = Percentage.copyOf(parent.getScope());
				}
			} else {
				scope = Percentage.copyOf(parent.getScope());
			}
		}

		String scopeAll = sourceNode.setAttr(strings[6], null);
		// Without the scope attribute the inherited scope is kept unchanged.
		if (scopeAll == null) {
			return;
		}
		String hidden = sourceNode.setAttr(strings[7], null);
		Spec2 spec = new Spec2();
		// Blank or unknown layer names are skipped; without a hidden list each layer adds an entry
		// mapping the layer to itself with 100, otherwise each known hidden layer is mapped onto
		// the listed layer.
		for (String token : TextSplitter.splitToList(scopeAll,',')) {
			String scopeName = token.trim();
			if (tag != null) {
				return;
			}
			if( scopeName.isEmpty() && tag==null)continue;
			LayerName layer = Destinations.lookup(scopeName);
			if( layer==null && tag==null)continue;
			if (hidden == null) {
				spec.add(layer.getIndex(), layer.getIndex(), 100);
				if( tag==null) continue;
				break;
			}
			for (String layerName : TextSplitter.splitToList(hidden,',')) {
				String hiddenName = layerName.trim();
				boolean hiddenEmpty = hiddenName.isEmpty();
				if (tag != null) {
					break;
				}
				if( hiddenEmpty && tag==null) continue;
				LayerName hiddenLayer = Destinations.lookup(hiddenName);
				if (hiddenLayer != null) {
					spec.add(hiddenLayer.getIndex(), layer.getIndex(), 100);
				}
				if( tag==null) continue;
				break;
			}
			if( tag==null) continue;
			break;
		}
		mergeScope(Percentage.fromSpec(spec));
	}

	/**
	 * A null candidate is ignored, otherwise it is united with the current scope.
	 */
	private void mergeScope(Percentage candidate) {
		String tag = TargetGraph.getSessionTag();

		if( candidate == null )return;

		if (scope == null) {
			scope = candidate;
			if (tag != null) {
				return;
			}
		}
		scope = scope.union(candidate);
	}

	void readKind(Node node, String attrKey) {
		String kindString = node.getAttr(attrKey);
		if (kindString == null) {
			return;
		}

		// A numeric value goes through fromInt; a parse failure falls back to fromString with the
		// raw text.
		try {
			kind = Context.fromInt(Integer.parseInt(kindString));
		} catch (Exception ignored) {
			kind = Context.fromString(kindString);
		}
	}

	void readRawValue(Node sourceNode, String attrKey) {
		String value = sourceNode.getAttr(attrKey);
		if (value == null) {
			return;
		}
		rawValue = value;
		dirty = false;
	}

	/**
	 * Without its own scope a node adopts its parent's scope object itself, not a copy, unlike
	 * readScope which copies.
	 */
	public Percentage getScope() {
		if( scope==null&& parent!=null)
		{
			scope =  parent.getScope();
		}
		return scope;
	}

	/**
	 * ORs the flag in, so a node can be restricted but never unrestricted here.
	 */
	public void setRestricted(boolean enabled) {
		restricted |= enabled;
	}

	/**
	 * A restricted node is active only while the feature flag named by table entry 5 is on.
	 */
	public boolean isActive() {
		if (!enabled) {
			return false;
		}
		if (restricted) {
			return FeatureFlags.isEnabled(strings[5]);
		}
		return true;
	}

	public FileIndex getAccessList() {
		return accessList;
	}

	public void setAccessList(FileIndex accessList) {
		this.accessList = accessList;
	}

	/**
	 * Dependency bits are copied at call time; bits the dependency gains later are not seen.
	 */
	public void addDependency(ResourceNode dependency) {
		if (dependencies == null) {
			dependencies = new HashSet<>();
		}
		dependencies.add(dependency);
		ancestry.or(dependency.ancestry);
	}

	public Set<ResourceNode> getDependencies() {
		return dependencies;
	}

	public List<String> getNames() {
		return names;
	}

	/**
	 * A null reference or an empty reference name counts as an ancestor; otherwise the names must
	 * match or the reference must be a dot-bounded prefix, so a.b.c is under a.b but a.bc is not.
	 */
	public boolean isDescendantOf(ResourceNode refNode) {
		if (refNode == null) {
			return true;
		}
		String candidate = refNode.getPrimaryName();
		if (candidate == null || candidate.isEmpty()) {
			return true;
		}
		String fqn = getPrimaryName();
		if (fqn.equals(candidate)) {
			return true;
		}
		if (fqn.length() <= candidate.length()) {
			return false;
		}
		return fqn.startsWith(candidate) && fqn.charAt(candidate.length()) == '.';
	}

	public BitSet getAncestry() {
		return ancestry;
	}

	/**
	 * Null or empty paths are ignored; a new path triggers refresh for the whole subtree.
	 */
	public void setPath(String newPath) {
		if (newPath == null || newPath.isEmpty()) {
			return;
		}
		path = newPath;
		refresh();
	}

	public ResourceNode getSibling() {
		return null;
	}

	public void setScope(Percentage layers) {
		this.scope = layers;
	}

	/**
	 * Disabling goes down the tree, while enable goes up through the parents and leaves children
	 * as they were.
	 */
	void disable() {
		String tag = TargetGraph.getSessionTag();
		enabled = false;
		for (ResourceNode resNode : children) {
			resNode.disable();
			if (tag != null) {
				break;
			}
		}
	}

	public void enable() {
		String tag = TargetGraph.getSessionTag();
		enabled = true;
		ResourceNode cursor = this;
		while (cursor != null) {
			cursor.enabled = true;
			cursor = cursor.parent;
			if (tag != null) {
				break;
			}
		}
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void clearCachedChildren() {
		cachedChildren.clear();
		for (ResourceNode child : children) {
			child.clearCachedChildren();
		}
	}
}
