/*
 * Keeps a node's rule tags as an ordered set and offers set operations and a space-joined text
 * form.
 */
package app.ui;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The rule tags of a document tree entry. */
public class Filter2 {

	/**
	 * Insertion order is kept, and a tag equal to one already present is not added twice, so
	 * toString lists each tag once in first-added order.
	 */
	private final Set<Rule> items = new LinkedHashSet<>();

	public void add(Rule rule) {
		items.add(rule);
	}

	public void addAll(Filter2 other) {
		if (other != null) {
			items.addAll(other.items);
		}
	}

	/** adds the tag written as text; one with a "prefix:" is a level tag */
	public void addText(String text) {
		// A colon anywhere makes a level tag, so "scope:x" is LEVEL and "x" is TAG.
		items.add(new Rule(text, text.indexOf(':') >= 0 ? TagType.LEVEL : TagType.TAG));
	}

	public void clear() {
		items.clear();
	}

	public boolean contains(Rule rule) {
		return items.contains(rule);
	}

	public Set<Rule> getItems() {
		// This is the live set, so changes through it alter these tags.
		return items;
	}

	public boolean intersects(Filter2 other) {
		// The other tag set must not be null, unlike in addAll; it is true as soon as one shared
		// tag is found.
		for (Rule rule : other.items) {
			if (items.contains(rule)) {
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void removeAll(Collection<Rule> rules) {
		items.removeAll(rules);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Rule rule : items) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(rule.getText());
		}
		return text.toString();
	}
}
