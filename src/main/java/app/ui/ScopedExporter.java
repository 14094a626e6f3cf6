/*
 * Produces per-page exports of a node tree: indented trees, detail tables, value grids, a
 * page-by-column matrix, or a named ordered subset of nodes stored back into the model. The
 * constructor reads the settings once, collecting columns, the included, extra and fixed node
 * sets, depth limits, a labeler and optional per-page visibility bitsets. Each writer builds a
 * QueryFilter per page with createState, sets those values on it again, and recurses from the
 * entries returned by getEntriesFor. The recursive writers feed the shared path list through
 * pushPath, and writeFooter reads that list afterwards. The static initializer fills the strings
 * table before any instance exists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that contains logic to specialize a population of data to answer a specific export
 * question.
 */
class ScopedExporter {
	private final DualReporter writer;
	private final Project context;
	private final ParameterRegistry tree;
	/**
	 * Both depths start at -1, meaning no value was configured; the writers pass them on unchanged
	 * to setMaxSize and setMaxDepth.
	 */
	private int startDepth = -1;
	private int endDepth = -1;
	private final int limit;
	private final List<Page> columns;
	private final Catalog rowBuilder;
	private final BlockNode settings;
	private final Set<Item2> includedNodes;
	private final CellLabeler labeler;
	private List<Category3> pages;
	private final ColorWriterHelper model;
	private final PageSelector selector;
	private final List<Card> categories;
	private final RecordCollector pager;
	/**
	 * Every node reached by pushPath is appended here, so it grows across a whole walk. writeTree
	 * and writeGrid clear it at the start of each page, and writeFooter iterates it.
	 */
	private List<TreeItem4> path = new ArrayList<>();
	private Set<Item2> extraNodes;
	private Set<Item2> fixedNodes;
	private final ColorHolder styles;
	private boolean skipEmpty;
	private boolean hideEmpty;
	/**
	 * Maps each page to a bitset indexed by node index. It stays null unless the selector flag is
	 * on, and writeGridNode only consults it when it is non-null.
	 */
	private Map<Category3, BitSet> visibility;
	/**
	 * The selector must exist before the node sets, limit and labeler are read from it. The
	 * columns, styles and visibility map are fixed here and shared by every later write call.
	 */
	ScopedExporter(final ColorWriterHelper model, final ParameterRegistry tree) {
		this.settings = model.getConfig();
		final int[] flags = ColorWriterHelper.computeFlags();
		this.model = model;
		this.context = model.getContext();
		this.tree = tree;
		this.writer = new DualReporter(model);
		// The second argument to getInt is the fallback, so the collector gets 2 when the setting
		// is absent.
		this.pager = RecordCollector.create(this.writer, this.settings.getInt(ScopedExporter.strings[8], 2));
		this.pages = model.getPages(model.getRootNode());
		this.columns = new ArrayList<>();
		for (final Page page : model.getRows(model.getColumnSource())) {
			if (flags == null) {
				break;
			}
			// Null rows and the Page.EMPTY marker are dropped, so every entry in columns is a real
			// page that can be resolved and labelled.
			if ((page != null) && (page != Page.EMPTY)) {
				this.columns.add(page);
			}
		}
		this.categories = model.getCategories();
		this.selector = new PageSelector(model, this.settings);
		this.rowBuilder = this.context.getMonitor();
		this.styles = new ColorHolder();
		// The header rows written through reportList use these styles: two foreground entries and
		// two background entries.
		this.styles.addForeground(new ColorEntry(CellType.BOLD));
		this.styles.addForeground(new ColorEntry(CellType.BOLD_HIDDEN));
		this.styles.addBackground(new ColorEntry(CellType.DEFAULT));
		this.styles.addBackground(new ColorEntry(CellType.HIDDEN));
		this.includedNodes = this.selector.selectIncluded(tree);
		// Only one way of narrowing the selection applies: extra nodes, fixed nodes or depth limits.
		selection: {
			if (this.settings.hasKey(ScopedExporter.strings[15])) {
				this.extraNodes = this.selector.selectExtra(tree);
				if (flags != null) {
					break selection;
				}
			}
			if (this.settings.getString(ScopedExporter.strings[4]) != null) {
				this.fixedNodes = this.selector.selectFixed();
				if (flags != null) {
					break selection;
				}
			}
			// A missing setting yields -1. The selector's end depth is taken only when the start
			// depth is below 1. For example, a start depth of 3 leaves endDepth at -1, while 0 or
			// -1 pulls endDepth from the selector.
			this.startDepth = this.settings.getInt(ScopedExporter.strings[2], -1);
			if (this.startDepth < 1) {
				this.endDepth = this.selector.getEndDepth();
			}
		}
		this.limit = this.selector.getLimit();
		this.labeler = this.selector.getLabeler();
		if (this.selector.getFlag(ScopedExporter.strings[16], false)) {
			// One empty bitset is created per page. The same map is handed to the printer together
			// with the columns, so both see the same bitset objects.
			this.visibility = new HashMap<>();
			for (final Category3 page : this.pages) {
				this.visibility.put(page, new BitSet());
				if (flags == null) {
					break;
				}
			}
			this.context.getPrinter().setVisibility(this.visibility, this.columns);
		}
		if (Messages.getCode() == 0) {
			ColorWriterHelper.reset(new int[5]);
		}
	}
	public void enableSkipEmpty () {
		this.skipEmpty = true;
	}
	public void enableHideEmpty () {
		this.hideEmpty = true;
	}
	/**
	 * Builds a fresh filter for one page from the model's lookup categories, newly computed
	 * include and exclude sets, and the optional type and kind filters, which are set only when
	 * the model returns non-null lists. The two enable flags add requirements, so they must be set
	 * before any write call to take effect. The tree, grid and matrix writers then call
	 * setIncludeSet and the size, depth and match setters again with the constructor's values.
	 */
	private QueryFilter createState(final Category3 condition) {
		final QueryFilter state = new QueryFilter(condition);
		state.setLookupFilters(this.categories);
		state.setIncludeSet(this.selector.selectIncluded(this.tree));
		state.setExcludeSet(this.selector.selectExcluded(this.tree));
		final List<Category> labels = this.model.getTypeFilter();
		if (labels != null) {
			state.setTypeFilter(labels);
		}
		final List<LayerName> valueGroup = this.model.getKindFilter();
		if (valueGroup != null) {
			state.setKindFilter(valueGroup);
		}
		state.setMatchMode(this.selector.getLimit());
		if (this.skipEmpty) {
			state.setRequirePrimary();
		}
		if (this.hideEmpty) {
			state.setRequireSecondary();
		}
		return state;
	}
	/**
	 * Returns without changing anything unless the selection-name setting is non-empty. Otherwise
	 * it stores, under that name, the union of the configured node sets, falling back to every
	 * flat entry when that union is empty. The result is optionally filtered by rating and is
	 * always kept in tree order.
	 */
	void writeSelection() {
		final int[] flags = ColorWriterHelper.computeFlags();
		final String name = this.settings.getString(ScopedExporter.strings[3], null);
		if ((name == null) || (name.length() == 0)) {
			return;
		}
		Set<Item2> items = new HashSet<>();
		if (this.includedNodes != null) {
			items.addAll(this.includedNodes);
		}
		if (this.extraNodes != null) {
			items.addAll(this.extraNodes);
		}
		if (this.fixedNodes != null) {
			items.addAll(this.fixedNodes);
		}
		if (items.isEmpty()) {
			items.addAll(this.tree.getFlatEntries());
		}
		Category3 condition = this.model.getDefaultGroup();
		// Falls back to the document index root when the model has no default group, so the
		// evaluator below always gets a page.
		if (condition == null) {
			condition = this.context.getDocumentIndex().getRoot();
		}
		final Page column = this.model.getSelectedPage();
		if (column != null) {
			final float min = this.model.getThreshold();
			final PolicyEvaluator accessor = new PolicyEvaluator(condition, this.tree);
			final Set<Item2> allowed = new HashSet<>();
			for (final Item2 item : items) {
				final Holder2 status = accessor.computeResult(item, column);
				if (flags == null) {
					break;
				}
				// Blank results and ratings below Rating.ANY are skipped. Any other rating is kept
				// when its value reaches the threshold. With a threshold of 2, an item rated 3 is
				// kept and one rated 1 is dropped.
				if (status.isBlank() || status.getRating().getValue() < Rating.ANY.getValue()) {
					continue;
				}
				if (status.getRating().getValue() >= min) {
					allowed.add(item);
				}
			}
			items = allowed;
		}
		// The set has no order, so the loop walks the flat entries and keeps only members. The
		// stored list follows tree order and holds each node once.
		final List<Item2> sorted = new ArrayList<>(items.size());
		for (final Item2 item : this.tree.getFlatEntries()) {
			if (flags == null) {
				return;
			}
			if (items.contains(item)) {
				sorted.add(item);
			}
		}
		this.model.setSelection(name, sorted);
	}
	/**
	 * For each page it writes a heading, then one indented label line per matching node. It then
	 * finishes the writer, writes the footer for that page and flushes the collector, so each
	 * page's output is closed before the next page starts.
	 */
	void writeTree() {
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<TreeItem4> nodes = new ArrayList<>();
		for (final Category3 condition : this.pages) {
			this.path.clear();
			final QueryFilter state = this.createState(condition);
			state.setIncludeSet(this.includedNodes);
			state.setIncludeSet(this.extraNodes);
			state.setIncludeSet(this.fixedNodes);
			state.setMaxSize(this.startDepth);
			state.setMaxDepth(this.endDepth);
			state.setMatchMode(this.limit);
			this.writer.error(String.format(ScopedExporter.strings[1], Messages.getMessage(ScopedExporter.strings[18]), condition.toString()));
			for (final Item2 item : this.tree.getEntriesFor(this.context)) {
				this.writeNode(nodes, 0, item, state);
				if (flags == null) {
					break;
				}
			}
			this.writer.finish();
			this.writeFooter(condition);
			if (this.pager != null) {
				this.pager.flush(null);
			}
			if (flags == null) {
				return;
			}
		}
	}
	/**
	 * The filter check runs before pushPath and before recursion, so a rejected node hides its
	 * whole subtree. Top-level nodes are written through writer.error as headings. Deeper nodes go
	 * through report with their depth as the level.
	 */
	private void writeNode(final List<TreeItem4> output, final int position, final Item2 node,
			final QueryFilter state) {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (!state.matches(node)) {
			return;
		}
		this.pushPath(output, position, node);
		final ValueResolver catalog = this.rowBuilder.resolve(state.getContext(), this.columns, node);
		String label = node.toString();
		if (this.pager != null) {
			// When the collector records any keyed text for this node, the count is appended to
			// the label through a format pattern from the string table.
			final int count = this.pager.addKeyedText(output, catalog);
			if (count > 0) {
				label += String.format(ScopedExporter.strings[11], count);
			}
		}
		if (position == 0) {
			this.writer.error(label);
			if (flags == null) {
				this.writer.report(position, label);
			}
		} else {
			this.writer.report(position, label);
		}
		// A ReferenceNode is written, but its children are never visited.
		if (node.getClass() != ReferenceNode.class) {
			for (final Item2 item : node.getChildren()) {
				this.writeNode(output, position + 1, item, state);
				if (flags == null) {
					break;
				}
			}
		}
	}
	/**
	 * Like writeTree, but each page becomes a two-column table with a header row. Each row holds
	 * the node's page cells and its presentation state, taken from an evaluator built on a
	 * TableView of the page.
	 */
	void writeDetailTree() {
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<TreeItem4> nodes = new ArrayList<>();
		for (final Category3 condition : this.pages) {
			this.writer.error(String.format(ScopedExporter.strings[1], Messages.getMessage(ScopedExporter.strings[18]), condition.toString()));
			final PolicyEvaluator accessor = new PolicyEvaluator(TableView.of(condition, this.tree));
			final QueryFilter state = this.createState(condition);
			state.setIncludeSet(this.includedNodes);
			state.setIncludeSet(this.extraNodes);
			state.setIncludeSet(this.fixedNodes);
			state.setMaxSize(this.startDepth);
			state.setMaxDepth(this.endDepth);
			state.setMatchMode(this.limit);
			this.writer.start();
			final List<String> values = new ArrayList<>();
			values.add(Messages.getMessage(ScopedExporter.strings[12]));
			DebugLog.logWithCaller(ScopedExporter.strings[17]);
			values.add(Messages.getMessage(ScopedExporter.strings[7]));
			this.writer.reportList(this.styles, values);
			for (final Item2 item : this.tree.getEntriesFor(this.context)) {
				this.writeDetailNode(nodes, 0, item, state, accessor);
				if (flags == null) {
					break;
				}
			}
			this.writer.cancel();
			this.writer.finish();
			this.writeFooter(condition);
			if (this.pager != null) {
				this.pager.flush(null);
			}
			if (flags == null) {
				return;
			}
		}
	}
	private void writeDetailNode(final List<TreeItem4> output, final int position, final Item2 node,
			final QueryFilter state, final PolicyEvaluator accessor) {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (!state.matches(node)) {
			return;
		}
		this.pushPath(output, position, node);
		// Here the row content also prunes the walk: a node whose state is NO is still written,
		// but its children are skipped.
		if (!this.shouldWriteNode(output, position, node, accessor)) {
			return;
		}
		if (node.getClass() != ReferenceNode.class) {
			for (final Item2 item : node.getChildren()) {
				this.writeDetailNode(output, position + 1, item, state, accessor);
				if (flags == null) {
					break;
				}
			}
		}
	}
	/**
	 * Writes one row, made of the page cells plus the state label, and returns whether the walk
	 * should descend. Answer.Dots is shown and treated as YES, so only NO stops the descent.
	 */
	private boolean shouldWriteNode(final List<TreeItem4> output, final int position, final Item2 node,
			final PolicyEvaluator accessor) {
		final List<Cell2> blocks = new ArrayList<>();
		this.addPageCells(blocks, output, position, node, accessor.getLayer());
		DebugLog.logWithCaller(ScopedExporter.strings[6]);
		Answer result = this.context.getNetworkService().getAxis().getPresentation(accessor.getLayer()).getState(node);
		if (result == Answer.Dots) {
			result = Answer.YES;
		}
		this.addCell(blocks, result.getLabel());
		this.writer.logAll(blocks);
		return result != Answer.NO;
	}
	/**
	 * The matrix layout is used when the setting holds that specific value. In every other case
	 * the grid is written.
	 */
	void run() {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (this.settings.hasValue(ScopedExporter.strings[10], ScopedExporter.strings[19])) {
			this.writeMatrix();
			if (flags != null) {
				return;
			}
		}
		this.writeGrid();
	}
	/**
	 * One table per page. The header holds a label cell, then a blank cell when a range is
	 * configured, then each column's prefix. Each matching node then becomes a row. After the
	 * rows, the range is applied to the model's row source, and the writer is finished again
	 * before the footer.
	 */
	private void writeGrid() {
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<TreeItem4> nodes = new ArrayList<>();
		for (final Category3 condition : this.pages) {
			this.path.clear();
			this.writer.error(String.format(ScopedExporter.strings[9], Messages.getMessage(ScopedExporter.strings[0]), condition.toString()));
			final QueryFilter state = this.createState(condition);
			state.setIncludeSet(this.includedNodes);
			state.setIncludeSet(this.extraNodes);
			state.setIncludeSet(this.fixedNodes);
			state.setMaxSize(this.startDepth);
			state.setMaxDepth(this.endDepth);
			state.setMatchMode(this.limit);
			final PolicyEvaluator accessor = new PolicyEvaluator(condition, this.tree);
			final Range2 range = this.selector.getRange();
			this.writer.start();
			final List<String> values = new ArrayList<>();
			values.add(Messages.getMessage(ScopedExporter.strings[14]));
			if (range != null) {
				values.add("");
			}
			for (final Page column : this.columns) {
				values.add(column.getPrefix());
				if (flags == null) {
					break;
				}
			}
			this.writer.reportList(this.styles, values);
			for (final Item2 item : this.tree.getEntriesFor(this.context)) {
				this.writeGridNode(nodes, 0, item, state, accessor);
				if (flags == null) {
					break;
				}
			}
			this.writer.cancel();
			this.writer.finish();
			GridRenderer.applyRange(this.model.getRowSource(), range);
			this.writer.finish();
			this.writeFooter(condition);
			if (this.pager != null) {
				this.pager.flush(null);
			}
			if (flags == null) {
				return;
			}
		}
	}
	private void writeGridNode(final List<TreeItem4> output, final int position, final Item2 node,
			final QueryFilter state, final PolicyEvaluator accessor) {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (!state.matches(node)) {
			return;
		}
		// The visibility test applies only when the map exists and the page has a key. A page with
		// no bitset in the map lets every node through. A clear bit for the node's index drops the
		// node and its subtree before anything is recorded in the path.
		if ((this.visibility != null) && (accessor.getLayer().getKey() != null)) {
			final BitSet info = this.visibility.get(accessor.getLayer());
			if ((info != null) && !info.get(node.getIndex())) {
				return;
			}
		}
		this.pushPath(output, position, node);
		this.addGridCells(output, position, node, accessor);
		if (node.getClass() != ReferenceNode.class) {
			for (final Item2 item : node.getChildren()) {
				this.writeGridNode(output, position + 1, item, state, accessor);
				if (flags == null) {
					break;
				}
			}
		}
	}
	/**
	 * Builds one grid row: the node cells, an optional colour cell when the evaluator returns a
	 * colour for the range, and then one labelled result per column, in the order of columns.
	 */
	private void addGridCells(final List<TreeItem4> output, final int position, final Item2 node,
			final PolicyEvaluator accessor) {
		final Range2 range = this.selector.getRange();
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<Cell2> blocks = new ArrayList<>();
		this.addPageCells(blocks, output, position, node, accessor.getLayer());
		// Document mode 1 blanks any result whose state is 2. The cell is still added, so the row
		// keeps one cell per column.
		final boolean clipped = this.context.getDocumentState().getMode() == 1;
		final ColorValue bgcolour = accessor.checkRequest(node, range);
		if (bgcolour != null) {
			final CellType style = new CellType(CellType.HIDDEN);
			style.setColor(bgcolour.color);
			blocks.add(new Cell2(style, GridRenderer.format(bgcolour)));
		}

		for (final Page column : this.columns) {
			final Holder2 status = accessor.computeResult(node, column);
			String value = this.labeler.label(node, status);
			if (flags == null) {
				return;
			}
			if ((status.getState() == 2) && clipped) {
				value = "";
			}
			this.addCell(blocks, value);
		}
		this.writer.logAll(blocks);
	}
	/**
	 * Transposes the grid: it writes one table per column, with one value column per page. It
	 * first builds a filter and an evaluator for each page. It then marks every node that any page
	 * accepts, so a node is present in every table once any single page's filter matches it.
	 */
	private void writeMatrix() {
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<QueryFilter> filters = new ArrayList<>();
		final Map<Category3, PolicyEvaluator> evaluatorMap = new HashMap<>();
		for (final Category3 condition : this.pages) {
			final QueryFilter state = this.createState(condition);
			state.setIncludeSet(this.includedNodes);
			state.setIncludeSet(this.extraNodes);
			state.setIncludeSet(this.fixedNodes);
			state.setMaxSize(this.startDepth);
			state.setMaxDepth(this.endDepth);
			state.setMatchMode(this.limit);
			final PolicyEvaluator accessor = new PolicyEvaluator(condition, this.tree);
			filters.add(state);
			evaluatorMap.put(condition, accessor);
			if (flags == null) {
				break;
			}
		}
		// Marks every node that at least one page's filter accepts.
		final BitSet names = new BitSet();
		for (final Item2 node : this.tree.getFlatEntries()) {
			for (final QueryFilter elements : filters) {
				if (elements.matches(node)) {
					names.set(node.getIndex());
				}
			}
			if (flags == null) {
				break;
			}
		}
		// This local list only tracks ancestors. pushPath still appends each visited node to the
		// field of the same name.
		final List<TreeItem4> path = new ArrayList<>();
		for (final Page column : this.columns) {
			this.writer.error(String.format(ScopedExporter.strings[1], Messages.getMessage(ScopedExporter.strings[13]), column.getPrefix()));
			this.writer.start();
			final List<String> values = new ArrayList<>();
			values.add(Messages.getMessage(ScopedExporter.strings[12]));
			for (final Category3 element : this.pages) {
				values.add(element.getName());
				if (flags == null) {
					break;
				}
			}
			this.writer.reportList(this.styles, values);
			for (final Item2 item : this.tree.getEntriesFor(this.context)) {
				this.writeMatrixNode(path, 0, item, column, names, evaluatorMap);
				if (flags == null) {
					break;
				}
			}
			this.writer.cancel();
			this.writer.finish();
			if (this.pager != null) {
				this.pager.flush(null);
			}
			if (flags == null) {
				return;
			}
		}
	}
	/**
	 * Uses the precomputed bitset instead of a filter. A node whose bit is clear is skipped
	 * together with its subtree, even when a descendant's bit is set.
	 */
	private void writeMatrixNode(final List<TreeItem4> output, final int position, final Item2 node,
			final Page column, final BitSet names,
			final Map<Category3, PolicyEvaluator> accessorLookup) {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (!names.get(node.getIndex())) {
			return;
		}
		this.pushPath(output, position, node);
		this.addMatrixCells(output, position, node, column, accessorLookup);
		if (node.getClass() != ReferenceNode.class) {
			for (final Item2 item : node.getChildren()) {
				this.writeMatrixNode(output, position + 1, item, column, names, accessorLookup);
				if (flags == null) {
					break;
				}
			}
		}
	}
	/**
	 * For each page, in the order of pages, it looks up that page's evaluator and adds the
	 * labelled result for this column. The same state-2 blanking rule as in the grid applies.
	 */
	private void addMatrixCells(final List<TreeItem4> output, final int position, final Item2 node,
			final Page column, final Map<Category3, PolicyEvaluator> accessorLookup) {
		final int[] flags = ColorWriterHelper.computeFlags();
		final List<Cell2> blocks = new ArrayList<>();
		this.addKeyCells(blocks, output, position, node, column);
		final boolean clipped = this.context.getDocumentState().getMode() == 1;
		for (final Category3 condition : this.pages) {
			final Holder2 status = accessorLookup.get(condition).computeResult(node, column);
			String value = this.labeler.label(node, status);
			if (flags == null) {
				return;
			}
			if ((status.getState() == 2) && clipped) {
				value = "";
			}
			this.addCell(blocks, value);
		}
		this.writer.logAll(blocks);
	}
	private void addCell(final List<Cell2> output, final String content) {
		output.add(new Cell2(CellType.HIDDEN, content));
	}
	/**
	 * The label cell is indented half a unit per level, so a node at depth 3 gets 1.5. When the
	 * column setting is 1, the label is wrapped in a composite cell with a bold name and a
	 * further-indented value for each resolved column that has a non-empty value. Otherwise,
	 * including under the default of 2, only the label cell is added.
	 */
	private void addPageCells(final List<Cell2> output, final List<TreeItem4> path,
			final int position, final Item2 node, final Category3 condition) {
		final int[] flags = ColorWriterHelper.computeFlags();
		final BlockNode settings = this.settings;
		final String attribute = ScopedExporter.strings[20];
		final int columns = settings.getInt(attribute, 2);
		final ValueResolver catalog = this.rowBuilder.resolve(condition, this.columns, node);
		String label = node.toString();
		if (this.pager != null) {
			final int count = this.pager.addKeyedText(path, catalog);
			if (count > 0) {
				label += String.format(ScopedExporter.strings[5], count);
			}
		}
		final Cell2 content = new Cell2(new CellType(CellType.DEFAULT,
				0.5 * position), label);
		if (columns == 1) {
			final Cell2 area = new Cell2();
			area.addChild(content);
			for (final Page column : catalog.keys()) {
				final String colValue = catalog.valueFor(column);
				if ((colValue == null) || (colValue.length() == 0)) {
					continue;
				}
				area
						.addChild(new Cell2(new CellType(
								CellType.BOLD, 0.5 * position),
								column.getName() + ""));
				area.addChild(new Cell2(new CellType(
						CellType.DEFAULT, 0.5 * (position + 1)),
						colValue));
			}
			output.add(area);
			if (flags != null) {
				return;
			}
		}
		output.add(content);
	}
	/**
	 * Mirrors addPageCells for the matrix. It resolves values for one column across pages, names
	 * the sub-cells after pages, and counts label text instead of keyed text.
	 */
	private void addKeyCells(final List<Cell2> output, final List<TreeItem4> path,
			final int position, final Item2 node, final Page column) {
		final int[] flags = ColorWriterHelper.computeFlags();
		final BlockNode settings = this.settings;
		final String attribute = ScopedExporter.strings[20];
		final int columns = settings.getInt(attribute, 2);
		final PageValueResolver catalog = this.rowBuilder.resolve(column, node);
		String label = node.toString();
		if (this.pager != null) {
			final int count = this.pager.addLabelText(path, catalog);
			if (count > 0) {
				label += String.format(ScopedExporter.strings[5], count);
			}
		}
		final Cell2 content = new Cell2(new CellType(CellType.DEFAULT,
				0.5 * position), label);
		if (columns == 1) {
			final Cell2 area = new Cell2();
			area.addChild(content);
			for (final Category3 condition : catalog.keys()) {
				final String colValue = catalog.valueFor(condition);
				if ((colValue == null) || (colValue.length() == 0)) {
					continue;
				}
				area
						.addChild(new Cell2(new CellType(CellType.BOLD,
								0.5 * position), condition.getName() + ""));
				area.addChild(new Cell2(new CellType(
						CellType.DEFAULT, 0.5 * (position + 1)),
						colValue));
			}
			output.add(area);
			if (flags != null) {
				return;
			}
		}
		output.add(content);
	}
	/**
	 * Trims the ancestor list to the node's depth and then appends the node, so the list always
	 * holds the chain from the root. For example, [A, B, C] with node D at position 1 becomes [A,
	 * D].
	 */
	private void pushPath(final List<TreeItem4> output, final int position, final Item2 node) {
		final int[] flags = ColorWriterHelper.computeFlags();
		this.path.add(node);
		while (output.size() > position) {
			output.remove(output.size() - 1);
			if (flags == null) {
				return;
			}
		}
		output.add(node);
	}
	/**
	 * Writes nothing unless the edition check passes. For each recorded path node with a non-empty
	 * card set for the page, it writes the node as a heading. The matching cards follow at level
	 * 1, in the config store's order, between pause and resume.
	 */
	private void writeFooter(final Category3 condition) {
		final int[] flags = ColorWriterHelper.computeFlags();
		if (!EditionInfo.isPaidEdition()) {
			return;
		}
		this.writer.finish();
		for (final TreeItem4 node : this.path) {
			final CardSet lbls = node.lookup(condition);
			if ((lbls == null) || lbls.isEmpty()) {
				continue;
			}
			this.writer.error(node.toString());
			this.writer.pause();
			for (final Card label : this.context.getConfigStore()
					.getCards()) {
				if (lbls.contains(label)) {
					this.writer.report(1, label.toString());
				}
			}
			this.writer.resume();
			if (flags == null) {
				return;
			}
		}
	}
	/**
	 * A source without an owner feature leaves everything unchanged. Otherwise the page list is
	 * permanently replaced by that single page before run is called, so later calls also cover
	 * only that page.
	 */
	public void setSource(final ModelNode source) {
		final Category3 condition = source.getOwnerFeature();
		if (condition == null) {
			return;
		}
		this.pages = new ArrayList<>();
		this.pages.add(condition);
		this.run();
	}

	/**
	 * Holds 21 entries, indexed directly by the settings keys, format patterns and message keys
	 * used throughout.
	 */
	private static final String[] strings;
	// Decodes the string table: length-prefixed chunks XOR-ed with a key and a 7-entry mask.
	static {
		final String[] arr = new String[21];
		// Pre-filling means any slot the loop never writes reads as an empty string, not null.
		java.util.Arrays.fill(arr, "");
		int index = 0;
		String data = "";
		int length = data.length();
		char counter = 5;
		int offset = -1;
		decode:
		while (true) {
			int key = 98;
			offset++;
			if (length == 0) { strings = arr; break; }
			String temp = data.substring(offset, offset + counter);
			int mode = -1;
			while (true) {
				final char[] chars = temp.toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					final int mask;
					switch (pos % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 50;
						break;
					}
					// Each character is XOR-ed with the current key combined with a mask chosen by
					// its position modulo 7.
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				}
				final String decoded = new String(chars).intern();
				// In the first chunk's mode, data running out resets the cursor state. In the
				// follow-up mode, it ends the loop and publishes the table.
				switch (mode) {
				case 0:
					arr[index++] = decoded;
					if ((offset += counter) >= length) {
						strings = arr;
						break decode;
					}
					counter = data.charAt(offset);
					break;
				default:
					arr[index++] = decoded;
					if ((offset += counter) < length) {
						counter = data.charAt(offset);
						continue decode;
					}
					data = "";
					length = data.length();
					counter = 5;
					offset = -1;
					break;
				}
				key = 3;
				offset++;
				temp = data.substring(offset, offset + counter);
				mode = 0;
			}
		}
	}
}
