/*
 * Describes a binding type. It has a fixed name, a label that falls back to the name, a mutable
 * list of keys, and a display profile and response filter that several alias getters expose.
 * Entries are found through the project's plugin host, written to a compact document or to two
 * batch inserters, and ordered by name.
 */
package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** A binding type: name, label, description, its keys and the display profile and response filter it carries. */
public class CacheEntry implements Comparable<CacheEntry>, Flags {

	private final String name;
	private String label;
	private String description;
	private String value;
	private Category category;
	private Profile profile;
	private ResponseFilter responseFilter;
	private final List<String> keys = new ArrayList<String>();

	public CacheEntry(String name) {
		this.name = name;
	}

	/**
	 * Returns the entry the plugin host knows for the id, or a new bare entry with that id when
	 * the host returns null.
	 */
	public static CacheEntry load(Project settings, String id) {
		CacheEntry entry = settings.getPluginHost().getEntry(id);
		return entry != null ? entry : new CacheEntry(id);
	}

	public static CacheEntry read(Project settings, Node node) {
		String id = node.getAttr("");
		// Gives null when the node lacks the attribute, so callers must handle a missing entry.
		return id == null ? null : load(settings, id);
	}

	public void writeTo(CompactDocumentWriter writer) {
		writer.beginGroup("");
		writer.setString("", name);
		// The label and description are written only when set; the name is always written.
		if (label != null) {
			writer.setString("", label);
		}
		if (description != null) {
			writer.setString("", description);
		}
		writer.endGroup();
	}

	/**
	 * Adds one row to the types batch for this entry, then one row to the details batch for each
	 * key. Nothing runs here, because the caller executes the batches, and a SQLException from
	 * either inserter propagates.
	 */
	public void saveTo(BatchInserter types, BatchInserter details) throws SQLException {
		types.setString("", name);
		types.setString("", label);
		types.setString("", description);
		types.addBatch();
		for (String key : keys) {
			details.setString("", name);
			details.setString("", key);
			details.addBatch();
		}
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSource() {
		return value;
	}

	/**
	 * The live list is returned, so a caller's additions or removals change this entry's keys.
	 */
	public List<String> getKeys() {
		return keys;
	}

	public List<String> getTags() {
		return keys;
	}

	public int getCount() {
		return keys.size();
	}

	public Category getCategory() {
		return category;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Profile getPrimary() {
		return profile;
	}

	public Profile getAttributes() {
		return profile;
	}

	public ResponseFilter getFilter() {
		return responseFilter;
	}

	public void setFilter(ResponseFilter filter) {
		this.responseFilter = filter;
	}

	public void setResponseFilter(ResponseFilter filter) {
		this.responseFilter = filter;
	}

	public ResponseFilter getSecondary() {
		return responseFilter;
	}

	public ResponseFilter getLinked() {
		return responseFilter;
	}

	public Locator getTargetNode() {
		return responseFilter;
	}

	public Locator getLocator() {
		// Prefers the profile and falls back to the response filter, giving null when neither is
		// set.
		return profile != null ? profile : responseFilter;
	}

	public int compareTo(CacheEntry other) {
		// String.valueOf turns a null name into "null", so such entries sort as that text instead
		// of throwing.
		return String.valueOf(name).compareTo(String.valueOf(other.name));
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
