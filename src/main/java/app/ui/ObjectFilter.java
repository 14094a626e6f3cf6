/*
 * Builds a filter over a project's model nodes, planes, phases and zones, shaped by a set of
 * AskOption flags. The constructor seeds the filter sets from the project, and the getters turn
 * them into lists in project order. getPlanes and getItems build their lists once and then reuse
 * them, while getPhases and getZones rebuild theirs on every call. Each getter logs through
 * DebugLog when its matching flag is absent, but it still returns a result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ObjectFilter {
	private final Project project;
	private final EnumSet<AskOption> flags;
	final Set<Card> sourceFilter;
	final Set<Category3> planeFilter;
	private List<Category3> selectedPlanes;
	final Set<ModelNode> selectedItems;
	private List<ModelNode> itemList;
	boolean pending;
	boolean closed;
	boolean enabled;
	Set<Page> phases;
	Set<Component2> zones;

	/**
	 * Preselects every shown leaf node and every project plane. It adds phases only when
	 * ASK_PHASE0 or ASK_PHASES is set, and zones only when ASK_ZONES is set.
	 */
	public ObjectFilter(Project project, EnumSet<AskOption> flags) {
		int[] guard = Guard.getGuard();
		enabled = true;
		this.project = project;
		this.flags = flags;
		sourceFilter = new HashSet<>();
		planeFilter = new HashSet<>();
		// Every project plane starts out selected, so by default getItems excludes no node because
		// of its scope.
		planeFilter.addAll(project.getPageList());
		selectedItems = new HashSet<>();
		Iterator nodes = project.getPageManager().getNodes().iterator();

		boolean check;
		while (true) {
			if (nodes.hasNext()) {
				ModelNode pmn = (ModelNode)nodes.next();
				check = pmn.isShown();
				if (guard != null) {
					break;
				}

				// Only shown nodes without children are preselected. getItems treats a non-empty
				// selectedItems as a whitelist.
				if (check && !pmn.hasChildren()) {
					selectedItems.add(pmn);
				}

				if (guard == null) {
					continue;
				}
			}

			this.phases = new HashSet<>();
			// check is reused here to hold whether ASK_PHASE0 is set.
			check = this.wantsPhase0();
			break;
		}

		if (check) {
			this.phases.add(Page.EMPTY);
		}

		boolean loadZones;
		phaseSetup:
		{
			if (this.wantsPhases()) {
				Iterator pages = project.getEventBus().getPages().iterator();

				do {
					if (!pages.hasNext()) {
						break;
					}

					Page p = (Page)pages.next();
					loadZones = p.hasTags();
					if (guard != null) {
						break phaseSetup;
					}

					// A page with tags is kept only when ASK_EXTRA is also set. A page without
					// tags is always kept.
					if (!loadZones || this.wantsExtra()) {
						this.phases.add(p);
					}
				} while(guard == null);
			}

			// The zones set is created before deciding whether to fill it.
			this.zones = new HashSet<>();
			loadZones = this.wantsZones();
		}

		if (loadZones) {
			LayerType[] categories = LayerType.values();
			int count = categories.length;
			int index = 0;

			do {
				if (index >= count) {
					return;
				}

				LayerType vc = categories[index];
				LayerSet ts = project.getLayerSet(vc);
				// Takes the entries of every LayerType's layer set, in the enum's declaration
				// order.
				this.zones.addAll(ts.getEntriesOrDefault());
				++index;
			} while(guard == null);
		}

	}

	/**
	 * Returns the live set, so callers add sources to it. Those changes affect getItems only
	 * before its list is cached.
	 */
	public Set<Card> getSources() {
		if (!this.wantsSources()) {
			DebugLog.logLabeled(ObjectFilter.strings[4], (Object)ObjectFilter.strings[1]);
		}

		return this.sourceFilter;
	}

	public List<Category3> getPlanes() {
		int[] guard = Guard.getGuard();
		if (!this.wantsPlanes()) {
			DebugLog.logLabeled(ObjectFilter.strings[3], (Object)ObjectFilter.strings[1]);
		}

		// A null or empty planeFilter makes the result the project's own page list, and this
		// replaces any cached list on every such call.
		if (this.planeFilter == null || this.planeFilter.isEmpty()) {
			this.selectedPlanes = this.project.getPageList();
		}

		// After the first build, later changes to planeFilter are not reflected. For example,
		// pages [A, B, C] with planeFilter {C, A} give [A, C], in project order.
		if (this.selectedPlanes != null) {
			return this.selectedPlanes;
		} else {
			this.selectedPlanes = new ArrayList<>();
			Iterator planes = this.project.getPageList().iterator();

			Category3 pm;
			do {
				if (!planes.hasNext()) {
					return this.selectedPlanes;
				}

				pm = (Category3)planes.next();
				if (guard != null) {
					break;
				}

				if (this.planeFilter != null && this.planeFilter.contains(pm)) {
					this.selectedPlanes.add(pm);
				}
			} while(guard == null);

			return this.selectedPlanes;
		}
	}

	public List<LayerName> getLevels() {
		return this.project.getVisibleItems();
	}

	public List<Context> getRegions() {
		return this.project.getSessionStore().getContexts();
	}

	public List<ModelNode> getItems() {
		int[] guard = Guard.getGuard();
		if (!this.wantsAssets()) {
			DebugLog.logLabeled(ObjectFilter.strings[0], (Object)ObjectFilter.strings[1]);
		}

		// selectedItems is set in the constructor, so this branch is reached only if that set is
		// null.
		if (this.selectedItems == null) {
			return Collections.emptyList();
		} else if (this.itemList != null) {
			return this.itemList;
		} else {
			this.itemList = new ArrayList<>();
			Iterator nodes = this.project.getPageManager().getNodes().iterator();

			while (nodes.hasNext()) {
				ModelNode pmn = (ModelNode)nodes.next();
				// Skips a node that has children or is hidden, or that fails any non-empty filter:
				// membership in selectedItems, its scope in planeFilter, or a link in
				// sourceFilter. An empty set places no limit. For example, with only selectedItems
				// = {n1}, only n1 passes, provided it is a shown leaf.
				if (pmn.hasChildren() && guard == null || pmn.isHidden() && guard == null
						|| this.selectedItems.size() > 0 && !this.selectedItems.contains(pmn) && guard == null
						|| this.planeFilter != null && this.planeFilter.size() > 0 && !this.planeFilter.contains(pmn.getScope()) && guard == null
						|| this.sourceFilter != null && this.sourceFilter.size() > 0 && !this.matchesSources(pmn, this.sourceFilter) && guard == null) {
					continue;
				}

				this.itemList.add(pmn);
				if (guard != null) {
					break;
				}
			}

			return this.itemList;
		}
	}

	/**
	 * Returns true for a null or empty set. Otherwise it returns true as soon as one of the node's
	 * links is in the set, and false when none is.
	 */
	private boolean matchesSources(ModelNode pmn, Set<Card> s) {
		int[] guard = Guard.getGuard();
		if (s != null && !s.isEmpty()) {
			boolean contains;
			Iterator links = pmn.getLinkSet().iterator();
			while (links.hasNext()) {
				Card pe = (Card)links.next();
				contains = s.contains(pe);
				if (guard != null) {
					return contains;
				}

				if (contains) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Rebuilt on each call. Page.EMPTY comes first, and only when ASK_PHASE0 is set and it is
	 * still in phases. The event bus pages then follow in the bus's own order.
	 */
	public List<Page> getPhases() {
		int[] guard = Guard.getGuard();
		if (!this.wantsPhases()) {
			DebugLog.logLabeled(ObjectFilter.strings[5], (Object)ObjectFilter.strings[6]);
		}

		List<Page> ret = new ArrayList<>();
		if (this.wantsPhase0() && this.phases.contains(Page.EMPTY)) {
			ret.add(Page.EMPTY);
		}

		Iterator pages = this.project.getEventBus().getPages().iterator();

		do {
			if (!pages.hasNext()) {
				return ret;
			}

			Page p = (Page)pages.next();
			if (this.phases.contains(p)) {
				ret.add(p);
			}
		} while(guard == null);

		return ret;
	}

	/**
	 * Rebuilt on each call. It keeps the entries found in zones, walking the categories in enum
	 * order and each layer set in its own order.
	 */
	public List<Component2> getZones() {
		int[] guard = Guard.getGuard();
		if (!this.wantsZones()) {
			DebugLog.logLabeled(ObjectFilter.strings[2], (Object)ObjectFilter.strings[1]);
		}

		List<Component2> ret = new ArrayList<>();
		LayerType[] categories = LayerType.values();
		int count = categories.length;
		int index = 0;

		outer:
		while (true) {
			// check first serves as the category index for the loop test, and is then reused as a
			// 0 or 1 membership flag. continue outer resets it from index before the next test.
			int check = index;
			while (check < count) {
				LayerType vc = categories[index];
				Iterator entries = this.project.getLayerSet(vc).getEntriesOrDefault().iterator();

				while (true) {
					if (entries.hasNext()) {
						Component2 tt = (Component2)entries.next();
						check = this.zones.contains(tt) ? 1 : 0;
						if (guard != null) {
							break;
						}

						if (check != 0) {
							ret.add(tt);
						}

						if (guard == null) {
							continue;
						}
					}

					// Moves on to the next category once its entries are exhausted.
					++index;
					if (guard != null) {
						return ret;
					}

					continue outer;
				}
			}

			return ret;
		}
	}

	/**
	 * These aliases share the same getters, so they also share the cached plane and item lists.
	 */
	public List<Category3> getRoots() { return getPlanes(); }
	public List<Category3> getGroups() { return getPlanes(); }
	public List<Category3> getCategories() { return getPlanes(); }
	public List<LayerName> getLayers() { return getLevels(); }
	public List<LayerName> getLayerNames() { return getLevels(); }
	public List<ModelNode> getNodes() { return getItems(); }
	public List<ModelNode> getRoot() { return getItems(); }
	public List<Page> getColumns() { return getPhases(); }
	public List<Page> getMetrics() { return getPhases(); }

	boolean wantsSources() {
		return this.flags.contains(AskOption.ASK_SOURCES);
	}

	boolean wantsPlanes() {
		return this.flags.contains(AskOption.ASK_PLANES);
	}

	boolean wantsCas() {
		return this.flags.contains(AskOption.ASK_CAS);
	}

	boolean wantsAssets() {
		return this.flags.contains(AskOption.ASK_ASSETS);
	}

	boolean wantsByPlane() {
		return this.flags.contains(AskOption.ASK_BYPLANE);
	}

	boolean wantsZones() {
		return this.flags.contains(AskOption.ASK_ZONES);
	}

	boolean wantsPhase0() {
		return this.flags.contains(AskOption.ASK_PHASE0);
	}

	boolean wantsPhase() {
		return this.flags.contains(AskOption.ASK_PHASE);
	}

	boolean wantsPhaseTarget() {
		return this.flags.contains(AskOption.ASK_PHASE_TARGET);
	}

	boolean wantsPhases() {
		return this.flags.contains(AskOption.ASK_PHASES);
	}

	boolean wantsExtra() {
		return this.flags.contains(AskOption.ASK_EXTRA);
	}

	boolean wantsUpTo() {
		return this.flags.contains(AskOption.ASK_UP_TO);
	}

	boolean wantsExpertise() {
		return this.flags.contains(AskOption.ASK_EXPERTISE);
	}

	boolean wantsEvl() {
		return this.flags.contains(AskOption.ASK_EVL);
	}

	boolean wantsShape() {
		return this.flags.contains(AskOption.ASK_SHAPE);
	}

	boolean wantsSelection() {
		return this.flags.contains(AskOption.ASK_SELECTION);
	}

	boolean wantsApp() {
		return this.flags.contains(AskOption.ASK_APP);
	}

	boolean wantsM() {
		return this.flags.contains(AskOption.ASK_M);
	}

	/**
	 * Tests the ASK_DIMENSIONS flag.
	 */
	boolean wantsTagFilter() {
		return this.flags.contains(AskOption.ASK_DIMENSIONS);
	}

	/**
	 * Returns the live selection set. Edits to it change getItems only before itemList is built.
	 */
	public Set<ModelNode> getFilter() {
		return this.selectedItems;
	}

	/**
	 * Tests the same flag as wantsEvl.
	 */
	boolean wantsEvlCheck() {
		return this.flags.contains(AskOption.ASK_EVL);
	}

	private static final String[] strings;

	// Decodes the string table from two encoded pools of length-prefixed chunks.
	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String pool = "";
		int poolLength = pool.length();
		int chunkLength = '$';
		int offset = -1;
		int key = 79;
		boolean lastPool = false;
		while (true) {
			if (poolLength == 0) break;
			offset++;
			char[] chars = pool.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mix;
				switch (pos % 7) {
					case 0:
						mix = 11;
						break;
					case 1:
						mix = 100;
						break;
					case 2:
						mix = 25;
						break;
					case 3:
						mix = 94;
						break;
					case 4:
						mix = 70;
						break;
					case 5:
						mix = 47;
						break;
					default:
						mix = 40;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mix));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			// The char just past a chunk gives the next chunk's length. Running past the end
			// switches once to the second pool, with its own key and first length.
			offset += chunkLength;
			if (offset < poolLength) {
				chunkLength = pool.charAt(offset);
				continue;
			}

			if (lastPool) {
				break;
			}

			pool = "";
			poolLength = pool.length();
			chunkLength = '\u001c';
			offset = -1;
			key = 94;
			lastPool = true;
		}

		strings = decoded;
	}
}
