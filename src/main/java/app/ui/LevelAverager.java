/*
 * Adds Rating values L0 to L5 as 0 to 5 points and turns their truncated mean back into a Rating;
 * NA comes back only when no scored rating was added.
 */
package app.ui;

public class LevelAverager {
	private int total;
	private int count;
	private final Project project;
	private boolean hasNa = false;

	public LevelAverager(Project project) {
		this.project = project;
	}

	public LevelAverager(Project project, Rating level) {
		this.project = project;
		add(level);
	}

	/**
	 * The other averager counts as one rating, its average, whatever number of ratings it held.
	 */
	public void add(LevelAverager averager) {
		if (averager != null)
			add(averager.average());
	}

	public void add(Rating l) {
		if (l == null)
			return;
		if (l == Rating.L0)
			count++;
		else if (l == Rating.L1) {
			total++;
			count++;
		} else if (l == Rating.L2) {
			total += 2;
			count++;
		} else if (l == Rating.L3) {
			total += 3;
			count++;
		} else if (l == Rating.L4) {
			total += 4;
			count++;
		} else if (l == Rating.L5) {
			total += 5;
			count++;
		} else if (l.isNa())
			hasNa = true;
	}

	public Rating average() {
		if (count == 0) {
			if (hasNa)
				return Rating.NA;
			return null;
		}
		// Integer division truncates: L2 and L5 give 7/2 = 3, which is L3.
		switch (total / count) {
		case 0:
			break;
		case 1:
			return Rating.L1;
		case 2:
			return Rating.L2;
		case 3:
			return Rating.L3;
		case 4:
			return Rating.L4;
		case 5:
			return Rating.L5;
		default:
			return null;
		}
		return Rating.L0;
	}
}
