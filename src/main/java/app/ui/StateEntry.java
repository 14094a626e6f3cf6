/*
 * Holds the value, min, scale and max for one filter of a StateController. The constructor and
 * later updates both go through update, so every field is set the same way each time.
 */
package app.ui;

class StateEntry {

	private Scale value;

	private Measure2 min, max;

	private ColorRange scale;
	final StateController owner;

	private StateEntry(final StateController owner, final Scale value, final Measure2 min,
			final ColorRange scale, final Measure2 max) {
		super();
		this.owner = owner;

		update(value, min, scale, max);
	}

	public void update(final Scale value, final Measure2 min, final ColorRange scale, final Measure2 max) {
		this.value = value;
		this.min = min;
		this.scale = scale;
		this.max = max;
	}

	StateEntry(final StateController owner, final Scale value, final Measure2 min,
			final ColorRange scale, final Measure2 max, final ConstructorMarker3 marker) {
		this(owner, value, min, scale, max);
	}

	/**
	 * The static accessors read the entry's fields directly. A null entry therefore throws, and
	 * StateController catches that and returns null.
	 */
	static Scale getValue(final StateEntry entry) {
		return entry.value;
	}

	static Measure2 getMin(final StateEntry entry) {
		return entry.min;
	}

	static ColorRange getScale(final StateEntry entry) {
		return entry.scale;
	}

	static Measure2 getMax(final StateEntry entry) {
		return entry.max;
	}

}
