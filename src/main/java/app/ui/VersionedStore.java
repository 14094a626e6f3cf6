/*
 * Holds bindings grouped by owner node, keeps each list sorted, and counts changes in a version
 * number, with a snapshot that saveState takes and restoreState puts back. Bindings come in
 * through add from document nodes (read, readGrouped) or database rows (load, loadExtra). They go
 * out through write, which emits types and then bindings as two groups, and through save, which
 * fills three tables with batch inserters. add, removeKey and removeFor each bump the version and
 * clear the host's caches.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionedStore {
	
	private final Project host;
	
	/**
	 * Changes only through add, removeKey, removeFor and restoreState, and callers read it through
	 * getVersion.
	 */
	private long version = Long.MIN_VALUE;

	private long savedVersion = Long.MIN_VALUE;

	private final Map<ModelNode, List<Binding>> itemsByKey = new HashMap<>();
	
	private final Map<ModelNode, List<Binding>> savedItemsByKey = new HashMap<>();
	
	public VersionedStore(Project environment) {
		this.host = environment;
	}

	/**
	 * Each list is copied, so later add or removeFor calls on the live lists leave the snapshot
	 * unchanged; the Binding objects themselves are shared.
	 */
	public void saveState() {
		savedItemsByKey.clear();
		Set<ModelNode> keySet = itemsByKey.keySet();
		for (ModelNode node : keySet) {
			List<Binding> list = itemsByKey.get(node);
			List<Binding> saved = new ArrayList<>(list);
			savedItemsByKey.put(node, saved);
		}
		savedVersion = version;
	}

	/**
	 * putAll puts the snapshot's own list objects into the live map, so edits made after restoring
	 * also change the snapshot until saveState runs again.
	 */
	public void restoreState() {
		itemsByKey.clear();
		itemsByKey.putAll(savedItemsByKey);
		version = savedVersion;
	}

	public long getVersion() {
		return version;
	}

	/**
	 * A null binding is ignored with no version change. An equal binding already in the list is
	 * removed first, so re-adding replaces it, and then the list is re-sorted by Binding's natural
	 * order.
	 */
	public void add(Binding binding) {
		if (binding == null) return;
		List<Binding> list = itemsByKey.get(binding.getOwner());
		if (list == null) {
			list = new ArrayList<>();
			itemsByKey.put(binding.getOwner(), list);
		} else {
			list.remove(binding);
		}
		list.add(binding);
		Collections.sort(list);
		
		host.getPluginHost().addEntry(binding.getType());
		version++;
		host.clearCaches();
	}
	
	public List<Binding> getByKey(ModelNode key) {
		return itemsByKey.get(key);
	}

	/**
	 * findBindings and controlsOf are aliases of getByKey: they return the live list, or null for
	 * an unknown key.
	 */
	public List<Binding> findBindings(ModelNode key) {
		return getByKey(key);
	}

	public List<Binding> controlsOf(ModelNode key) {
		return getByKey(key);
	}

	/**
	 * The version is bumped even when the key was not present.
	 */
	public void removeKey(ModelNode key) {
		itemsByKey.remove(key);
		version++;
		host.clearCaches();
	}

	/**
	 * removeFor only edits the lists inside the map, never the map itself, so iterating the key
	 * set while calling it does not throw ConcurrentModificationException.
	 */
	public void removeAllFor(CacheEntry reportType) {
		Set<ModelNode> keySet = itemsByKey.keySet();
		for (ModelNode key : keySet) {
			removeFor(key, reportType);
		}
	}

	/**
	 * Matches are collected first and removed afterwards, because removing during the for-each
	 * would throw. Emptied lists stay in the map. The version rises even when nothing matched, but
	 * not when the key has no list or an empty one.
	 */
	public void removeFor(ModelNode key, CacheEntry format) {
		List<Binding> list = itemsByKey.get(key);
		if (list == null) return;
		if (list.isEmpty()) return;
		boolean hasOne;
		List<Binding> inUse = new ArrayList<>();
		for (Binding binding : list) {
			hasOne = binding.getType().equals(format);
			if (hasOne) {
				inUse.add(binding);
			}
		}
		for (Binding drop : inUse) {
			list.remove(drop);
		}
		version++;
		host.clearCaches();
	}

	/**
	 * Both groups walk the same map, types first and bindings second. An exception ends only the
	 * current group, whose closing comment is still written.
	 */
	public void write(CompactDocumentWriter out, boolean full) {
		if (itemsByKey.isEmpty()) return;
		out.beginGroup(messages[2]);
		Collection<List<Binding>> keyed = itemsByKey.values();
		try {
			for (List<Binding> list : keyed) {
				for (Binding binding : list) {
					binding.getType().writeTo(out);
				}
			}
		} catch (Exception e) {
			DialogReporter.reportError(messages[1], e);
		}
		out.writeComment(messages[1]);
		
		out.beginGroup(messages[10]);
		try {
			for (List<Binding> list : itemsByKey.values()) {
				for (Binding binding : list) {
					binding.writeTo(out, full);
				}
			}
		} catch (Exception e) {
			DialogReporter.reportError(messages[13], e);
		}
		out.writeComment(messages[10]);
	}

	/**
	 * Each child goes through add, so duplicates replace earlier bindings and null results are
	 * dropped.
	 */
	public void read(Node track) {
		Node n1 = track.findElementByName(messages[9]);
		if (n1 == null) return;
		Iterable<Node> children = n1.getChildElementsByName(messages[3]);
		for (Node child : children) {
			Binding binding = Binding.read(host, child);
			add(binding);
		}
	}

	public void save(MainMetaHolder cache) throws SQLException {
		writeTables(cache);
	}

	/**
	 * Each table statement runs before its inserter is created. Every binding adds rows for its
	 * type and details plus its own row. The three inserters are flushed only after the loop, in
	 * type, detail, binding order, and are then passed to the debug log.
	 */
	private void writeTables(MainMetaHolder cache) throws SQLException {
		Statement statement = cache.getStatement();
		SqlHelper.execute(cache, statement, messages[12]);
		BatchInserter typeInserter = new BatchInserter(cache, messages[15]);
		SqlHelper.execute(cache, statement, messages[4]);
		BatchInserter detailInserter = new BatchInserter(cache, messages[5]);
		SqlHelper.execute(cache, statement, messages[8]);
		BatchInserter bindingInserter = new BatchInserter(cache, messages[11]);
		for (List<Binding> list : itemsByKey.values()) {
			for (Binding binding : list) {
				binding.getType().saveTo(typeInserter, detailInserter);
				binding.save(bindingInserter);
			}
		}
		typeInserter.flush();
		detailInserter.flush();
		bindingInserter.flush();
		ReportLog.debug(messages[0], typeInserter, detailInserter, bindingInserter);
	}

	/**
	 * A missing table means nothing is loaded. An SQLException stops reading at that row, keeps
	 * the rows already added and is logged as an error.
	 */
	public void load(MainMetaHolder cache) {
		if (cache.isMissingTable(messages[7])) return;
		try {
			TableQuery query = SqlHelper.query(messages[7]);
			ResultSet set = query.run(cache);
			while (set.next()) {
				add(Binding.fromRow(host, set, query));
			}
		} catch (SQLException e) {
			ReportLog.log(LogLevel.ERROR, e.getMessage());
		}
	}

	/**
	 * Checks and queries the same table name that writeTables fills through bindingInserter,
	 * building each binding with fromRowBasic.
	 */
	public void loadExtra(MainMetaHolder cache) {
		if (cache.isMissingTable(messages[11])) return;
		try {
			TableQuery query = SqlHelper.query(messages[11]);
			ResultSet set = query.run(cache);
			while (set.next()) {
				add(Binding.fromRowBasic(host, set, query));
			}
		} catch (SQLException e) {
			ReportLog.log(LogLevel.ERROR, e.getMessage());
		}
	}

	/**
	 * The group element is looked up ignoring case. One child can yield several bindings, and null
	 * or empty results are skipped.
	 */
	public void readGrouped(Node track) {
		Node group = track.findElementByNameIgnoreCase(messages[6], true);
		if (group == null) return;
		for (Node child : group.getChildElementsByName(messages[14])) {
			List<Binding> bindings = Binding.readAll(host, child);
			if (bindings != null && !bindings.isEmpty()) {
				for (Binding binding : bindings) {
					add(binding);
				}
			}
		}
	}

	public Project getHost() {
		return host;
	}

	/**
	 * Filled once by the static block below, which uses the same chunked layout as in ItemSet but
	 * with its own lengths, keys and mask.
	 */
	private final static String[] messages;
	static {
		// the table is stored as length-prefixed chunks in two parts, each xor-coded with its own key
		String[] decoded = new String[16];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] parts = { "", "" };
		int[] firstLengths = { 15, 5 };
		int[] keys = { 75, 110 };
		int[] mask = { 21, 34, 35, 28, 9, 36, 54 };
		for (int part = 0; part < parts.length; part++) {
			String packed = parts[part];
			int chunkLength = firstLengths[part];
			int offset = -1;
			while (true) {
				if (packed.isEmpty()) break;
				offset++;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int pos = 0;
				do {
					chars[pos] = (char) (chars[pos] ^ (keys[part] ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);
				decoded[count++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= packed.length()) {
					break;
				}
				chunkLength = packed.charAt(offset);
			}
		}
		messages = decoded;
	}

}
