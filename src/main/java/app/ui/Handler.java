/*
 * Parses free text into a set of Category2 values plus one RiskLevel mode, and toString writes
 * them back in the same space-separated token form. The static matches compares names
 * case-insensitively and lets everything through when the allowed set is null or empty; the
 * instance matches treats an empty set as matching any category.
 */
package app.ui;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/** The profile categories an entry applies to, read from and written as a list of codes, with the score part they count for. */
public class Handler {

	private final Set<Category2> categories = EnumSet.noneOf(Category2.class);
	private RiskLevel mode = RiskLevel.PREV;

	public Handler() {
	}

	public Handler(String text) {
		if (text == null) {
			return;
		}
		// Text is split on runs of whitespace, commas and semicolons, and a leading separator
		// leaves an empty token that is skipped. Each token is tried first as an upper-cased
		// RiskLevel name and then as a category; tokens that fit neither are dropped, and when
		// several level tokens appear the last one wins.
		for (String token : text.split("[\\s,;]+")) {
			if (token.isEmpty()) {
				continue;
			}
			try {
				mode = RiskLevel.valueOf(token.toUpperCase());
				continue;
			} catch (IllegalArgumentException e) {
			}
			try {
				Category2 category = Category2.validate(token);
				if (category != null) {
					categories.add(category);
				}
			} catch (IllegalArgumentException e) {
			}
		}
	}

	public static boolean matches(Set<Category2> allowed, Collection<Category> categories) {
		if (allowed == null || allowed.isEmpty() || categories == null) {
			return true;
		}
		for (Category category : categories) {
			for (Category2 each : allowed) {
				if (each.name().equalsIgnoreCase(category.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public void add(Category2 category) {
		if (category != null) {
			categories.add(category);
		}
	}

	public Set<Category2> getCategories() {
		return categories;
	}

	public RiskLevel getMode() {
		return mode;
	}

	public boolean isEmpty() {
		return categories.isEmpty();
	}

	public boolean matches(Category2 category) {
		return categories.isEmpty() || categories.contains(category);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Category2 category : categories) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(category.name());
		}
		// The default PREV mode is not written, so text with no level token reads back to the same
		// holder.
		if (mode != RiskLevel.PREV) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(mode.name());
		}
		return text.toString();
	}
}
