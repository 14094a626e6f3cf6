package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes of a model node, in named groups of name/value pairs. */
public class AttributeStore {

	private final Map<String, Map<String, String>> groups = new LinkedHashMap<>();

	/**
	 * A missing group is created, so the result is never null and changes to it go into the store.
	 */
	public Map<String, String> getMap(String group) {
		return groups.computeIfAbsent(group, key -> new LinkedHashMap<>());
	}

	public Map<String, String> forKey(String group) {
		return getMap(group);
	}

	public void putAttribute(String group, String name, String value) {
		getMap(group).put(name, value);
	}
}
