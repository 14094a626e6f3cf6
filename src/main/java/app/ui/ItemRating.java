package app.ui;

import java.awt.Color;

public class ItemRating {
	private static final Color colorLow;
	private static final Color colorMid;
	private static final Color colorHigh;
	private static final Color colorMax;
	private static final Color colorElite;
	private static ItemRating zeroInstance;
	private final int modifier;
	private double score;
	private int level;
	private String label;
	private static final String[] labels;

	static {
		// the labels are stored encoded as length-prefixed parts, each decoded with a per-position XOR mask
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int[] masks = {15, 58, 116, 96, 80, 124, 56};
		String[] sources = {"", ""};
		char[] firstLengths = {'\u0003', '\u0004'};
		int[] keys = {59, 92};
		for (int pass = 0; pass < 2; pass++) {
			String data = sources[pass];
			int length = data.length();
			char partLength = firstLengths[pass];
			int index = -1;
			while (true) {
				if (data.isEmpty()) break;
				index++;
				if (length == 0) break;
				char[] chars = data.substring(index, index + partLength).toCharArray();
				int pos = 0;
				do {
					chars[pos] = (char) (chars[pos] ^ (keys[pass] ^ masks[pos % 7]));
					pos++;
				} while (pos < chars.length);
				decoded[count++] = new String(chars).intern();
				index += partLength;
				if (index >= length) {
					break;
				}
				partLength = data.charAt(index);
			}
		}
		labels = decoded;
		colorLow = ColorBand.colorAt(0);
		colorMid = ColorBand.colorAt(2);
		colorHigh = ColorBand.colorAt(3);
		colorMax = ColorBand.colorAt(4);
		colorElite = ColorBand.colorAt(5);
	}

	public ItemRating(ItemRating other) {
		this.modifier = other.modifier;
		this.score = other.score;
		this.level = other.level;
	}

	private ItemRating(int score, int level) {
		this.modifier = 0;
		this.score = score;
		this.level = level;
	}

	public static ItemRating create(RatingSubject subject, int grade, double weight, int modifier) {
		return new ItemRating(subject, grade, weight, modifier);
	}

	public double getScore() {
		return this.score;
	}

	public int getLevel() {
		return this.level;
	}

	@Override
	public String toString() {
		if (this.label == null) {
			this.label = String.valueOf(this.level);
			if (this.isPositive()) {
				this.label = this.label + labels[8];
			} else if (this.isNegative()) {
				this.label = this.label + labels[9];
			}
		}

		return this.label;
	}

	public Color getColor() {
		if (this.level < 2) {
			return colorLow;
		} else if (this.level < 4) {
			return colorMid;
		} else if (this.level < 6) {
			return colorHigh;
		} else {
			return this.level < 8 ? colorMax : colorElite;
		}
	}

	private ItemRating(RatingSubject subject, int grade, double weight, int modifier) {
		this.modifier = modifier;
		this.score = 10.0F / (2 - grade) + 5.0 * weight;

		for (int step = 0; step < -this.modifier; step++) {
			this.score /= 1.6;
		}

		for (int step = 0; step < this.modifier; step++) {
			this.score /= 1.4;
		}

		this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858), 10L));
		if (this.level >= 10) {
			DebugLog.logLabeled(labels[6], Double.valueOf(this.score));
		}
	}

	public static ItemRating of(TreeNode3 node, double weight, int modifier) {
		if (weight < 1.0D) {
			return new ItemRating(zeroInstance == null ? (zeroInstance = new ItemRating(0, 0)) : zeroInstance);
		} else {
			return new ItemRating(node, weight, modifier);
		}
	}

	private ItemRating(TreeNode3 node, double weight, int modifier) {
		this.modifier = modifier;
		this.score = node.getBaseScore() * weight / 300.0;

		for (int step = 0; step < -this.modifier; step++) {
			this.score /= 1.6;
		}

		for (int step = 0; step < this.modifier; step++) {
			this.score /= 1.4;
		}

		this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858), 10L));
		if (this.level >= 10) {
			DebugLog.logLabeled(labels[4], Double.valueOf(this.score));
		}
	}

	public static ItemRating max(ItemRating first, ItemRating second) {
		if (first == null && second == null) {
			return null;
		} else if (first == null) {
			return new ItemRating(second);
		} else if (second == null) {
			return new ItemRating(first);
		} else {
			return first.score > second.score ? new ItemRating(first) : new ItemRating(second);
		}
	}

	public boolean isPositive() {
		return this.modifier > 0;
	}

	public boolean isNegative() {
		return this.modifier < 0;
	}

	public Rating getTier() {
		if (this.level > 7) {
			return Rating.L5;
		} else if (this.level > 5) {
			return Rating.L4;
		} else if (this.level > 2) {
			return Rating.L3;
		} else {
			return this.level > 0 ? Rating.L2 : Rating.ANY;
		}
	}

	public Rating resolveTier(Keys edition, Page page, Rating fallback) {
		Rating tier;
		if (this.level > 7) {
			tier = Rating.L5;
		} else if (this.level > 5) {
			tier = Rating.L4;
		} else if (this.level > 2) {
			tier = Rating.L3;
		} else if (this.level > 0) {
			tier = Rating.L2;
		} else {
			return Rating.ANY;
		}

		if (!page.hasTags()) {
			return tier;
		}
		if (page.hasTag(labels[7]) && edition == Keys.ENS_2022) {
			return fallback;
		}
		if (page.hasTag(labels[1])) {
			return tier;
		}
		if (page.hasTag(labels[0])) {
			return this.clampTier(tier, Rating.ANY, fallback);
		}
		if (page.hasTag(labels[5])) {
			return this.clampTier(tier, Rating.L2, Rating.L4);
		}
		if (page.hasTag(labels[3])) {
			return this.clampTier(tier, Rating.L2, Rating.L4);
		}
		if (page.hasTag(labels[2])) {
			return this.clampTier(tier, Rating.L2, Rating.L4);
		}
		if (page.hasTag(labels[10])) {
			return this.clampTier(tier, Rating.L3, Rating.L4);
		}
		return tier;
	}

	private Rating clampTier(Rating tier, Rating lowest, Rating highest) {
		if (tier.compareTo(lowest) < 0) {
			return lowest;
		} else {
			return tier.compareTo(highest) > 0 ? highest : tier;
		}
	}

	public String describeItem(Item2 item, Project context) {
		return SignatureFormatter.describeClass(item, context);
	}

	public String describeTreeItem(TreeItem5 item, Project context) {
		return SignatureFormatter.describeEntity(item, context);
	}

	public void applyDecay(Double decay) {
		if (decay == null) {
			return;
		}
		this.score -= Math.log10(1.0 - decay);
		this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858), 10L));
	}
}
