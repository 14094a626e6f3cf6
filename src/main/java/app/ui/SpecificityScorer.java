/*
 * Scores a RuleFilter against one RuleContext, returning -1 as soon as any accept or match check
 * rejects the context, and otherwise a positive weight. The base weight of 0.5 doubles to 1.0 when
 * the filter's bits intersect the context profile. It is then divided by 2 plus the size of the
 * bounds vote.
 */
package app.ui;

import java.util.BitSet;

class SpecificityScorer {

	static double score(RuleFilter filter, RuleContext context) {
		ModelNode root = context.getCatalog();
		LayerName type = context.getTracker();

		if (!filter.acceptsKind(context.getPolicy()))
			return -1;
		if (!filter.acceptsTag(context.getPolicy()))
			return -1;

		if (!filter.acceptsBlocked(root))
			return -1;
		if (!filter.acceptsType(type))
			return -1;

		if (!filter.acceptsKind(context.getPolicy()))
			return -1;
		if (!filter.matchesTags(root))
			return -1;
		if (!filter.matchesExcludedType(root))
			return -1;

		// Bits
		double prec = 0.5;
		BitSet bits = filter.getBits();
		if (bits != null && !bits.isEmpty()) {
			if (context.getProfile() == null || !context.getProfile().intersects(bits))
				return -1; // bits not present in candidate node
			else 
				prec *= 2;
		}

		// weight by the filter's bounds
		if (filter.getBounds() != null && context.getRuleSet() != null) {
      ColorRange level = context.getRuleSet();
			double vote = filter.getBounds().scale(level.getLevel()/100);
			// A vote of -1 on a base of 1.0 gives 1.0 / (2 + 1) = 1/3, while a vote of zero takes
			// neither branch and leaves prec unchanged.
			if (vote < 0)
				prec /= 2 - vote;
			if (vote > 0)
				prec /= 2 + vote;
		}
		return prec;
	}
}
