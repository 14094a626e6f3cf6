package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuleIndex
{
	private final Project store;
	private final TagRegistry globalRules;
	private final Map<DocumentModel, TagRegistry> scopedRules;

	public RuleIndex(final Project store_)
	{
		store = store_;
		globalRules = new TagRegistry(store);
		scopedRules = new HashMap<DocumentModel, TagRegistry>();
	}

	public void addRule(final Cache rule)
	{
		globalRules.register(rule);
	}

	public void addScopedRule(final DocumentModel scope, final Cache rule)
	{
		if (scope == null) {
			addRule(rule);
			return;
		}
		TagRegistry registry = scopedRules.get(scope);
		if (registry == null) {
			registry = new TagRegistry(store);
			scopedRules.put(scope, registry);
		}
		registry.register(rule);
	}

	public Collection<Cache> getRules()
	{
		return globalRules.enabledTags();
	}

	public Collection<Cache> getScopedRules(final DocumentModel scope)
	{
		final TagRegistry registry = scopedRules.get(scope);
		return (registry == null) ? Collections.emptyList() : registry.enabledTags();
	}

	public Cache findRule(final String name)
	{
		return globalRules.findEnabled(name);
	}

	public Cache findScopedRule(final DocumentModel scope, final String name)
	{
		if (scope == null) {
			return findRule(name);
		}
		final TagRegistry registry = scopedRules.get(scope);
		return (registry == null) ? null : registry.findEnabled(name);
	}

	public Collection<Cache> getTags()
	{
		return getRules();
	}

	public Collection<Cache> getTagsFor(final DocumentModel scope)
	{
		return getScopedRules(scope);
	}

	public Cache find(final String name)
	{
		return findRule(name);
	}

	public Cache findTag(final String name)
	{
		return findRule(name);
	}

	public Cache lookup(final String name)
	{
		return findRule(name);
	}

	public Cache load(final String name)
	{
		return findRule(name);
	}

	public Cache find(final DocumentModel scope, final String name)
	{
		return findScopedRule(scope, name);
	}

	public Cache findTag(final DocumentModel scope, final String name)
	{
		return findScopedRule(scope, name);
	}

	public Cache findTagFor(final DocumentModel scope, final String name)
	{
		return findScopedRule(scope, name);
	}

	public Collection<DocumentModel> getScopes()
	{
		return scopedRules.keySet();
	}

	public void writeTo(final CompactDocumentWriter out)
	{
		String sentinel = TreeNode3.sentinel();
		out.beginGroup(RuleIndex.strings[9]);
		final Collection<Cache> rules = getRules();
		if (!rules.isEmpty()) {
			out.beginGroup(RuleIndex.strings[5]);
			final Iterator<Cache> ruleIter = rules.iterator();
			for ( ;; ) {
				if (ruleIter.hasNext()) {
					ruleIter.next().save(out);
					if (sentinel != null) break;
					continue;
				}
				out.writeComment(RuleIndex.strings[10]);
				break;
			}
		}
		for (final Map.Entry<DocumentModel, TagRegistry> entry : scopedRules.entrySet()) {
			final DocumentModel key = entry.getKey();
			final Collection<Cache> value = entry.getValue().enabledTags();
			out.beginGroup(RuleIndex.strings[11]);
			out.setString(RuleIndex.strings[6], key.getName());
			if (sentinel != null) {
				return;
			}
			final Iterator<Cache> scopedIter = value.iterator();
			for ( ;; ) {
				if (scopedIter.hasNext()) {
					scopedIter.next().save(out);
					if (sentinel != null) break;
					continue;
				}
				out.writeComment(RuleIndex.strings[1]);
				break;
			}
			if (sentinel != null) break;
		}
		out.writeComment(RuleIndex.strings[7]);
	}

	public void readFrom(final Node node)
	{
		final String sentinel = TreeNode3.sentinel();
		final Node rulesNode = node.findElementByName(RuleIndex.strings[7]);
		if (rulesNode == null) {
			return;
		}
		final Node globalNode = rulesNode.findElementByName(RuleIndex.strings[10]);
		Iterator<Node> scopeNodes = null;
		Object current = null;
		boolean hasCurrent;
		readGlobal:
		{
			if (globalNode != null) {
				for (final Node tagNode : globalNode.getChildElementsByName(RuleIndex.strings[8])) {
					final String name = tagNode.getAttr(RuleIndex.strings[0]);
					current = name;
					if (sentinel != null) {
						hasCurrent = true;
						break readGlobal;
					}
					if (name != null && (name.length() != 0 || sentinel != null)) {
						final Cache rule = new Cache(name, store);
						addRule(rule);
						rule.load(tagNode);
						if (sentinel != null) {
							break;
						}
					}
				}
			}
			scopeNodes = rulesNode.getChildElementsByName(RuleIndex.strings[1]).iterator();
			hasCurrent = false;
		}
		// Walks the scope nodes; "current" holds the node being processed.
		nextScope:
		for ( ;; ) {
			if (hasCurrent) {
				final Node scopeNode = (Node) current;
				final DocumentModel file = store.findFile(scopeNode.setAttr(RuleIndex.strings[4], ""));
				if (file == null && sentinel == null) {
					hasCurrent = false;
					continue;
				}
				for (final Node child : scopeNode.getChildElementsByName(RuleIndex.strings[3])) {
					final String name = child.getAttr(RuleIndex.strings[2]);
					current = name;
					if (sentinel != null) {
						continue nextScope;
					}
					if (name == null || name.length() == 0 && sentinel == null) {
						continue;
					}
					final Cache rule = new Cache(name, store);
					addScopedRule(file, rule);
					rule.load(child);
					if (sentinel != null) {
						break;
					}
				}
				if (sentinel != null) {
					return;
				}
				hasCurrent = false;
				continue;
			}
			if (!scopeNodes.hasNext()) {
				return;
			}
			current = scopeNodes.next();
			hasCurrent = true;
		}
	}

	static private final String[] strings;
	// Decodes the string table: each part is prefixed by its length and XOR-masked.
	static
	{
		final String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u0004';
		int key = 94;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			if (length == 0) break;
			++index;
			final char[] buffer = encoded.substring(index, index + partLength).toCharArray();
			int j = 0;
			do {
				final int mask;
				switch (j % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 85;
						break;
				}
				buffer[j] = (char) (buffer[j] ^ (key ^ mask));
				++j;
			} while (j < buffer.length);
			decoded[count++] = new String(buffer).intern();
			index += partLength;
			if (index < length) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			partLength = '\n';
			key = 100;
			lastBlock = true;
			index = -1;
		}
		strings = decoded;
	}

}
