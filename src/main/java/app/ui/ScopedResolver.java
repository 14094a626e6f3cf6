/*
 * Resolves a column value for the helper's current node, page, category and layer, returning a
 * color range for legacy projects and a measure otherwise. The constructor builds the column's
 * axis from project data; getValue gathers its inputs from the source helper and hands them to one
 * of two resolvers chosen by edition, each created on first use and then reused.
 */
package app.ui;

import java.util.List;

class ScopedResolver extends ColumnValue {
	private final ChartAxis store;
	private Flags4 legacyResolver;
	private Sheet scopedResolver;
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
			int mode = 30;

			do {
				int mask;

				switch (k % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 7;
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

	public ScopedResolver(ColorWriterHelper source) {
		super(source);
		int[] temp = ColorWriterHelper.loadCounts();
		Project project = source.getProject();

		// Non-legacy projects get an axis titled by key 1 and filled from file store entries,
		// using each entry's toString as label and getValue as value; legacy projects get one
		// titled by key 2 with the ColorBand labels for indices 0 through 10.
		if (!project.isLegacy()) {
			store = new ChartAxis(Messages.get(lookupKeys[1]), true);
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
			store = new ChartAxis(Messages.get(lookupKeys[2]), false);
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
		Page pol = getPolicy();

		// The EMPTY page sentinel is passed on as null.
		if (pol == Page.EMPTY) {
			pol = null;
		}

		Category cat = getContext3();
		ModelNode id = getRequest();

		if (id == null) {
			throw new IllegalArgumentException(Messages.get(lookupKeys[0]));
		} else {
			return resolveWith(pol, id, cat);
		}
	}

	private Object resolveWith(Page pol, ModelNode id, Category cat) {
		// Standard edition uses the layout-copy resolver; any other edition uses the renderer-copy
		// one.
		return EditionInfo.isStandardEdition()
				? resolveScoped(pol, id, cat)
				: resolveLegacy(pol, id, cat);
	}

	private Object resolveLegacy(Page pol, ModelNode id, Category cat) {
		if (legacyResolver == null) {
			legacyResolver = source.getProject().getRendererCopy();
		}

		LayerName session = getSession();
		// Stays null and is passed as the last resolver argument.
		LayerName pushed = null;

		// Legacy projects resolve a ColorRange with null mapped to ColorBand.UNKNOWN_BAND; others
		// resolve a Measure2 with null mapped to Measure2.EMPTY, so this method does not return
		// null.
		if (source.getProject().isLegacy()) {
			ColorRange color = legacyResolver.resolveColor(pol, id, null, cat, session, pushed);

			return color == null ? ColorBand.UNKNOWN_BAND : color;
		}

		Measure2 result = legacyResolver.resolveValue(pol, id, null, cat, session, pushed);

		return result == null ? Measure2.EMPTY : result;
	}

	private Object resolveScoped(Page pol, ModelNode id, Category cat) {
		if (scopedResolver == null) {
			scopedResolver = source.getProject().getLayoutCopy();
		}

		// Same legacy split as resolveLegacy, but the resolver call takes no layer arguments.
		if (source.getProject().isLegacy()) {
			ColorRange color = scopedResolver.resolveColor(pol, id, null, cat);

			return color == null ? ColorBand.UNKNOWN_BAND : color;
		}

		Measure2 cost = scopedResolver.resolveValue(pol, id, null, cat);

		return cost == null ? Measure2.EMPTY : cost;
	}

	private ModelNode getRequest() {
		return source.getNode();
	}

	private Category getContext3() {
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
