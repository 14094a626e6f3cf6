package app.ui;

import java.util.HashMap;

/**
 * Maps names to their registered entries.
 */
public class NamedRegistry {
	private HashMap<String, Load> entries = new HashMap<>();

	public void register(String name, Load a) {
		entries.put(name, a);
	}
}
