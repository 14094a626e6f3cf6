/*
 * Combines a ModelNode and a Category into one map key, comparing both fields and treating null as
 * a value of its own. Since set overwrites fields in place, one instance can serve as a reusable
 * lookup probe; stored keys should be copies.
 */
package app.ui;

class PairKey {
	private ModelNode key;
	private Category region;
	private int cachedHash;

	private PairKey() {
	}

	PairKey(ModelNode key, Category region) {
		this.set(key, region);
	}

	PairKey(PairKey other) {
		this.set(other.key, other.region);
	}

	void set(ModelNode key, Category region) {
		this.key = key;
		this.region = region;
		// Zero marks the hash as not yet computed, so a reused key rehashes after its fields
		// change.
		this.cachedHash = 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && this.getClass() == o.getClass()) {
			PairKey other = (PairKey) o;
			if (this.key != null) {
				if (!this.key.equals(other.key)) {
					return false;
				}
			} else if (other.key != null) {
				return false;
			}

			if (this.region != null) {
				if (!this.region.equals(other.region)) {
					return false;
				}
			} else if (other.region != null) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// A hash that truly computes to zero is recomputed on every call, still correctly.
		if (this.cachedHash == 0) {
			this.cachedHash = this.key != null ? this.key.hashCode() : 0;
			this.cachedHash = 31 * this.cachedHash + (this.region != null ? this.region.hashCode() : 0);
		}

		return this.cachedHash;
	}

	PairKey(SentinelTag tag) {
		this();
	}

	static ModelNode getKey(PairKey pairKey) {
		return pairKey.key;
	}

	static Category getRegion(PairKey pairKey) {
		return pairKey.region;
	}
}
