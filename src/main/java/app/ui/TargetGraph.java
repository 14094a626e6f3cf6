/*
 * Builds and queries a tree of ResourceNode objects read from configuration Node elements. load
 * and createNode turn configuration elements into nodes recursively, giving each node an alias
 * list, a scope and a weight. processConfig, loadEntry and loadTarget merge further configuration
 * into the same tree, and getOrAddNode creates any missing dotted ancestors on the way. Lookups go
 * through lazily built caches that invalidate clears, and mutators such as addChild, removeNode
 * and flagNodes call it so the next getter rebuilds. buildNames marks each selected node and its
 * ancestors in a BitSet, then walks down from allNodes to describe the selection as text.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds a tree of {@link ResourceNode} instances loaded from configuration
 * nodes, together with name lookups and cached aggregates.
 */
public class TargetGraph
{
	/**
	 * Static initialisation finishes before any instance exists, so the strings table is already
	 * filled when this field initialiser runs.
	 */
	private String label = Messages.get (strings[42], TextStyle.Upper);
	/**
	 * Canonical name to node. An empty map means "not built yet": populateNameMap fills it on
	 * demand and invalidate empties it.
	 */
	private final Map<String, ResourceNode> nodesByName = new HashMap<> ();
	/**
	 * Extra names registered by loadTarget. invalidate leaves this map alone, so these entries
	 * survive rebuilds, and they are merged in last.
	 */
	private final Map<String, ResourceNode> aliases = new HashMap<> ();
	private final List<ResourceNode> rootNodes = new ArrayList<> ();
	/**
	 * The top-level nodes, which own the whole tree. Only resetNodes and removeNode take entries
	 * out of it.
	 */
	private final List<ResourceNode> allNodes = new ArrayList<> ();
	/**
	 * Cached list of active top-level nodes, refilled by getLeafNodes whenever it is empty.
	 */
	private final List<ResourceNode> leafNodes = new ArrayList<> ();
	/**
	 * findFirstNode results keyed by the first name passed. invalidate does not clear this cache,
	 * so an entry outlives later tree changes.
	 */
	private final Map<String, ResourceNode> lookupCache = new HashMap<> ();
	/**
	 * The base node plus its enabled descendants. invalidate does not clear this set either, so it
	 * keeps its first non-empty contents.
	 */
	private final Set<ResourceNode> nodeSet = new HashSet<> ();
	/**
	 * A null value means the exclusion set still has to be computed. matchesFilter builds it and
	 * invalidate resets it to null.
	 */
	private Set<ResourceNode> excludedNodes;
	/**
	 * Read from the group element in load, with 1 as the default. In createNode, mode 1 reads
	 * scope elements and mode 2 computes a Percentage.
	 */
	private int mode = 1;
	private boolean dirty;
	/**
	 * Shared by every graph instance. Most methods read it on entry, and while it is non-null many
	 * loops stop after their first pass.
	 */
	private static String sessionTag;
	private static final String[] strings;

	static
	{
		// All 84 slots are pre-filled so that entries not written by decoding are never null.
		String[] table = new String[84];
		java.util.Arrays.fill(table, "");
		setSessionTag (null);
		// The returned count lets the second call keep writing from the next free slot, so both
		// blobs land in consecutive entries.
		int count = decodeStrings ("", 5, 57, table, 0);
		decodeStrings ("", '\t', 109, table, count);
		strings = table;
	}

	/**
	 * Decodes a blob of length-prefixed, XOR-encoded strings into the table.
	 *
	 * @return number of table entries filled so far
	 */
	private static int decodeStrings (String blob, int firstLength, int key, String[] table, int count)
	{
		// Each character is XORed with key ^ mask[pos % 7], so the mask repeats every seven
		// characters within a part.
		int[] mask = { 11, 10, 21, 119, 54, 4, 114 };
		int length = blob.length ();
		int partLength = firstLength;
		// Starting at -1 lets the increment below move onto offset 0 for the first part, and onto
		// the byte after each length character for later parts.
		int index = -1;
		while (true)
		{
			if (length == 0) return count;
			index++;
			// For example, with firstLength 5 the first part is characters 0 to 4, offset 5 holds
			// the next part's length, and that part starts at 6.
			char[] chars = blob.substring (index, index + partLength).toCharArray ();
			int pos = 0;
			do
			{
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			}
			while (pos < chars.length);

			// Interning makes identical decoded strings share one instance.
			table[count++] = new String (chars).intern ();
			index += partLength;
			if (index >= length)
				return count;

			// The character that follows a part gives the length of the next part.
			partLength = blob.charAt (index);
		}
	}

	@Override
	public String toString ()
	{
		return label;
	}

	/**
	 * Discards all nodes for this graph and clears cached lookups.
	 */
	public void resetNodes ()
	{
		// allNodes is cleared first, so the per-node cache loop in invalidate finds no nodes to
		// visit.
		allNodes.clear ();
		invalidate ();
	}

	/**
	 * Clears cached aggregates and per-node caches.
	 */
	public void invalidate ()
	{
		// Only derived caches are cleared here; allNodes, aliases, lookupCache and nodeSet are
		// left as they are.
		nodesByName.clear ();
		rootNodes.clear ();
		leafNodes.clear ();
		excludedNodes = null;
		for (ResourceNode cached : allNodes)
			cached.clearCachedChildren ();
	}

	/**
	 * Builds the map of canonical names to nodes and their aliases.
	 */
	private void populateNameMap ()
	{
		// A non-empty map counts as already built. With no nodes and no aliases, the map is
		// rebuilt on every call.
		if (!nodesByName.isEmpty ())
			return;

		for (ResourceNode node : allNodes)
		{
			node.registerNames (nodesByName);
			node.refresh ();
		}

		// putAll overwrites, so an alias that matches a canonical name replaces that node in the
		// lookup.
		nodesByName.putAll (aliases);
	}

	/**
	 * Fills the root node list.
	 */
	private void populateRoots ()
	{
	String tag = getSessionTag ();
		if (!rootNodes.isEmpty ())
			return;

		for (ResourceNode node : allNodes)
		{
			// Each top-level node adds its enabled nodes to the shared root list.
			node.collectEnabled (rootNodes);

			if (tag != null)
				break;
		}
	}

	/**
	 * Loads the node tree from a configuration node.
	 *
	 * @param config    root node
	 * @param overrides optional source of node values
	 */
	public void load (Node config, LayeredProperties overrides)
	{
	String tag = getSessionTag ();
		if (config == null)
			return;

		// The group element is looked up under one name, with a second name as the fallback.
		Node group = config.findElementByName (strings[32]);
		if (group == null)
			group = config.findElementByName (strings[58]);

		if (group == null)
			return;

		mode = group.getIntAttr (strings[28], 1);
		List<Node> nodes = group.getChildElementsByNames (strings[27], strings[80]);
		// New top-level nodes are appended to allNodes without clearing it, so repeated loads add
		// to the existing tree.
		for (Node child : nodes)
		{
			ResourceNode created = createNode (null, child, overrides);
			// A null result means the element had no name; createNode has already warned about it.
			if (created != null)
				allNodes.add (created);

			if (tag != null)
				break;
		}
	}

	/**
	 * Creates a single {@link ResourceNode} from configuration data, registering
	 * it under canonical names and applying various attribute sources.
	 *
	 * @param parent    optional parent node this node belongs to
	 * @param data      configuration node describing the target
	 * @param overrides optional values keyed by node name
	 * @return created node or {@code null} if the name is missing
	 */
	private ResourceNode createNode (ResourceNode parent, Node data, LayeredProperties overrides)
	{
	String tag = getSessionTag ();
		List<String> aliases = new ArrayList<> ();
		// The name is taken from one attribute, falling back to a second one. If both are missing,
		// the user sees a warning dialog and the element, together with its children, is skipped.
		String qualifiedName = data.getAttr ("");
		if (qualifiedName == null || qualifiedName.isEmpty ())
			qualifiedName = data.getAttr (strings[29]);

		if (qualifiedName == null)
		{
			DialogReporter.showWarning (
				Messages.get (strings[70]),
				Messages.get (strings[37]));
			return null;
		}
		String simpleName = qualifiedName;
		// The simple name is the part after the last dot, so "a.b.c" gives "c".
		int dotIndex = qualifiedName.lastIndexOf ('.');
		if (dotIndex >= 0)
			simpleName = qualifiedName.substring (dotIndex + 1);

		if (qualifiedName.startsWith ("") && parent != null)
		{
			addQualifiedName (aliases, parent, qualifiedName);
			if (tag != null)
				addUnique (aliases, qualifiedName);
		}
		else
		{
			addUnique (aliases, qualifiedName);
		}

		// A node with a parent is also reachable as the parent's primary name followed by its
		// simple name.
		if (parent != null)
		{
			addUnique (aliases, parent.getPrimaryName () + "" + simpleName);
		}
		// addUnique keeps the order in which names arrive, so the first alias collected becomes
		// the display name.
		String displayName = aliases.get (0);
		// Without overrides, the path is the element's own markup. With overrides, it is the value
		// stored under the display name, or empty text if there is none.
		String path = overrides == null ? data.outerHtml () : overrides.getOrDefault (displayName, "");

		ResourceNode node;
		build:
		{
			// A display name that matches this table entry, ignoring case, maps to the shared
			// ResourceNode.ROOT instance instead of a new node.
			if (displayName.equalsIgnoreCase (strings[12]))
			{
				node = ResourceNode.ROOT;
				if (tag == null)
					break build;
			}

			if (parent == null)
			{
				// A node without a parent is built with this graph as its owner; otherwise it is
				// built under its parent.
				node = new ResourceNode (displayName, path, this);
				if (tag == null)
					break build;
			}

			node = new ResourceNode (displayName, path, parent);
		}

		if (data.getBooleanAttrOr (strings[67], false))
			node.disable ();

		node.setRestricted (data.getBooleanAttrOr (strings[1], false));
		String rawAliases = data.setAttr (strings[45], null);
		String aliasesAttr = data.setAttr (strings[30], rawAliases);
		int scopeMode;
		parse:
		{
			if (aliasesAttr != null)
			{
				// Each word in the alias attribute is trimmed, and blank words are skipped.
				// Specific words also add a fixed extra alias from the table.
				for (String alias : TextSplitter.splitWords (aliasesAttr))
				{
					String trimmed = alias.trim ();
					scopeMode = trimmed.isEmpty () ? 1 : 0;
					if (tag != null)
						break parse;

					if (trimmed.isEmpty ())
						continue;

					addQualifiedName (aliases, parent, trimmed);
					if (trimmed.equals (""))
					{
						addUnique (aliases, strings[82]);
					}
					else if (trimmed.equals (""))
					{
						addUnique (aliases, strings[38]);
					}
					else if (trimmed.equals (""))
					{
						addUnique (aliases, strings[52]);
					}
					else if (trimmed.equals (strings[68]))
					{
						addUnique (aliases, strings[69]);
					}
					else if (trimmed.equals (strings[13]))
					{
						addUnique (aliases, strings[61]);
					}

					if (tag != null)
						break;
				}
			}

			// Adding names changes what the name map must contain, so the caches are cleared right
			// after.
			node.addNames (aliases);
			invalidate ();
			node.readKind (data, "");
			node.readKind (data, strings[73]);
			node.readRawValue (data, "");
			scopeMode = mode;
		}

		scopes:
		{
			// scopeMode is copied from mode at the end of the parse block, so this check follows
			// the graph's mode.
			if (scopeMode == 1)
			{
				for (Node scopeNode : data.getChildElementsByName (strings[39]))
				{
					node.readScope (scopeNode);

					if (tag != null)
						break scopes;
				}
			}

			if (mode == 2)
			{
				// The scope starts at full and is narrowed in order by applyPairs, applyList and
				// applyTargets, once for each percentage element.
				Percentage computed = Percentage.full;
				for (Node percentNode : data.getChildElementsByName (strings[20]))
				{
					String name = percentNode.getAttr (strings[23]);
					String includeAll = percentNode.getAttr (strings[77]);
					computed = applyPairs (computed, name, includeAll);

					String combined = percentNode.getAttr (strings[81]);
					computed = applyList (computed, combined);

					String targets = percentNode.getAttr (strings[21]);
					computed = applyTargets (computed, targets);

					if (tag != null)
						break scopes;
				}

				node.setScope (computed);
			}

			// The weight is -1.0 when the attribute is missing.
			node.setWeight (data.getDoubleAttr (strings[33], -1.0));
		}

		// Child elements are built depth-first through recursion, and children that come back null
		// are left out.
		for (Node child : data.getChildElementsByNames (strings[43], strings[74]))
		{
			ResourceNode childNode = createNode (node, child, overrides);

			if (tag != null)
				return childNode;

			if (childNode != null)
				node.addChild (childNode);

			if (tag != null)
				break;
		}

		return node;
	}

	private void addUnique (List<String> aliases, String entry)
	{
		// A linear contains check keeps the list free of duplicates and preserves index 0 as the
		// display name.
		if (!aliases.contains (entry))
			aliases.add (entry);
	}

	private void addQualifiedName (List<String> aliases, ResourceNode parent, String trimmed)
	{
	String tag = getSessionTag ();
		// Names without the marker are added as they are, with no duplicate check.
		if (!trimmed.startsWith (""))
		{
			aliases.add (trimmed);
			return;
		}

		if (parent == null)
		{
			// Without a parent, the marker character is dropped.
			addUnique (aliases, trimmed.substring (1));
		}
		else
		{
			for (String parentName : parent.getNames ())
			{
				// With a parent, one alias is produced per parent name by this format pattern.
				addUnique (aliases, String.format (strings[62], parentName, trimmed));
				if (tag != null)
					break;
			}
		}
	}

	/**
	 * Looks up a node by its normalized name.
	 *
	 * @param name requested node name
	 * @return matching {@link ResourceNode} or {@code null} if absent
	 */
	public ResourceNode findNode (String name)
	{
		// Null or blank names yield null. Otherwise the trimmed name is normalised and looked up
		// in the name map, which is built first if needed.
		if (name == null)
			return null;

		String trimmed = name.trim ();
		if (trimmed.isEmpty ())
			return null;

		String canonical = normalizeName (trimmed);
		Map<String, ResourceNode> index = getNodesByName ();
		ResourceNode result = index.get (canonical);
		return result;
	}

	/**
	 * Resolves a node after stripping a leading prefix, falling back to a
	 * prefixed name that is created when missing.
	 *
	 * @param name node name
	 * @return resolved node
	 */
	public List<ResourceNode> getEntries ()
	{
		// This returns the live cache list. invalidate empties it in place, so a reference kept by
		// a caller goes empty until getLeafNodes refills it.
		return getLeafNodes ();
	}

	public ResourceNode lookup (String name)
	{
		return findNode (name);
	}

	public ResourceNode addName (String name)
	{
		return findOrCreateNode (name);
	}

	public Set<ResourceNode> getNames ()
	{
		return getNodeSet ();
	}

	public Set<ResourceNode> getSelection ()
	{
		// The result is a copy, so changes made by the caller do not touch the cached leaf list.
		return new HashSet<> (getLeafNodes ());
	}

	public Set<ResourceNode> getAllNodes ()
	{
		return getNodeSet ();
	}

	public List<ResourceNode> getNodes ()
	{
		// This is the live list. Changing it directly skips invalidate, which leaves the caches
		// stale.
		return allNodes;
	}

	public ResourceNode find (String name)
	{
		return findNode (name);
	}

	public ResourceNode resolveNode (String name)
	{
	String tag = getSessionTag ();
		String candidate = name;
		// Each leading occurrence of this table entry is removed, six characters per pass.
		while (candidate.startsWith (strings[60]))
		{
			candidate = candidate.substring (6);

			if (tag != null)
				break;
		}
		ResourceNode existing = findNode (candidate);
		if (existing != null)
			return existing;

		// If the stripped name is not found, it is looked up, or created, under a prefixed form.
		String fallback = strings[11] + candidate;
		return findOrCreateNode (fallback);
	}

	public ResourceNode findOrCreateNode (String name)
	{
		if (name == null)
			return null;

		String trimmed = name.trim ();
		if (trimmed.isEmpty ())
			return null;

		// Unlike findNode, this lookup uses the raw trimmed name without normalizeName.
		// getOrAddNode below then tries the normalised form.
		ResourceNode existing = getNodesByName ().get (trimmed);
		if (existing != null)
			return existing;

		String dotName = trimmed;
		// The name doubles as the path, which tells getOrAddNode to shorten each new node's path
		// to its last segment.
		existing = getOrAddNode (dotName, trimmed);
		return existing;
	}

	/**
	 * Returns the default node, creating it when missing.
	 */
	public ResourceNode getDefaultNode ()
	{
		return findOrCreateNode (strings[17]);
	}

	/**
	 * Returns the top-level nodes that are active.
	 */
	public List<ResourceNode> getLeafNodes ()
	{
	String tag = getSessionTag ();
		// Despite the method name, only top-level nodes are checked. If none are active, the list
		// stays empty and is recomputed on each call.
		if (leafNodes.isEmpty ())
		{
			for (ResourceNode node : allNodes)
			{
				if (node.isActive ())
					leafNodes.add (node);

				if (tag != null)
					break;
			}
		}
		return leafNodes;
	}

	public Map<String, ResourceNode> getNodesByName ()
	{
		populateNameMap ();
		return nodesByName;
	}

	public List<ResourceNode> getRootNodes ()
	{
		populateRoots ();
		return rootNodes;
	}

	public ResourceNode getBaseNode ()
	{
		return findFirstNode (strings[83]);
	}

	public ResourceNode getSecondaryNode ()
	{
		return findFirstNode (strings[76]);
	}

	public ResourceNode getFlaggedNode ()
	{
		return findFirstNode (strings[66]);
	}

	public ResourceNode getAliasNode ()
	{
		return findFirstNode (strings[57], strings[44], strings[64]);
	}

	public ResourceNode getCoreNode ()
	{
		return findFirstNode (strings[18]);
	}

	public ResourceNode getFallbackNode ()
	{
		return findFirstNode (strings[16], strings[56], strings[22]);
	}

	public ResourceNode getPrimaryNode ()
	{
		return findFirstNode (strings[3]);
	}

	public ResourceNode getConfigNode ()
	{
		return findFirstNode (strings[65]);
	}

	public ResourceNode getRuntimeNode ()
	{
		return findFirstNode (strings[50]);
	}

	public ResourceNode getTestNode ()
	{
		return findFirstNode (strings[55]);
	}

	public ResourceNode getUtilNode ()
	{
		return findFirstNode (strings[5]);
	}

	public ResourceNode getLogNode ()
	{
		return findFirstNode (strings[6]);
	}

	public ResourceNode getPhysRoot ()
	{
		return findFirstNode ("");
	}

	public ResourceNode getTempestRoot ()
	{
		return findFirstNode ("");
	}

	private ResourceNode findFirstNode (String... names)
	{
		ResourceNode result = null;
		// The first name is the cache key. For example, getAliasNode caches under its first of
		// three names, no matter which name actually matched.
		String key = names[0];
		result = lookupCache.get (key);
		if (result != null)
			return result;

		// The session's default catalog is tried for every name first. This graph's own name map
		// is tried only after that, and a node is created under the key as the last resort.
		for (String name : names)
		{
			result = Session.getDefaultCatalog ().find (name);
			if (result != null)
				break;
		}

		if (result == null)
		{
			for (String name : names)
			{
				result = findNode (name);
				if (result != null)
					break;
			}
		}

		if (result == null)
			result = findOrCreateNode (key);

		// A null result is stored too, but it reads back as a miss and is looked up again next
		// time.
		lookupCache.put (key, result);
		return result;
	}

	public Set<ResourceNode> getNodeSet ()
	{
		// The set is built only while it is empty, so a missing base node means a retry on every
		// call.
		if (nodeSet.isEmpty ())
		{
			ResourceNode baseNode = getBaseNode ();
			collectNodes (nodeSet, baseNode);
		}
		return nodeSet;
	}

	private void collectNodes (Set<ResourceNode> out, ResourceNode node)
	{
		if (node == null)
			return;

		// Each node is added before its enabled children are visited, so the set holds the base
		// node and every enabled descendant.
		out.add (node);

		if (node.hasEnabledChildren ())
		{
			for (ResourceNode child : node.getEnabledChildren ())
				collectNodes (out, child);
		}
	}

	public void addChild (ResourceNode parent, ResourceNode child)
	{
		// A null parent makes the child a top-level node.
		if (parent == null)
			allNodes.add (child);
		else
			parent.addChild (child);

		invalidate ();
	}

	public void finishNode (ResourceNode node)
	{
		// The node's children are dropped, and then the caches are cleared so they no longer refer
		// to them.
		node.clearChildren ();
		invalidate ();
	}

	public String buildNames (Set<ResourceNode> nodeSet)
	{
	String tag = getSessionTag ();
		// nodesByName can hold the same node under several names; setting its bits more than once
		// does no harm.
		populateNameMap ();
		BitSet bits = new BitSet ();
		nodes:
		for (ResourceNode node : nodesByName.values ())
		{
			if (nodeSet.contains (node))
			{
				ResourceNode current = node;
				while (current != null)
				{
					// Marking each ancestor by index lets describeNode descend from the top.
					// Selecting c under b under a sets the bits of c, b and a.
					bits.set (current.getIndex ());
					current = current.getParent ();

					if (tag != null)
						continue nodes;
				}
			}

			if (tag != null)
				break;
		}

		return joinNames (bits);
	}

	public String buildNamesFromBits (BitSet bits)
	{
	String tag = getSessionTag ();
		populateNameMap ();
		// Same expansion as buildNames, but the selection arrives as index bits and gains every
		// marked node's ancestors.
		BitSet expanded = new BitSet ();
		nodes:
		for (ResourceNode node : nodesByName.values ())
		{
			if (bits.get (node.getIndex ()))
			{
				ResourceNode current = node;
				while (current != null)
				{
					expanded.set (current.getIndex ());
					current = current.getParent ();

					if (tag != null)
						continue nodes;
				}
			}

			if (tag != null)
				break;
		}

		return joinNames (expanded);
	}

	private String joinNames (BitSet bits)
	{
		StringBuilder builder = new StringBuilder ();
	String tag = getSessionTag ();
		for (ResourceNode root : allNodes)
		{
			// Top-level nodes that are not marked return null and are skipped; the remaining
			// entries are joined with a table separator.
			String entry = describeNode (root, bits);
			if (tag != null)
				return entry;

			if (entry == null || entry.isEmpty ())
				continue;

			if (builder.length () > 0)
				builder.append (strings[75]);

			builder.append (entry);
		}

		// An empty selection yields fixed table text; otherwise the joined text is wrapped by a
		// format pattern.
		return builder.length () == 0 ? strings[79] : String.format (strings[47], builder);
	}

	private String describeNode (ResourceNode node, BitSet bits)
	{
	String tag = getSessionTag ();
		// An unmarked node contributes nothing. Because ancestors are always marked, the descent
		// stops only at unselected branches.
		if (!bits.get (node.getIndex ()))
			return null;

		if (!node.hasEnabledChildren ())
			return nameOf (node);

		StringBuilder builder = new StringBuilder ();
		String result;
		collect:
		{
			for (ResourceNode child : node.getEnabledChildren ())
			{
				String entry = describeNode (child, bits);
				if (tag != null)
				{
					result = entry;
					break collect;
				}

				if (entry == null || entry.isEmpty ())
					continue;

				if (builder.length () > 0)
					builder.append (strings[9]);

				builder.append (entry);
			}

			// A marked node with no marked children was itself selected, so only its name is
			// given.
			if (builder.length () == 0)
				return nameOf (node);

			result = builder.toString ();
		}

		// The pattern depends on whether the joined child text contains a comma after its first
		// character. For example, "x,y" uses one pattern and a single "x" uses the other.
		if (result.indexOf (',') > 0)
			return String.format (strings[10], nameOf (node), result);

		return String.format (strings[51], nameOf (node), result);
	}

	private String nameOf (ResourceNode node)
	{
		return node.getName ();
	}

	public void processConfig (String label, Node node)
	{
	String tag = getSessionTag ();
		// The kind attribute defaults to 1. Kind 2 processes entry elements; any other value loads
		// groups.
		int kind = node.getIntAttr (strings[59], 1);
		if (kind == 2)
		{
			processEntries (label, node);

			if (tag == null)
				return;
		}

		loadGroups (node);
	}

	private void processEntries (String label, Node node)
	{
	String tag = getSessionTag ();
		List<Node> children = node.getChildElements ();
		for (Node child : children)
		{
			String name = child.nodeName ();
			entry:
			{
				// Each child element is sent by its name to loadEntry, flagNodes or ignoreEntry;
				// any other name is logged with the label.
				if (name.equals (strings[0]))
				{
					loadEntry (label, child, null);

					if (tag == null)
						break entry;
				}

				if (name.equals (strings[63]))
				{
					flagNodes (child.getAttr (strings[2]));

					if (tag == null)
						break entry;
				}

				if (name.equals (strings[19]))
				{
					ignoreEntry (child.getAttr (strings[2]));
					if (tag != null)
						ReportLog.logThrowable (label, child);
				}
				else
				{
					ReportLog.logThrowable (label, child);
				}
			}

			if (tag != null)
				break;
		}
	}

	private void ignoreEntry (String name)
	{}

	public void flagNodes (String names)
	{
	String tag = getSessionTag ();
		// Null or empty input returns early without clearing any cache.
		if (names == null)
			return;

		if (names.isEmpty ())
			return;

		for (String name : TextSplitter.splitWords (names))
		{
			// Names are resolved through Destinations rather than this graph's name map.
			ResourceNode node = Destinations.findNode (name);

			if (tag != null)
				return;

			if (node != null)
				node.disable ();

			if (tag != null)
				break;
		}

		// Disabled nodes change what the enabled and active caches should hold, hence the reset.
		invalidate ();
	}

	private void loadEntry (String label, Node profileNode, ResourceNode parent)
	{
	String tag = getSessionTag ();
		String rawName = profileNode.getAttr (strings[2]);
		// An entry without a name is logged, and its subtree is not read.
		if (rawName == null || rawName.isEmpty ())
		{
			ReportLog.logThrowable (label, profileNode);
			return;
		}

		List<String> names = new ArrayList<> ();
		collect:
		{
			// A name starting with '.' under a parent expands to one candidate per parent name.
			// For example, parent names [a, b] and ".x" give [a.x, b.x].
			if (rawName.charAt (0) == '.' && parent != null)
			{
				for (String parentName : parent.getNames ())
				{
					names.add (parentName + rawName);
					if (tag != null)
						break collect;
				}

				if (tag != null)
					names.add (rawName);
			}
			else
			{
				names.add (rawName);
			}
		}
		String base = profileNode.outerHtml ();
		ResourceNode node = findFirstMatch (names);

		create:
		{
			// An existing node that matches any candidate only has its path replaced; otherwise a
			// new node carrying every candidate name is attached.
			if (node != null)
			{
				node.setPath (base);
				if (tag == null)
					break create;
			}

			node = new ResourceNode (names, base, parent);
			addChild (parent, node);
		}

		// Dependencies are taken from the words of an attribute and resolved through Destinations;
		// unknown words are ignored.
		List<String> alternatives = TextSplitter.splitWords (profileNode.getAttr (strings[4]));
		for (String token : alternatives)
		{
			ResourceNode dependency = Destinations.findNode (token);
			if (dependency != null)
				node.addDependency (dependency);

			if (tag != null)
				break;
		}

		LayerImporter importer = new LayerImporter (Session.getSecurityModel ());
		importer.importLayer (node, profileNode);

		List<Node> children = profileNode.getChildElements ();
		for (Node child : children)
		{
			String name = child.nodeName ();
			// Nested entry elements recurse with this node as the parent. Other children are
			// logged unless they have the one permitted name.
			if (name.equals (strings[0]))
			{
				loadEntry (label, child, node);

				if (tag == null)
					continue;
			}

			if (!name.equals (strings[41]) || tag != null)
				ReportLog.logThrowable (label, child);

			if (tag != null)
				break;
		}
	}

	private ResourceNode findFirstMatch (List<String> names)
	{
	String tag = getSessionTag ();
		for (String name : names)
		{
			ResourceNode found = findNode (name);
			if (found != null)
				return found;

			if (tag != null)
				break;
		}
		return null;
	}

	private void loadGroups (Node groupsNode)
	{
	String tag = getSessionTag ();
		String groupName = groupsNode.setAttr (strings[7], null);
		// A group name that is given but not found aborts the whole element after being reported.
		if (groupName != null && (!groupName.isEmpty ()) && findNode (groupName) == null)
		{
			ReportLog.reportNotFound (groupName);
			return;
		}

		List<Node> groups = groupsNode.getChildElementsByNames (strings[0], strings[4]);
		for (Node groupNode : groups)
		{
			loadTarget (groupName, groupNode);

			if (tag != null)
				break;
		}
	}

	private void loadTarget (String prefix, Node targetNode)
	{
	String tag = getSessionTag ();
		String path;
		// When a child element of one name is present, the path comes from the markup of another
		// named child; otherwise the element's own markup is used.
		if (targetNode.findElementByName (strings[53]) != null)
		{
			path = targetNode.findElementByName (strings[35]).outerHtml ();

			if (tag != null)
				path = targetNode.outerHtml ();
		}
		else
		{
			path = targetNode.outerHtml ();
		}
		String pattern = targetNode.setAttr (strings[34], null);
		// Targets without a pattern attribute log an error and are skipped, together with their
		// children.
		if (pattern == null)
		{
			ReportLog.logWithMenuUpdate (LogLevel.ERROR, strings[78]);
			return;
		}
		String resolvedName;
		resolve:
		{
			// Without a prefix the pattern alone, or the pattern minus its first character, is the
			// name. With a prefix, the two are joined by concatenation or by a format pattern.
			if (prefix == null || prefix.isEmpty ())
			{
				if (pattern.startsWith (""))
				{
					resolvedName = pattern.substring (1);
					if (tag == null)
						break resolve;
				}

				resolvedName = pattern;
				if (tag == null)
					break resolve;
			}

			if (pattern.startsWith (""))
			{
				resolvedName = prefix + pattern;
				if (tag != null)
					resolvedName = String.format (strings[25], prefix, pattern);
			}
			else
			{
				resolvedName = String.format (strings[25], prefix, pattern);
			}
		}
		ResourceNode node = findNode (resolvedName);
		if (node == null)
			node = getOrAddNode (resolvedName, path);
		String rawAliases = targetNode.setAttr (strings[49], "");
		List<String> aliasNames = TextSplitter.splitWords (rawAliases);
		links:
		{
			for (String alias : aliasNames)
			{
				// These aliases reach findNode only after the next invalidate, because
				// populateNameMap skips rebuilding while nodesByName is non-empty.
				aliases.put (alias, node);

				if (tag != null)
					break links;
			}
			String nodeName = targetNode.nodeName ();
			if (nodeName.equalsIgnoreCase (strings[24]))
			{
				List<Node> dependencies = targetNode.getChildElementsByName (strings[8]);
				for (Node dep : dependencies)
				{
					linkNode (node, dep);

					if (tag != null)
						break;
				}
			}
		}

		LayerImporter importer = new LayerImporter (Session.getSecurityModel ());
		importer.importLayer (node, targetNode);
		String nodeName = targetNode.nodeName ();
		if (nodeName.equalsIgnoreCase (strings[0]))
		{
			List<Node> children = targetNode.getChildElementsByName (strings[0]);
			for (Node child : children)
			{
				// Nested targets use this target's resolved name as their prefix, which builds
				// dotted names down the tree.
				loadTarget (resolvedName, child);

				if (tag != null)
					break;
			}
		}
	}

	private ResourceNode getOrAddNode (String targetName, String path)
	{
		ResourceNode existing = findNode (targetName);
		if (existing != null)
			return existing;

		// A name without a dot becomes a new top-level node.
		int dotIndex = targetName.lastIndexOf ('.');
		if (dotIndex < 0)
		{
			ResourceNode selfContained = new ResourceNode (targetName, path, this);
			selfContained.mark ();
			addChild (null, selfContained);
			return selfContained;
		}

		String parentName = targetName.substring (0, dotIndex);
		String childName = targetName.substring (dotIndex + 1);
		// Missing ancestors are created recursively, each with its own name as its path. For
		// "x.y.z", "x" is created top-level, then "y" under it, then "z".
		ResourceNode parent = getOrAddNode (parentName, parentName);
		String primaryName = parent.getPrimaryName () + "" + childName;
		// When the path equals the full name, as findOrCreateNode passes it, the path is cut to
		// the last segment, so "x.y.z" gets "z".
		if (path.equals (targetName))
			path = childName;
		ResourceNode child = new ResourceNode (primaryName, path, parent);
		List<String> parentAliases = parent.getNames ();
		// A parent with several names gives the child one extra name per parent name, joined the
		// same way as its primary name.
		if (parentAliases.size () > 1)
		{
			List<String> childAliases = child.getNames ();
			for (String alias : parentAliases)
			{
				String combined = alias + "" + childName;
				if (!childAliases.contains (combined))
					childAliases.add (combined);
			}

			invalidate ();
		}

		child.mark ();
		addChild (parent, child);
		return child;
	}

	private void linkNode (ResourceNode source, Node targetNode)
	{
	String tag = getSessionTag ();
		String targetName = targetNode.getAttr (strings[2]);
		// A missing target is reported and the dependency is not added.
		ResourceNode target = findNode (targetName);
		if (target == null)
		{
			ReportLog.reportNotFound (targetName);

			if (tag == null)
				return;
		}

		source.addDependency (target);
	}

	/**
	 * Returns whether the supplied node or one of its descendants carries one
	 * of the excluded nodes among its flags.
	 */
	public boolean matchesFilter (ModelNode node)
	{
	String tag = getSessionTag ();
		// The exclusion set is built from two catalog entries, skipping any that are absent.
		// invalidate resets it so it is rebuilt after changes.
		if (excludedNodes == null)
		{
			excludedNodes = new HashSet<> ();
			ResourceNode firstExcluded = Session.getCatalog ().find (strings[14]);
			if (firstExcluded != null)
				excludedNodes.add (firstExcluded);

			ResourceNode secondExcluded = Session.getCatalog ().find (strings[26]);
			if (secondExcluded != null)
				excludedNodes.add (secondExcluded);
		}

		// With nothing to exclude, no node can match.
		if (excludedNodes.isEmpty ())
			return false;

		if (node.getFlags ().intersects (excludedNodes))
			return true;

		List<ModelNode> children = node.getChildren ();
		// Children are searched depth-first, and the search returns true on the first match.
		for (ModelNode child : children)
		{
			boolean included = matchesFilter (child);

			if (tag != null)
				return included;

			if (included)
				return true;

			if (tag != null)
				break;
		}
		return false;
	}

	/**
	 * Removes a node by name, detaching it from its parent when available. If no
	 * parent exists the node is removed from {@link #allNodes}.
	 *
	 * @param name canonical node name to remove
	 */
	public void removeNode (String name)
	{
	String tag = getSessionTag ();
		if (name == null)
			return;

		ResourceNode node = findNode (name);
		if (node == null)
			return;

		ResourceNode parent = node.getParent ();
		// Top-level nodes are removed from allNodes; others are detached from their parent.
		if (parent == null)
		{
			allNodes.remove (node);

			if (tag != null)
				parent.removeChild (node);
		}
		else
		{
			parent.removeChild (node);
		}

		invalidate ();
	}

	/**
	 * Loads the contents of file.
	 *
	 * @param file config file
	 */
	public static void loadFile (File file)
	{
	    String tag = getSessionTag ();
	    try
	    {
	        BlockNode loader = TreeLoader.loadFile (file);
	        // Each element of this name is dispatched on its kind attribute, default 1. Kind 1
	        // only logs, kind 2 applies overrides, and other kinds are ignored.
	        List<Node> profiles = loader.getChildElementsByName (strings[28]);
	        for (Node profile : profiles)
	        {
	            int kind = profile.getIntAttr (strings[71], 1);
	            if (tag != null)
	                return;

	            if (kind == 1)
	                handleOther (profile);

	            // Overrides
	            if (kind == 2)
	                applyOverrides (profile);
	        }
	    }
	    catch (Exception exception)
	    {
	        // Any failure stops reading the rest of the file and is reported under the file's
	        // name.
	        DialogReporter.reportException (file.getName (), exception);
	    }
	}

	private static void handleOther (Node profile)
	{
		DebugLog.logCaller ();
	}

	private static void applyOverrides (Node modeNode)
	{
	String tag = getSessionTag ();
		List<Node> profiles = modeNode.getChildElementsByName (strings[0]);
		for (Node profileNode : profiles)
		{
			String targetName = profileNode.getAttr (strings[2]);
			// Targets are resolved through Destinations, and entries whose target is missing are
			// skipped.
			ResourceNode target = Destinations.findNode (targetName);
			if (target == null && tag == null)
				continue;
			// An entry without override children resets its target's scope to full.
			Percentage combined = Percentage.full;
			List<Node> overrides = profileNode.getChildElementsByName (strings[28]);
			for (Node override : overrides)
			{
				String allApps = override.getAttr (strings[54]);
				String name = override.getAttr (strings[48]);
				combined = applyPairs (combined, allApps, name);

				String combinedLayers = override.getAttr (strings[36]);
				combined = applyList (combined, combinedLayers);

				allApps = override.getAttr (strings[15]);
				combined = applyTargets (combined, allApps);

				if (tag != null)
					return;
			}

			target.setScope (combined);

			if (tag != null)
				break;
		}
	}

	private static Percentage applyPairs (Percentage parent, String allApps, String payload)
	{
	String tag = getSessionTag ();
		// Both attribute values are required; if either is missing, the Percentage is returned
		// unchanged.
		if (allApps == null)
			return parent;

		if (payload == null)
			return parent;

		for (String allApp : TextSplitter.splitWords (allApps))
		{
			LayerName allLayer = Destinations.findLayer (allApp);
			LayerName current = allLayer;
			while (current != null || tag != null)
			{
				// For every resolvable layer in the first list, each resolvable payload layer is
				// combined in at 100. For example, "A B" with "X" gives combineIn(X, A, 100), then
				// combineIn(X, B, 100).
				List<String> output = TextSplitter.splitWords (payload);
				for (String payloadName : output)
				{
					LayerName payloadLayer = Destinations.findLayer (payloadName);
					current = payloadLayer;

					if (tag != null)
						break;
					if (current != null)
						parent = parent.combineIn (payloadLayer, allLayer, 100);

					if (tag != null)
						break;
				}

				if (tag != null)
					return parent;

				// This break limits the enclosing loop to a single pass for each layer.
				break;
			}
		}
		return parent;
	}

	private static Percentage applyList (Percentage parent, String combinedLayers)
	{
	String tag = getSessionTag ();
		if (combinedLayers == null)
			return parent;
		Set<LayerName> usedLayers = new HashSet<> ();

		for (String layerName : TextSplitter.splitWords (combinedLayers))
		{
			LayerName layer = Destinations.findLayer (layerName);

			if (tag != null)
				return parent.combineIn (layer, layer, 0);

			if (layer != null)
				usedLayers.add (layer);
		}

		// Every registry layer gets an explicit value: 100 if it was listed, 0 otherwise. For
		// example, registry [L1, L2, L3] with list "L2" gives 0, 100 and 0.
		for (LayerName current : CatalogRegistry.getEntries ())
		{
			if (usedLayers.contains (current))
			{
				parent = parent.combineIn (current, current, 100);

				if (tag != null)
					parent = parent.combineIn (current, current, 0);
			}
			else
			{
				parent = parent.combineIn (current, current, 0);
			}

			if (tag != null)
				break;
		}

		return parent;
	}

	private static Percentage applyTargets (Percentage parent, String targets)
	{
	String tag = getSessionTag ();
		if (targets == null)
			return parent;

		if (targets.equals (""))
			return Percentage.zero;

		// For each resolvable target, combineIn is called with value 0 against every registry
		// layer; unknown names are skipped.
		List<String> targetNames = TextSplitter.splitWords (targets);
		for (String targetName : targetNames)
		{
			LayerName layer = Destinations.findLayer (targetName);
			if (layer == null && tag == null)
				continue;
			List<LayerName> allLayers = CatalogRegistry.getEntries ();
			for (LayerName allLayer : allLayers)
			{
				parent = parent.combineIn (layer, allLayer, 0);

				if (tag != null)
					break;
			}

			if (tag != null)
				break;
		}

		return parent;
	}

	/**
	 * Sets the label returned by {@link #toString()}.
	 *
	 * @param label new label
	 */
	public void setLabel (String label)
	{
		this.label = label;
	}

	public boolean isDirty ()
	{
		return dirty;
	}

	public String normalizeName (String name)
	{
    if (name == null || name.isEmpty ())
        return name;

    // The prefix tested and the length cut off come from two different table entries.
    if (name.startsWith (strings[46]))
    {
        DebugLog.logLabeled (strings[40], (Object) name);
        name = strings[31] + name.substring (strings[72].length ());
    }

    return name;
	}

	public static void setSessionTag (String tag)
	{
		TargetGraph.sessionTag = tag;
	}

	public static String getSessionTag ()
	{
		return sessionTag;
	}
}
