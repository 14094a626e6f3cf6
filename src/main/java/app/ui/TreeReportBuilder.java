/*
 * Builds report tables over a document model's items and writes them through a DualReporter,
 * usually one table per group (Category3) and, in one compact mode, one per column (Page). create
 * returns null when no model is found; the constructor otherwise captures the config, the filtered
 * groups and columns, and a ScanConfig that decides inclusion and formats labels. writeAll,
 * writeWithSummaries and writeCompact walk items recursively, and trackNode records each written
 * item in the ancestor trail and in nodes, which writeFooter and writeTags read after the rows.
 * collector, nodes, analyses and scanConfig's tags and exclusions are shared across calls, so
 * entry points run one at a time on an instance.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes report tables for the items of a model.
 */
class TreeReportBuilder {

	/**
	 * Lookup table filled once by the static initializer; the code indexes it at fixed positions
	 * for config section names, message keys, format patterns, tag names and separators.
	 */
	private static final String[] STRINGS;

	static {
		// All 47 slots are prefilled, so an index that neither block reaches still holds a
		// non-null String.
		String[] decoded = new String[47];
		java.util.Arrays.fill(decoded, "");
		// count is shared by both blocks, so the second block's parts are stored after the first
		// block's.
		int count = 0;

		// first block of encoded strings
		String data = "";
		// Each block is a run of parts: the first part's length comes from partLength, and each
		// later part is preceded by one char whose code is its length.
		int dataLength = data.length();
		int partLength = 5;
		// pos starts at -1 so the pos++ below lands on 0; for example, with length 5, part one is
		// substring(0, 5), pos becomes 5, charAt(5) gives the next length L, then pos++ makes 6
		// and the next part is substring(6, 6 + L).
		int pos = -1;
		while (true) {
			// A block with no data reads no parts and leaves its slots unchanged.
			if (dataLength == 0) break;
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 114);
			pos += partLength;
			if (pos >= dataLength)
				break;
			// The char's numeric code becomes the length of the next part.
			partLength = data.charAt(pos);
		}

		// second block of encoded strings
		data = "";
		dataLength = data.length();
		// Same layout as the first block, with a first-part length of 6 and key 84.
		partLength = 6;
		pos = -1;
		while (true) {
			if (dataLength == 0) break;
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 84);
			pos += partLength;
			if (pos >= dataLength)
				break;
			partLength = data.charAt(pos);
		}

		STRINGS = decoded;
	}

	// xor each char with the key and a repeating 7-step pattern
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * findAction(null) here only checks for a model; without one, callers get null and must check
	 * it before calling any writer.
	 */
	static TreeReportBuilder create(ColorWriterHelper shared) {
		DocumentModel action = shared.findAction(null);
		if (action == null)
			return null;  // no model
		else
			return new TreeReportBuilder(shared);
	}

	private final ColorWriterHelper source;
	private final BlockNode config;
	private final Project context;
	private final Catalog catalog;
	private final DualReporter writer;
	private final DocumentModel model;
	
	/**
	 * Header style passed to reportList for every header row, with two foreground and two
	 * background entries.
	 */
	private final ColorHolder request;
	/**
	 * Groups chosen by the helper's category filter; most writers produce one table for each.
	 */
	private final List<Category3> groups;
	/**
	 * Columns chosen by the column filter; the constructor removes Page.EMPTY, and the loops below
	 * also skip it and null.
	 */
	private final List<Page> columns;
	private final ScanConfig scanConfig;
	/**
	 * Only categories in this set are written by writeCategory, and descent stops at the first
	 * child not in it.
	 */
	private final Set<Item2> edges;
	/**
	 * Null until an entry point creates it; label counts and flushes are skipped while it is null.
	 */
	private RecordCollector collector;
	/**
	 * Items written into the current table, in write order; cleared per table in
	 * writeWithSummaries, writeMethodSection and writeFieldSection, then read by writeFooter and
	 * writeTags.
	 */
	private final List<TreeItem4> nodes = new ArrayList<>();
	/**
	 * Filled for every group by writeMethodSection before any row is written, because each column
	 * row needs all groups' analyses.
	 */
	private final Map<Category3,MethodAnalysis> analyses = new HashMap<>();


	/**
	 * Order matters: context must be set before catalog, model before ScanConfig, and config is
	 * passed to PathResolver, ScanConfig and FindingCollector.
	 */
	private TreeReportBuilder(ColorWriterHelper shared) {
		source = shared;
		config = shared.getConfig();
		context = shared.getProject();
		catalog = context.getMonitor();

		writer = new DualReporter(shared);
		model = shared.findAction(null);

		request = new ColorHolder();
		request.addForeground(new ColorEntry(CellType.BOLD));
		request.addForeground(new ColorEntry(CellType.BOLD_HIDDEN));
		request.addBackground(new ColorEntry(CellType.DEFAULT));
		request.addBackground(new ColorEntry(CellType.HIDDEN));

		groups = shared.findCategories(shared.getCategoryFilter());
		columns = shared.findColumns(shared.getColumnFilter());
		// List.remove(Object) removes only the first equal element.
		columns.remove(Page.EMPTY);
		PathResolver naming = new PathResolver(shared, config);
		scanConfig = new ScanConfig(model, config, source, naming);
		edges = new FindingCollector(shared, config).getEdges();
	}

	// show information (not written as a table)
	void writeHeader() {
		// Skips output without a model or with an absent or empty prefix; otherwise passes every
		// flat item that passes scanConfig's inclusion (no analysis, so no column filtering) to
		// writeInfo.
		if (model == null)
			return;

		// read configured prefix
		String prefix = config.getString(STRINGS[37], null);
		if (prefix == null || prefix.length() == 0)
			return;

		// determine included items
		List<TreeNode3> included = new ArrayList<>();
		for (TreeNode3 node: model.getFlatItems()) {
			if (isIncluded(node, null))
				included.add(node);
		}

		source.writeInfo(model, prefix, included);
	}

	// check whether an item is included
	private boolean isIncluded(TreeNode3 node, PlotSeries analysis) {
		// A delegating node is judged by its owner's first child, recursively. After that, an item
		// must pass scanConfig; with no analysis or no mode it is included; with settings it is
		// included when its metric level is below the mode's value; otherwise any tag-free column
		// with such a level includes it. Example: mode value 3 includes level 2 and excludes level
		// 3.
		try {
			if (node.isDelegating()) {
				// A null owner or an empty child list throws here; the catch logs it and the node
				// is then judged itself.
				TreeNode3 delegate = node.getOwner().getChildren().get(0);
				return isIncluded(delegate, analysis);
			}
		}
		catch (Exception e) {
			DebugLog.logException(e);
		}
		if (!scanConfig.isIncluded(node))
			return false;
		else if (analysis == null)
			return true;  // not using columns
		else if (scanConfig.getMode() == null)
			return true;  // not filtering columns
		else if (scanConfig.getSettings() != null) {
			Result result = node.evaluate(analysis, scanConfig.getSettings());
			return result.getMetric().getLevel().getValue() < scanConfig.getMode().getValue();
		}
		else {  // try any column
			for (Page column: columns) {
				// Columns that carry tags are skipped; a node that no remaining column accepts is
				// excluded.
				if (column == Page.EMPTY || column.hasTags())
					continue;  // not comparable
				Result result = node.evaluate(analysis, column);
				if (result.getMetric().getLevel().getValue() < scanConfig.getMode().getValue())
					return true;
			}
			return false;
		}
	}

	// write the item tree per group
	void writeAll() {
		// Per group, computeIncluded selects the group, a formatted header row is written, each
		// top-level item is written recursively, and the table is finished before the collector
		// flushes. trail is shared across groups; trackNode trims it by level, so level-0 items
		// replace what is left from an earlier group.
		if (model == null)
			return;

		// open output
		collector = RecordCollector.create(writer, scanConfig.getStrictness());

		// find excluded set
		List<TreeItem4> trail = new ArrayList<>();
		// Exclusions are read once, before the loop, and apply to every group through isIncluded.
		BlockNode excluded = config.getSection(STRINGS[40]);
		if (excluded != null) {
			ColorWriterHelper within = new ColorWriterHelper(source, excluded);
			List<TreeNode3> tags = new SeeTagHandler(within).getExcludedList();
			scanConfig.setExcluded(tags);
		}

		// write rows per group
		for (Category3 group: groups) {

			// select group
			scanConfig.computeIncluded(group);

			// header for group
			writer.error(String.format(STRINGS[20], Messages.get(STRINGS[29]), group.toString()));

			// list items to table columns
			for (TreeNode3 node: model.getItems()) {
				if (isIncluded(node, null))
					writeNode(trail, 0, node);
			}

			// footer for group
			writer.finish();

			// report and check
			if (collector != null)
				collector.flush(scanConfig.formatter);
		}
	}

	/**
	 * Nulls, ReferenceLink nodes and excluded nodes write nothing; any other node is cast to
	 * TreeItem4. Level-0 rows go through error and deeper rows through report with the level as
	 * indent.
	 */
	private void writeNode(List<TreeItem4> trail, int level, TreeNode3 node) {
		if (node == null)
			return;
		else if (node instanceof ReferenceLink)
			return;  // ignore links in tables
		else if (!isIncluded(node, null))
			return;
		else
			trackNode(trail, level, (TreeItem4) node);

		// add row
		if (level == 0)
			writer.error(scanConfig.formatPath((TreeItem4) node));
		else
			writer.report(level, scanConfig.formatPath((TreeItem4) node));

		// add children recursively
		for (TreeNode3 child: node.getChildren()) {
			writeNode(trail, level+1, child);
			// Runs whether or not writeNode wrote the child, so a child's category subtree in
			// edges appears even when the child itself was skipped.
			writeCategory(level+1, child.getCategory());
		}
	}

	private void writeCategory(int level, Item2 category) {
		if (category == null)
			return;
		else if (!edges.contains(category))
			return;

		// add row
		if (level == 0)
			writer.error(scanConfig.formatPath(category));
		else
			writer.report(level, scanConfig.formatPath(category));

		// add children recursively
		for (Item2 child: category.getChildren())
			writeCategory(level+1, child);
	}

	// write tables with summaries per group
	void writeWithSummaries() {
		// Tags are read once; then, per group, nodes is cleared, the model is analysed, and
		// header, column header, rows, footer, tags and a collector flush follow in that order
		// before the final finish.
		if (model == null)
			return;

		// open output
		collector = RecordCollector.create(writer, scanConfig.getStrictness());

		// read excluded tags
		BlockNode excluded = config.getSection(STRINGS[35]);
		if (excluded != null) {
			ColorWriterHelper within = new ColorWriterHelper(source, excluded);
			List<TreeNode3> tags = new SeeTagHandler(within).getExcludedList();
			scanConfig.setExcluded(tags);
		}

		// read included tags
		BlockNode included = config.getSection(STRINGS[42], STRINGS[21]);
		// Without the included section, the report uses a single default tag.
		if (included != null)
			scanConfig.addTagsFrom(included);
		else
			scanConfig.addTags(STRINGS[22]);

		// write rows per group
		List<TreeItem4> trail = new ArrayList<>();
		for (Category3 group: groups) {
			nodes.clear();

			// scan items
			scanConfig.computeIncluded(group);
			// Passing this analysis to isIncluded turns on the column-level filtering that
			// writeAll does not use.
			MethodAnalysis analysis = context.analyze(model, group);

			// header rows
			writer.error(String.format(STRINGS[38], Messages.get(STRINGS[13]), group.toString()));
			writer.start();
			writeColumnHeader(columns);

			// report tree elements
			for (TreeNode3 node: model.getItems()) {
				if (isIncluded(node, analysis))
					writeItem(trail, 0, node, analysis);
			}
			writer.cancel();

			// details of summary
			writer.finish();
			writeFooter();
			writeTags(group);

			// report and check
			if (collector != null)
				collector.flush(scanConfig.formatter);
			writer.finish();
		}
	}

	// write fields of an item
	private void writeItem(List<TreeItem4> trail, int level, TreeNode3 node, MethodAnalysis analysis) {
		if (node == null)
			return;
		else if (!isIncluded(node, analysis))
			return;
		else
			trackNode(trail, level, (TreeItem4) node);

		// assemble line
		List<Cell2> line = new ArrayList<>();
		addFieldCells(line, trail, level, node, analysis.getMethod());
		for (String tag: scanConfig.getTags())
			switch (tagIndex(tag)) {
				case 7:
				case 8:
					if (EditionInfo.isPaidEdition()) {
						Category3 group = analysis.getMethod();
						List<Card> list = source.getAttributeFilter();
						StringBuilder strings = new StringBuilder();
						for (Card attribute: context.getConfigStore().getAttributes()) {
							// A null attribute filter wants every attribute; titles follow the
							// config store's attribute order.
							boolean wanted = list == null || list.contains(attribute);
							boolean found = node.attributesFor(group).contains(attribute);
							if (wanted && found) {
								// The separator goes before every title except the first, so A, B
								// and C give A, separator, B, separator, C.
								if (strings.length() > 0)
									strings.append(STRINGS[18]);
								strings.append(attribute.getTitle());
							}
						}
						addText(line, strings.toString());
					}
					break;
			}
		writer.logAll(line);

		// add children recursively
		for (TreeNode3 child: node.getChildren())
				writeItem(trail, level+1, child.asItem(), analysis);
	}

	// fill in fields for a group
	private void writeMethodRow(List<TreeItem4> trail, int level, MethodAnalysis analysis, TreeNode3 node) {
		Category3 group = analysis.getMethod();

		// find values to write
		List<Cell2> line = new ArrayList<>();
		addFieldCells(line, trail, level, node, group);
		// slice is true only in document mode 1, where results with a count of 2 are blanked.
		boolean slice = context.getDocumentState().getMode() == 1;
		for (String tag: scanConfig.getTags())
			switch (tagIndex(tag)) {
				case 0:
				case 1: {
					DebugLog.logWithCaller(STRINGS[19]);
					Answer answer = context.getNetworkService().getAxis()
							.getPresentation(group)
							.getState(node);
					addText(line, formatAnswer(analysis.getLabelFor(node), answer, node.isMarked()));
				} break;
				case 2: {
					if (scanConfig.getScope() != null) {
						ColorValue found = analysis.evaluate(node, scanConfig.getScope());
						if (found == null)
							addText(line, "");
						else {
							CellType style = new CellType(CellType.HIDDEN);
							style.setColor(found.color);
							line.add(new Cell2(style, GridRenderer.toText(found)));
						}
					}
				} break;
				case 3:
				case 4:  // current columns
					for (Page column: columns) {
						if (column == null || column == Page.EMPTY)
							continue;
						Result result = node.evaluate(analysis, column);
						Format format = scanConfig.getThreshold();
						String text = format.format(node, result);
						// With format P the text is kept; with any other format, count 2 and
						// slice, the cell becomes empty.
						if (format == Format.P) ;  // always shown
						else if (result.getCount() == 2 && slice)
							text = "";
						addText(line, text);
					}
					break;
				case 7:
				case 8:
					if (EditionInfo.isPaidEdition()) {
						List<Card> list = source.getAttributeFilter();
						StringBuilder strings = new StringBuilder();
						for (Card attribute: context.getConfigStore().getAttributes()) {
							boolean wanted = list == null || list.contains(attribute);
							boolean found = node.attributesFor(group).contains(attribute);
							if (wanted && found) {
								if (strings.length() > 0)
									strings.append(STRINGS[23]);
								strings.append(attribute.getTitle());
							}
						}
						addText(line, strings.toString());
					}
					break;
			}

		writer.logAll(line);
	}

	// write tables by field
	void writeCompact() {
		// With the config flag set, tables are written per column, and the default tag is tagIndex
		// position 6, the per-group results of writeColumnRow. Otherwise tables are written per
		// group, with defaults at positions 1, 2 and 4: answer, scope value and column results.
		if (model == null)
			return;

		// open output
		collector = RecordCollector.create(writer, scanConfig.getStrictness());

		// find excluded tags
		BlockNode excluded = config.getSection(STRINGS[35]);
		if (excluded != null) {
			ColorWriterHelper within = new ColorWriterHelper(source, excluded);
			List<TreeNode3> tags = new SeeTagHandler(within).getExcludedList();
			scanConfig.setExcluded(tags);
		}

		// read included tags
		BlockNode included = config.getSection(STRINGS[5], STRINGS[3]);
		scanConfig.addTagsFrom(included);
		
		// write per column or per group
		if (config.isSet(STRINGS[7], STRINGS[0])) {
			if (scanConfig.getTags().isEmpty())
				scanConfig.addTags(STRINGS[17]);
			writeMethodSection();
		} else {
			if (scanConfig.getTags().isEmpty())
				scanConfig.addTags(STRINGS[6], STRINGS[2], STRINGS[36]);
			writeFieldSection();
		}
	}

	// write one table per column
	private void writeMethodSection() {
		
		// analyze model per group
		for (Category3 group: groups) {
			MethodAnalysis analysis = context.analyze(model, group);
			analyses.put(group, analysis);
		}

		// write rows per column
		List<TreeItem4> trail = new ArrayList<>();
		for (Page column: columns) {
			nodes.clear();
			if (column == null || column.equals(Page.EMPTY))
				continue;

			// create table
			writer.error(String.format(STRINGS[38], Messages.get(STRINGS[31]), column));
			writer.finish();

			// write headers
			writer.start();
			writeFieldHeader(groups);

			// write rows
			for (TreeNode3 node: model.getItems())
				writeColumnNode(trail, 0, column, node);
			writer.cancel();

			// write summary
			writer.finish();
			GridRenderer.configure(source.getResultSet(), scanConfig.getScope());
			writer.finish();
			
			// report and check
			if (collector != null)
				collector.flush(scanConfig.formatter);
		}
	}

	/**
	 * Inclusion is checked without an analysis, so column-level filtering does not apply in
	 * per-column tables.
	 */
	private void writeColumnNode(List<TreeItem4> trail, int level, Page column, TreeNode3 node) {
		if (node == null)
			return;
		else if (!isIncluded(node, null))
			return;
		else
			trackNode(trail, level, (TreeItem4) node);

		// add row
		writeColumnRow(trail, level, column, node);

		// add children recursively
		for (TreeNode3 child: node.getChildren())
			writeColumnNode(trail, level+1, column, child.asItem());
	}

	/**
	 * Positions 0/1 and 5/6 each add one cell per group, in groups order, which writeFieldHeader
	 * also uses for its group titles.
	 */
	private void writeColumnRow(List<TreeItem4> trail, int level, Page column, TreeNode3 node) {
		
		// add line elements
		List<Cell2> line = new ArrayList<>();
		addColumnCells(line, trail, level, node, column);
		
		boolean slice = context.getDocumentState().getMode() == 1;
		for (String tag: scanConfig.getTags())
			switch (tagIndex(tag)) {
				case 0:
				case 1:
					DebugLog.logWithCaller(STRINGS[19]);
					for (Category3 group: groups) {
						MethodAnalysis analysis = analyses.get(group);
						Answer answer = context.getNetworkService().getAxis()
								.getPresentation(group)
								.getState(node);
						addText(line, formatAnswer(analysis.getLabelFor(node), answer, node.isMarked()));
					}
					break;
				case 5:
				case 6:
					for (Category3 group: groups) {
						Result result = node.evaluate(analyses.get(group), column);
						Format format = scanConfig.getThreshold();
						// getClass() == matches TreeItem5 exactly and not its subclasses; every
						// other node is formatted with Format.M.
						boolean field = node.getClass() == TreeItem5.class && node.isCellNode();
						if (!field)
							format = Format.M;
						String text = format.format(node, result);
						if (format == Format.P) ;  // always shown
						else if (result.getCount() == 2 && slice)
							text = "";
						addText(line, text);
					}
					break;
			}

		writer.logAll(line);
	}

	// write one table per group
	private void writeFieldSection() {
		List<TreeItem4> trail = new ArrayList<>();
		for (Category3 group: groups) {

			// select group
			nodes.clear();
			scanConfig.computeIncluded(group);
			MethodAnalysis analysis = context.analyze(model, group);

			// header for group
			writer.error(String.format(STRINGS[38], Messages.get(STRINGS[12]), group.toString()));
			writer.finish();

			// header
			writer.start();
			writeColumnHeader(columns);

			// show all items
			for (TreeNode3 node: model.getItems())
				writeFieldNode(trail, 0, analysis, node);
			writer.cancel();

			// details of summary
			writer.finish();
			GridRenderer.configure(source.getResultSet(), scanConfig.getScope());
			writeFooter();
			writeTags(group);
			writer.finish();

			// report and check
			if (collector != null)
				collector.flush(scanConfig.formatter);
		}
	}

	/**
	 * Uses the group's analysis for inclusion, so column thresholds can drop rows here.
	 */
	private void writeFieldNode(List<TreeItem4> trail, int level, MethodAnalysis analysis, TreeNode3 node) {
		if (node == null)
			return;
		else if (!isIncluded(node, analysis))
			return;
		else
			trackNode(trail, level, (TreeItem4) node);

		// add row
		writeMethodRow(trail, level, analysis, node);

		// add children recursively
		for (TreeNode3 child: node.getChildren())
			writeFieldNode(trail, level+1, analysis, child.asItem());
	}


	// (sub-)functions

	// position of a tag among the report tags, or -1
	private static int tagIndex(String tag) {
		// Returns a position in a fixed list of nine tags; each switch handles positions 0 and 1,
		// 3 and 4, 5 and 6, and 7 and 8 the same way. An unknown tag gives -1, which matches no
		// case and adds nothing. Example: a tag equal to STRINGS[36] gives 4.
		return indexOf(tag, STRINGS[44], STRINGS[6], STRINGS[2], STRINGS[0], STRINGS[36],
				STRINGS[34], STRINGS[17], STRINGS[45], STRINGS[33]);
	}

	// position of a tag among the given tags, or -1
	private static int indexOf(String tag, String... tags) {
		// Linear scan in which the first match wins; a null tag throws here.
		for (int i = 0; i < tags.length; i++)
			if (tag.equals(tags[i]))
				return i;
		return -1;
	}

	/**
	 * When the collector returns a positive count, it is appended to the label through a format
	 * pattern. Indents are level * 0.5, so at level 3 the label is at 1.5 and the name values are
	 * at 2.0.
	 */
	private void addColumnCells(List<Cell2> line, List<TreeItem4> trail, int level, TreeNode3 node, Page column) {
		LabelResolver names = catalog.labelFor(column, node);

		// find (composite) label
		String label = scanConfig.formatPath((TreeItem4) node);
		if (collector != null) {
			int count = collector.addLabelText(trail, names);
			if (count > 0)
				label += String.format(STRINGS[4], count);
		}

		// add cell with label
		Cell2 found = new Cell2(new CellType(CellType.DEFAULT, level * 0.5), label);
		// With strictness 1, the label cell is wrapped in a box followed by a bold group name and
		// an indented value for each non-empty name.
		if (scanConfig.getStrictness() == 1) {  // include matching names

			// add subnodes
			Cell2 box = new Cell2();
			box.addChild(found);
			for (Category3 group: names.categories()) {
				String name = names.valueFor(group);
				if (name == null || name.length() == 0)
					continue;  // skip empty names
				box.addChild(new Cell2(new CellType(CellType.BOLD, level * 0.5), group.getName() + ""));
				box.addChild(new Cell2(new CellType(CellType.DEFAULT, (level + 1) * 0.5), name));
			}
			line.add(box);
		}
		else
			line.add(found);
	}

	/**
	 * Starts with a fixed first title, then adds titles per tag in the same positions and counts
	 * as the cells writeMethodRow adds.
	 */
	private void writeColumnHeader(List<Page> pages) {

		// list header cells
		List<String> titles = new ArrayList<>();
		titles.add(Messages.get(STRINGS[30]));
		for (String tag: scanConfig.getTags())
			switch (tagIndex(tag)) {
				case 0:
				case 1:
					DebugLog.logWithCaller(STRINGS[19]);
					titles.add(Messages.get(STRINGS[6]));
					break;
				case 2:
					if (scanConfig.getScope() != null)
						titles.add("");
					break;
				case 3:
				case 4:
					for (Page column: pages) {
						if (column == null || column == Page.EMPTY)
							continue;
						titles.add(column.getName());
					}
					break;
				case 7:
				case 8:
					if (EditionInfo.isPaidEdition())
						titles.add(Messages.get(STRINGS[10]));
					break;
			}

		// write header row
		this.writer.reportList(request, titles);
	}

	/**
	 * Classifies tags against its own list of nine strings rather than tagIndex.
	 */
	private void writeFieldHeader(List<Category3> roles) {
		List<String> titles = new ArrayList<>();
		titles.add(Messages.get(STRINGS[24]));

		// write row headers for tags
		for (String tag: scanConfig.getTags())
			switch (indexOf(tag, STRINGS[16], STRINGS[6], STRINGS[28], STRINGS[11], STRINGS[43],
					STRINGS[41], STRINGS[26], STRINGS[27], STRINGS[14])) {
				case 0:
				case 1:
					DebugLog.logWithCaller(STRINGS[1]);
					for (Category3 group: roles)
						titles.add(group.getName());
					break;
				case 2:
					if (scanConfig.getScope() != null)
						titles.add("");
					break;
				case 5:
				case 6:
					for (Category3 group: roles)
						titles.add(group.getName());
					break;
				case 7:
				case 8:
					if (EditionInfo.isPaidEdition())
						titles.add(Messages.get(STRINGS[32]));
					break;
			}

		this.writer.reportList(request, titles);
	}

	private void addText(List<Cell2> line, String text) {
		Cell2 found = new Cell2(CellType.HIDDEN, text);
		line.add(found);
	}

	// assemble row cells
	private void addFieldCells(List<Cell2> line, List<TreeItem4> trail, int level, TreeNode3 node, Category3 group) {
		ValueResolver names = catalog.keyedFor(group, columns, node);

		// find label
		String label = scanConfig.formatPath((TreeItem4) node);
		if (collector != null) {
			int count = collector.addKeyedText(trail, names);
			if (count > 0)
				label += String.format(STRINGS[9], count);
		}

		// add cell with label
		Cell2 found = new Cell2(new CellType(CellType.DEFAULT, level * 0.5), label);
		if (scanConfig.getStrictness() == 1) {  // include matching names

			// add subnodes
			Cell2 box = new Cell2();
			box.addChild(found);
			for (Page column: names.keys()) {
				String name = names.valueFor(column);
				if (name == null || name.length() == 0)
					continue;  // skip empty names
				box.addChild(new Cell2(new CellType(CellType.BOLD, level * 0.5), column.getName() + ""));
				box.addChild(new Cell2(new CellType(CellType.DEFAULT, (level + 1) * 0.5), name));
			}
			line.add(box);
		}
		else
			line.add(found);
	}

	// get text from answer
	private String formatAnswer(String trail, Answer answer, boolean marked) {
		if (marked)
			return Messages.get(STRINGS[25]);  // override
		else {
			String text = "";
			if (trail != null)
				text += trail + STRINGS[8];
			if (answer == Answer.NO)
				text += Answer.NO.getText();
			else
				text += Answer.YES.getText();
			return text;
		}
	}

	// track tree for relabeling steps
	private void trackNode(List<TreeItem4> trail, int level, TreeItem4 node) {

		// add new node
		nodes.add(node);

		// adjust list
		while (trail.size() > level)  // remove parents
			trail.remove(trail.size() - 1);
		trail.add(node);
	}


	// write attributes of all nodes for debugging
	void writeDebugLog() {
		try {
			// initialize table
			if (!ResourceTree.hasValue(STRINGS[15]))
				return;
			ResourceTree attributes = ResourceTree.lookup(STRINGS[15]);

			for (TreeNode3 node: model.getFlatItems()) {
				TreeItem5 item = node.asItem();
				if (item == null || !item.isDelegating())
					continue;

				// show actual custom metadata
				Map<String,String> actual = item.getAttributeMap();
				writer.error(item.toString());

				// log fields using attribute ordering scheme
				for (String code: attributes.getRootKeys())
					for (String key: attributes.getChildren(code)) {
						String name = attributes.getValue(key);

						// add value row
						String value = actual.get(key);
						if (value == null || value.isEmpty())
							continue;
						this.writer.stepTo(1.0, name);
						this.writer.stepTo(2.0, value);
					}

				// next node
				writer.finish();
			}
		}
		catch (MissingFileException e) {
			ErrorReporter.report(context, STRINGS[39], e);
		}
	}

	// write tags of all items in table
	private void writeTags(Category3 group) {
		if (!EditionInfo.isPaidEdition())
			return;
		writer.finish();

		// check all trails
		for (TreeItem4 node: nodes) {
			CardSet tags = node.lookup(group);
			if (tags == null || tags.isEmpty())
				continue;

			// log rows
			writer.error(node.toString());
			writer.pause();
			for (Card tag: context.getConfigStore().getAttributes())
				if (tags.contains(tag))
					writer.report(1, tag.toString());
			writer.resume();
		}
	}

	// write fields separated
	private void writeFooter() {

		// check all trails
		writer.finish();
		for (TreeItem4 node: nodes) {
			TreeItem5 item = node.getDelegate();
			if (item == null || !item.isDelegating())
				continue;  // not available in report

			try {
				// read field scheme
				ResourceTree locators = ResourceTree.lookup(STRINGS[46]);

				// open table
				writer.finish();
				writer.error(item.toString());
				writer.start();

				// log fields using scheme ordering
				Map<String,String> actual = item.getAttributeMap();
				for (String code: locators.getRootKeys()) {

					// add value rows
					for (String key: locators.getChildren(code)) {

						// add field row
						writer.setProgress(2);
						String name = locators.getValue(key);
						String value = actual.get(key);
						writer.message(name);
						writer.message(value);
						writer.complete();
					}
				}

				// close table
				writer.cancel();
				writer.finish();
			}
			catch (Exception e) {
				DebugLog.logException(e);
			}
			writer.finish();
		}
	}
}
