/*
 * Keeps per-filter state for one tree row as a leaf Node2. setState creates or updates a
 * StateEntry keyed by Page. A null filter always maps to Page.EMPTY, and the accessors without a
 * filter read that EMPTY entry. The node metadata and count come from a RowBinding built from the
 * model node and category, and the children list stays empty.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateController implements Node2 {
	private final RowBinding model;
	private final LayerName owner;
	/**
	 * There is one entry per filter page. Entries are created on first use and afterwards updated
	 * in place, never replaced.
	 */
	private final Map<Page,StateEntry> states = new HashMap<Page,StateEntry>();
	private static final String MESSAGE;

	static {
		char[] buffer = "".toCharArray();
		int limit = buffer.length;
		int pos = 0;
		int key = 85;
		int state;
		if (limit <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (limit == 0) { MESSAGE = new String(buffer).intern(); break; }
			if (state == 0) {
				int currentKey = key;
				char[] target = buffer;
				int at = pos;
				while (true) {
					char ch = target[at];
					int salt;
					switch (pos % 7) {
						case 0:
							salt = 33;
							break;
						case 1:
							salt = 20;
							break;
						case 2:
							salt = 35;
							break;
						case 3:
							salt = 54;
							break;
						case 4:
							salt = 75;
							break;
						case 5:
							salt = 121;
							break;
						default:
							salt = 23;
							break;
					}
					target[at] = (char) (ch ^ (currentKey ^ salt));
					pos++;
					if (key != 0) {
						break;
					}
					currentKey = key;
					target = buffer;
					at = key;
				}
				state = 1;
				continue;
			}
			if (limit <= pos) {
				MESSAGE = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}


	StateController(final ModelNode node, final Category category, final LayerName layerName) {
		super();
		model = new RowBinding(node, category);
		owner = layerName;
	}

	public void setState(final Page filter, final Scale value, final Measure2 min, final ColorRange scale,
			final Measure2 max) {
			// Null is turned into Page.EMPTY on both the lookup and the put, so setState(null,
			// ...) and getState() use the same entry.
			StateEntry estimate = (states.get(filter != null ? filter : Page.EMPTY));

			if (estimate == null) {
				// The trailing null is the ConstructorMarker3 argument that selects StateEntry's
				// package-private constructor.
				estimate = new StateEntry(this, value, min, scale, max, null);
				states.put(filter != null ? filter : Page.EMPTY, estimate);
			} else {
				// The existing entry is updated rather than replaced, so every reference already
				// held to it sees the new values.
				estimate.update(value, min, scale, max);
			}
	}

	@Override
	public ModelNode getKind() {
		return model.getKey();
	}

	@Override
	public Flags getGroup() {
		return model.getColumn();
	}

	@Override
	public Category getRole() {
		return model.getColumn();
	}

	@Override
	public CacheEntry getPhase() {
		return null;
	}

	@Override
	public LayerName getParent() {
		return owner;
	}

	@Override
	public Context lookupIn(final Page filter) {
		return null;
	}

	@Override
	public Scale getState() {
		// If no entry exists for the filter, StateEntry.getValue dereferences null. The
		// NullPointerException is caught here and null is returned, so "no state" shows up as
		// null. The other filter accessors below follow the same pattern.
		try {
			return StateEntry.getValue(states.get(Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Scale stateFor(final Page filter) {
		try {
			return StateEntry.getValue(states.get(filter != null ? filter : Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Measure2 getResolver() {
		try {
			return StateEntry.getMin(states.get(Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Measure2 resolverFor(final Page filter) {
		try {
			return StateEntry.getMin(states.get(filter != null ? filter : Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public ColorRange getLayout() {
		try {
			return StateEntry.getScale(states.get(Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public ColorRange layoutFor(final Page filter) {
		try {
			return StateEntry.getScale(states.get(filter != null ? filter : Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Measure2 getView() {
		try {
			return StateEntry.getMax(states.get(Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Measure2 viewFor(final Page filter) {
		try {
			return StateEntry.getMax(states.get(filter != null ? filter : Page.EMPTY));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Spec getSpec() {
		return model.getNumber(owner);
	}

	@Override
	public CellValue2 getMeta() {
		return model.getValue(owner);
	}

	/**
	 * The weight is zero for every filter and does not depend on the stored entries.
	 */
	@Override
	public double weightOf(final Page filter) {
		return 0;
	}

	@Override
	public int getCount() {
		// The count is the number of items under the key node's context children, not the number
		// of stored filter entries.
		return model.getKey().context.getChildren().getItems().size();
	}

	@Override
	public RowBinding getBounds() {
		return model;
	}

	@Override
	public void setValue(final Object value) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void attach(final TreeItem4 child) {
		// The node is a leaf, so attaching a child always goes to Asserts.fail instead of adding
		// anything.
		Asserts.fail(MESSAGE);
	}

	@Override
	public List<TreeItem4> getChildren() {
		return Collections.emptyList();
	}
}
