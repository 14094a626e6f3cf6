/*
 * Accumulates a running count and sum of scores, plus a completeness flag. build turns these into
 * a gathered secondary status whose rating comes from the mean.
 */
package app.ui;

/** Gathers the results of several entries into one: the mean of their scores. */
public class ResultBuilder {

	private int count;
	private double sum;
	/**
	 * Starts true and is ANDed with every non-empty result, including blank ones that do not count
	 * toward the mean.
	 */
	private boolean complete = true;

	public ResultBuilder(Project project) {
	}

	public void add(TreeNode3 node, Result result) {
		if (result == null || result.isEmpty()) {
			return;
		}
		Holder2 style = result.getStyle();
		complete &= style.isComplete();
		// A blank status still affects completeness above, but adds nothing to the count or the
		// sum.
		if (style.isBlank()) {
			return;
		}
		count++;
		sum += style.getScore();
	}

	/**
	 * Scores 2 and 4 give sum 6 and count 2, so the rating is taken from 3.0. With no counted
	 * results, the shared EMPTY is returned.
	 */
	public Result build() {
		if (count == 0) {
			return Result.EMPTY;
		}
		Rating rating = Rating.fromValue(sum / count);
		// The gathered status goes in the secondary slot with primary null, so getStyle shows it.
		Holder2 gathered = new Holder2(rating, rating, complete, 0);
		gathered.setCounts(count, sum);
		return new Result(null, gathered);
	}
}
