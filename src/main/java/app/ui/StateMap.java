/*
 * Maps Page filters to Rate values. Both put and get store or look up a null filter under
 * Page.EMPTY, so the two calls agree.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class StateMap {
	private Map<Page,Rate> entries = new HashMap<Page,Rate>();
	
	public void put(Page filter, Rate rate) {
			if (filter == null)
				filter = Page.EMPTY;
			entries.put(filter, rate);
	}

	public Rate get(Page filter) {
			if (filter == null) {
				filter = Page.EMPTY;
			}

			return entries.get(filter);
	
	}
}
