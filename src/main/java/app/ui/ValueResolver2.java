/*
 * Resolves a column value for the helper's current node, page, category and layer, returning a
 * color range for legacy projects and a measure otherwise. The constructor builds the column's
 * axis from project data; getValue gathers its inputs from the source helper and passes them to
 * the project's renderer or layout, chosen by edition, each fetched on first use and then kept.
 */
package app.ui;

import java.util.List;

class ValueResolver2 extends ColumnValue {
	private final ChartAxis store;
	private Flags3 legacyResolver;
	private RouteCache scopedResolver;
	private static final String[] lookupKeys;

	static {
		String[] S = new String[3];
		java.util.Arrays.fill(S, "");
		String encoded = "";
		int totalLen = encoded.length();
		char chunkSize = (char) 19;
		int chunkPos = -1;
		int partIdx = 0;

		while (true) {
			if (encoded.isEmpty()) break;
			chunkPos++;
			char[] chunk = encoded.substring(chunkPos, chunkPos + chunkSize).toCharArray();
			int k = 0;
			int mode = 94;

			do {
				int mask;

				switch (k % 7) {
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 50;
						break;
				}

				chunk[k] = (char) (chunk[k] ^ (mode ^ mask));
				k++;
			} while (k < chunk.length);

			S[partIdx++] = new String(chunk).intern();
			chunkPos += chunkSize;

			if (chunkPos < totalLen) {
				chunkSize = encoded.charAt(chunkPos);
			} else {
				break;
			}
		}

		lookupKeys = S;
	}

	public ValueResolver2(ColorWriterHelper source) {
		super(source);
		int[] temp = ColorWriterHelper.loadCounts();
		Project project = source.getProject();

		// Non-legacy projects get an axis titled by key 2 and filled from file store entries,
		// using each entry's toString as label and getValue as value; legacy projects get one
		// titled by key 1 with the ColorBand labels for indices 0 through 10.
		if (!project.isLegacy()) {
			store = new ChartAxis(Messages.get(lookupKeys[2]), true);
			FileStore lookupTable = project.getFileStore();
			int i = 0;

			do {
				if (i >= lookupTable.size()) {
					break;
				}

				Measure2 value = lookupTable.get(i);
				store.add(value.toString(), value.getValue());
				i++;
			} while (temp != null);
		} else {
			store = new ChartAxis(Messages.get(lookupKeys[1]), false);
			int j = 0;

			do {
				if (j >= 11) {
					break;
				}

				store.add(ColorBand.labelAt(j), j);
				j++;
			} while (temp != null);
		}
	}

	@Override
	boolean isBlank() {
		return true;
	}

	@Override
	ChartAxis getContext() {
		return store;
	}

	@Override
	Object getValue() {
		// Runs before the node check, so the event-bus page fallback happens even when the call
		// then throws.
		Page page = getPolicy();

		// The EMPTY page sentinel is passed on as null.
		if (page == Page.EMPTY) {
			page = null;
		}

		Category category = getContext2();
		ModelNode node = getRequest();

		if (node == null) {
			throw new IllegalArgumentException(Messages.get(lookupKeys[0]));
		} else {
			return resolveWith(page, node, category);
		}
	}

	private Object resolveWith(Page page, ModelNode node, Category category) {
		// Standard edition uses the layout; any other edition uses the renderer, which also
		// receives the current layer.
		return EditionInfo.isStandardEdition()
				? resolveScoped(page, node, category)
				: resolveLegacy(page, node, category);
	}

	private Object resolveLegacy(Page page, ModelNode node, Category category) {
		if (legacyResolver == null) {
			legacyResolver = source.getProject().getRenderer();
		}

		LayerName session = getSession();

		// Legacy projects resolve a ColorRange with null mapped to ColorBand.UNKNOWN_BAND; others
		// resolve a Measure2 with null mapped to Measure2.EMPTY, so this method does not return
		// null.
		if (source.getProject().isLegacy()) {
			ColorRange color = legacyResolver.resolveColor(page, node, category, session);

			return color == null ? ColorBand.UNKNOWN_BAND : color;
		}

		Measure2 result = legacyResolver.resolveValue(page, node, category, session);

		return result == null ? Measure2.EMPTY : result;
	}

	private Object resolveScoped(Page page, ModelNode node, Category category) {
		if (scopedResolver == null) {
			scopedResolver = source.getProject().getLayout();
		}

		// Legacy projects use combinedCost and others sumCost, with the same null mapping as
		// resolveLegacy.
		if (source.getProject().isLegacy()) {
			ColorRange color = scopedResolver.combinedCost(page, node, category);

			return color == null ? ColorBand.UNKNOWN_BAND : color;
		}

		Measure2 cost = scopedResolver.sumCost(page, node, category);

		return cost == null ? Measure2.EMPTY : cost;
	}

	private ModelNode getRequest() {
		return source.getNode();
	}

	private Category getContext2() {
		return source.getCategory();
	}

	private LayerName getSession() {
		return source.getLayer();
	}

	/**
	 * When the helper has no page, the last page on the project's event bus is used; an empty page
	 * list makes get(-1) throw IndexOutOfBoundsException.
	 */
	private Page getPolicy() {
		Page page = source.getPage();

		if (page == null) {
			List pages = source.getProject().getEventBus().getPages();
			page = (Page) pages.get(pages.size() - 1);
		}

		return page;
	}
}
