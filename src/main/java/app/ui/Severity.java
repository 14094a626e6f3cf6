package app.ui;

/** How severe a finding on a document tree entry is, one icon each. */
public enum Severity {
	/**
	 * Ordered from least to most severe; ordinal comparisons follow this order.
	 */
	NORMAL, IMPORTANT, VERY_IMPORTANT, CRITICAL
}
