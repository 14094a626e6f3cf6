/*
 * Builds a lookup from each Status constant's ordinal to a fixed case number from 1 to 5, and any
 * slot not assigned stays 0.
 */
package app.ui;

// Maps each Status ordinal to its case number for switch statements.
class StatusOrdinalMap
{
	static final int[] statusIndex = new int[Status.values().length];

	static {
		// Each assignment has its own try, so a missing constant leaves its slot at 0 without
		// skipping the rest.
		try {
			statusIndex[Status.Planned.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			statusIndex[Status.Ongoing.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			statusIndex[Status.Suspended.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			statusIndex[Status.Done.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			statusIndex[Status.Unknown.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
	}
}
