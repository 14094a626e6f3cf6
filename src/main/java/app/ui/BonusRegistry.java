package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BonusRegistry {
	private final Project owner;
	private long timestamp = Long.MIN_VALUE;
	private long savedTimestamp = Long.MIN_VALUE;
	private Map<Category3, Set<OptionNode>> entityBonuses = new HashMap<>();
	private Map<Category3, Set<OptionNode>> savedEntityBonuses = new HashMap<>();
	private Map<PairKey, Set<OptionNode>> pairBonuses = new HashMap<>();
	private Map<PairKey, Set<OptionNode>> savedPairBonuses = new HashMap<>();
	private final PairKey scratchKey = new PairKey((SentinelTag) null);
	private static final String[] tagNames;

	static {
		// the tag names are stored encoded as length-prefixed parts, each decoded with a per-position XOR mask
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int[] masks = {103, 72, 15, 74, 71, 102, 14};
		String[] sources = {"", ""};
		char[] firstLengths = {'\u0003', '\u0006'};
		int[] keys = {23, 49};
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
		tagNames = decoded;
	}

	public BonusRegistry(Project owner) {
		this.owner = owner;
	}

	public void load(Node node) {
		Node root = node.findElementByName(tagNames[11]);
		if (root == null) {
			return;
		}
		for (Node child : root.getChildElementsByName(tagNames[0])) {
			String groupName = child.setAttr(tagNames[2], null);
			if (groupName != null) {
				this.loadEntityBonus(groupName, child);
			} else {
				String modelName = child.setAttr(tagNames[5], null);
				if (modelName != null) {
					this.loadPairBonus(modelName, child);
				}
			}
		}
	}

	private void loadEntityBonus(String name, Node node) {
		Category3 group = Destinations.findGroup(this.owner, name);
		if (group == null) {
			return;
		}
		Set<OptionNode> bonuses = parseBonusSet(node.setAttr(tagNames[8], null));
		if (bonuses != null && bonuses.size() > 0) {
			this.entityBonuses.put(group, bonuses);
		}
	}

	private void loadPairBonus(String name, Node node) {
		ModelNode model = Destinations.findModel(this.owner, name);
		if (model == null) {
			return;
		}
		String categoryName = node.setAttr(tagNames[1], null);
		if (categoryName == null) {
			return;
		}
		Category category = Destinations.findCategory(categoryName);
		if (category == null) {
			return;
		}
		Set<OptionNode> bonuses = parseBonusSet(node.setAttr(tagNames[4], null));
		if (bonuses != null && !bonuses.isEmpty()) {
			PairKey key = new PairKey(model, category);
			this.pairBonuses.put(key, bonuses);
		}
	}

	public static Set<OptionNode> parseBonusSet(String text) {
		Set<OptionNode> bonuses = new HashSet<>();
		for (String token : TextSplitter.splitWords(text)) {
			OptionNode bonus = Destinations.findOption(token.trim());
			if (bonus != null) {
				bonuses.add(bonus);
			}
		}
		return bonuses;
	}

	public void save(CompactDocumentWriter writer, boolean qualified) {
		writer.beginGroup(tagNames[6]);
		for (Map.Entry<Category3, Set<OptionNode>> entry : this.entityBonuses.entrySet()) {
			Category3 group = entry.getKey();
			if (!this.owner.isActive(group)) {
				continue;
			}
			Set<OptionNode> bonuses = entry.getValue();
			if (bonuses.size() > 0) {
				writer.beginGroup(tagNames[3]);
				writer.setValue(tagNames[10], group.getDisplayName(qualified));
				writer.setValue(tagNames[8], joinIds(bonuses));
				writer.endGroup();
			}
		}

		for (Map.Entry<PairKey, Set<OptionNode>> entry : this.pairBonuses.entrySet()) {
			PairKey key = entry.getKey();
			Set<OptionNode> bonuses = entry.getValue();
			if (bonuses.size() > 0) {
				writer.beginGroup(tagNames[0]);
				writer.setValue(tagNames[7], PairKey.getKey(key).getDisplayTitle(qualified));
				writer.setValue(tagNames[9], PairKey.getRegion(key).getCode());
				writer.setValue(tagNames[8], joinIds(bonuses));
				writer.endGroup();
			}
		}

		writer.writeComment(tagNames[11]);
	}

	private static String joinIds(Set<OptionNode> bonuses) {
		StringBuilder builder = new StringBuilder();
		for (OptionNode bonus : bonuses) {
			builder.append(bonus.getName()).append(',');
		}
		return builder.toString();
	}

	public void snapshot() {
		this.savedTimestamp = this.timestamp;
		this.savedEntityBonuses.clear();
		for (Map.Entry<Category3, Set<OptionNode>> entry : this.entityBonuses.entrySet()) {
			Set<OptionNode> bonuses = entry.getValue();
			if (bonuses.size() > 0) {
				this.savedEntityBonuses.put(entry.getKey(), new HashSet<>(bonuses));
			}
		}

		this.savedPairBonuses.clear();
		for (Map.Entry<PairKey, Set<OptionNode>> entry : this.pairBonuses.entrySet()) {
			Set<OptionNode> bonuses = entry.getValue();
			if (bonuses.size() > 0) {
				this.savedPairBonuses.put(new PairKey(entry.getKey()), new HashSet<>(bonuses));
			}
		}
	}

	public void restore() {
		this.timestamp = this.savedTimestamp;
		this.entityBonuses.clear();
		for (Map.Entry<Category3, Set<OptionNode>> entry : this.savedEntityBonuses.entrySet()) {
			this.entityBonuses.put(entry.getKey(), new HashSet<>(entry.getValue()));
		}
		this.pairBonuses.clear();
		for (Map.Entry<PairKey, Set<OptionNode>> entry : this.savedPairBonuses.entrySet()) {
			this.pairBonuses.put(entry.getKey(), new HashSet<>(entry.getValue()));
		}
	}

	long getTimestamp() {
		return this.timestamp;
	}

	public void addEntityBonus(Category3 scope, OptionNode bonus) {
		Set<OptionNode> bonuses = this.entityBonuses.get(scope);
		if (bonuses == null) {
			bonuses = new HashSet<>();
			this.entityBonuses.put(scope, bonuses);
		}

		// an exclusive option replaces its siblings
		if (bonus.getParent().isExclusive()) {
			bonuses.removeAll(bonus.getParent().getSiblings());
		}

		bonuses.add(bonus);
		this.touch();
	}

	public void addPairBonus(ModelNode skill, Category slot, OptionNode bonus) {
		this.scratchKey.set(skill, slot);
		Set<OptionNode> bonuses = this.pairBonuses.get(this.scratchKey);
		if (bonuses == null) {
			bonuses = new HashSet<>();
			this.pairBonuses.put(new PairKey(this.scratchKey), bonuses);
		}

		bonuses.add(bonus);
		this.touch();
	}

	private void touch() {
		this.timestamp = Clock.now();
	}

	public void removeEntityBonus(Category3 scope, OptionNode bonus) {
		Set<OptionNode> bonuses = this.entityBonuses.get(scope);
		if (bonuses != null) {
			bonuses.remove(bonus);
		}

		this.touch();
	}

	public void removePairBonus(ModelNode skill, Category slot, OptionNode bonus) {
		this.scratchKey.set(skill, slot);
		Set<OptionNode> bonuses = this.pairBonuses.get(this.scratchKey);
		if (bonuses != null) {
			bonuses.remove(bonus);
		}

		this.touch();
	}

	public boolean hasEntityBonus(Category3 scope, OptionNode bonus) {
		if (this.entityBonuses.isEmpty()) {
			return false;
		} else {
			Set<OptionNode> bonuses = this.entityBonuses.get(scope);
			return bonuses != null && bonuses.contains(bonus);
		}
	}

	public boolean hasPairBonus(ModelNode skill, Category slot, OptionNode bonus) {
		if (this.pairBonuses.isEmpty()) {
			return false;
		} else {
			this.scratchKey.set(skill, slot);
			Set<OptionNode> bonuses = this.pairBonuses.get(this.scratchKey);
			return bonuses != null && bonuses.contains(bonus);
		}
	}

	private float entityMultiplier(Category3 scope, Category slot) {
		if (this.entityBonuses.isEmpty()) {
			return 1.0F;
		}
		Set<OptionNode> bonuses = this.entityBonuses.get(scope);
		if (bonuses != null && !bonuses.isEmpty()) {
			float multiplier = 1.0F;
			for (OptionNode bonus : bonuses) {
				if (bonus.accepts(slot)) {
					int percent = bonus.getCount();
					// a bonus of -100% or less cancels the value entirely
					if (percent <= -100) {
						return 0.0F;
					}
					multiplier *= 1.0F + percent / 100.0F;
				}
			}
			return multiplier;
		}
		return 1.0F;
	}

	float pairMultiplier(ModelNode skill, Category slot) {
		if (this.pairBonuses.isEmpty()) {
			return this.entityMultiplier(skill.getScope(), slot);
		}
		this.scratchKey.set(skill, slot);
		Set<OptionNode> bonuses = this.pairBonuses.get(this.scratchKey);
		if (bonuses != null && !bonuses.isEmpty()) {
			float multiplier = this.entityMultiplier(skill.getScope(), slot);
			for (OptionNode bonus : bonuses) {
				if (bonus.accepts(slot)) {
					int percent = bonus.getCount();
					if (percent <= -100) {
						return 0.0F;
					}
					multiplier *= 1.0F + percent / 100.0F;
				}
			}
			return multiplier;
		}
		return this.entityMultiplier(skill.getScope(), slot);
	}

	float levelMultiplier(ModelNode skill, int minimumLevel) {
		if (this.entityBonuses.isEmpty()) {
			return 1.0F;
		}
		Category3 scope = skill.getScope();
		Set<OptionNode> bonuses = this.entityBonuses.get(scope);
		if (bonuses != null && !bonuses.isEmpty()) {
			float multiplier = 1.0F;
			for (OptionNode bonus : bonuses) {
				if (bonus.isSet(minimumLevel)) {
					int percent = bonus.getCount();
					if (percent <= -100) {
						return 0.0F;
					}
					multiplier *= 1.0F + percent / 100.0F;
				}
			}
			return multiplier;
		}
		return 1.0F;
	}

	boolean hasPairEntry(ModelNode skill, Category slot) {
		if (this.pairBonuses.isEmpty()) {
			return false;
		} else {
			this.scratchKey.set(skill, slot);
			return this.pairBonuses.containsKey(this.scratchKey);
		}
	}

	public int countBonuses() {
		int total = 0;
		for (Category3 scope : this.entityBonuses.keySet()) {
			total += this.entityBonuses.get(scope).size();
		}
		return total;
	}
}
