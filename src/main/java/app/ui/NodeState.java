package app.ui;

/** The review state of a catalog entry, by its status code. */
public enum NodeState {
	Pending(1), Two(2), Three(3), Four(4), Five(5), Six(6), Seven(7);

	public final int code;

	NodeState(int code) {
		this.code = code;
	}

	public static NodeState of(int code) {
		for (NodeState state : values()) {
			if (state.code == code) {
				return state;
			}
		}
		// Unknown codes clamp: above 7 gives Seven, anything else (0 or negative) gives Pending.
		return code > Seven.code ? Seven : Pending;
	}
}
