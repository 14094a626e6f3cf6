package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A functional wrapper that helps prepare and create a report.
 */
public class ReportBuilder extends Guard {
	/**
	 * The reference to the catalog.
	 */
	private final Catalog nodeFactory;

	/**
	 * The reference to the registry.
	 */
	private final ParameterRegistry registry;

	/**
	 * The maximum tree depth.
	 */
	private int maxDepth = 1000;

	/**
	 * The level index.
	 */
	private int levelLimit;

	/**
	 * The boolean filter to apply.
	 */
	private Cache nodeFilter;

	/**
	 * The base reference value.
	 */
	private Rating baselineValue = Rating.NA;

	/**
	 * The primary metric dimension.
	 */
	private Page primaryMetric;

	/**
	 * The secondary metric dimension, if selected; otherwise <code>null</code>.
	 */
	private Page secondaryMetric;

	/**
	 * The weight table for sorting.
	 */
	private WeightTable weights;

	/**
	 * The basic report writer.
	 */
	private ItemListWriter summaryWriter;

	/**
	 * The per table writer.
	 */
	private ClassSectionWriter crossSectionWriter;

	/**
	 * The table notes writer.
	 */
	private NotesWriter tableWriter;

	/**
	 * The table model.
	 */
	private TableModel2 columnLayout;

	/**
	 * The report mode.
	 */
	private final ReportMode mode;

	/**
	 * The decoded string table.
	 */
	private static final String[] STRINGS;

	static {
		String[] table = new String[13];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 8;
		int position = -1;
		int seed = 39;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) break;
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 111;
					break;
				case 4:
					key = 35;
					break;
				case 5:
					key = 9;
					break;
				default:
					key = 6;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();

			// each following segment starts with its length
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
				break;

			packed = "";
			packedLength = packed.length();
			segmentLength = 6;
			position = -1;
			seed = 103;
			lastBlock = true;
		}
		STRINGS = table;
	}

	/**
	 * Creates a new report builder.
	 * 
	 * @param context
	 *            the application context.
	 * @param mode
	 *            the report mode.
	 * @param gc
	 *            the graphics configuration.
	 */
	public ReportBuilder(Project context, ReportMode mode, GraphicsConfiguration gc) {
		super(context, mode != ReportMode.ALL ? STRINGS[3] : STRINGS[2]);
		this.mode = mode;
		nodeFactory = context.getMonitor();
		registry = Session.getPrimaryCatalog();
		if (isBlocked())
			return;

		PrintWriter writer = null;
		try {
			EnumSet<AskOption> set = EnumSet.of(AskOption.ASK_SOURCES, new AskOption[] { AskOption.ASK_PLANES,
					AskOption.ASK_EXPERTISE, AskOption.ASK_PHASES, AskOption.ASK_EXTRA, AskOption.ASK_CAS });
			if (EditionInfo.isStandardEdition())
				set.add(AskOption.ASK_ASSETS);
			if (mode == ReportMode.BELOW_LX) {
				set.add(AskOption.ASK_UP_TO);
				set.add(AskOption.ASK_PHASE);
			}
			if (mode == ReportMode.BELOW_TARGET) {
				set.add(AskOption.ASK_PHASE_TARGET);
				set.add(AskOption.ASK_PHASE);
			}
			OptionsPanel2 panel = openOptions(set, gc);
			if (panel == null)
				return;

			writer = openWriter(panel, gc);
			if (writer == null)
				return;

			textWriter = createTextWriter(panel, writer);
			if (textWriter == null)
				return;

			binder = new ModelBinder(context, panel, catalog);
			summaryWriter = new ItemListWriter(textWriter, context, store);
			crossSectionWriter = new ClassSectionWriter(textWriter, context, store);
			tableWriter = new NotesWriter(textWriter, context, store);

			levelLimit = panel.getTypeIndex();
			nodeFilter = (levelLimit < 3 ? null : context.getBookmarks().load(panel.getTypeValue()));
			if (mode == ReportMode.BELOW_LX) {
				baselineValue = panel.getPeriod();
				primaryMetric = panel.getPrimaryItem();
			}
			if (mode == ReportMode.BELOW_TARGET) {
				primaryMetric = panel.getPrimaryItem();
				secondaryMetric = panel.getSecondaryItem();
			}
			writeReport();
			finish();
		} catch (Exception e) {
			DialogReporter.reportError(owner, e);
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Computes the sorting weights of all entries of the root node.
	 * 
	 * @param info
	 *            the bound rating map.
	 */
	private void computeWeights(PolicyEvaluator info) {
		if (mode == ReportMode.ALL)
			return;

		weights = new WeightTable();
		for (Item2 node : registry.getEntriesFor(root))
			computeWeight(info, node);
	}

	/**
	 * Computes the sorting weight of the specified node.
	 * 
	 * @param info
	 *            the bound rating map.
	 * @param node
	 *            the current node.
	 * @return the node weight.
	 */
	private int computeWeight(PolicyEvaluator info, Item2 node) {
		if (node.isGroup()) {
			int result = 0;
			for (Item2 child : node.getChildren()) {
				result = Math.max(result, computeWeight(info, child));
			}

			weights.put(node, result);
			return result;
		}

		Rating ruleLevel = (secondaryMetric == null ? null : info.getLevel(node, secondaryMetric));

		int result = scoreDelta(info.getLevel(node, primaryMetric), ruleLevel);
		weights.put(node, result);
		return result;
	}

	/**
	 * Determines the weight for the specified levels.
	 * 
	 * @param lValue
	 *            the primary level.
	 * @param uValue
	 *            the secondary level.
	 * @return the weight.
	 */
	private int scoreDelta(Rating lValue, Rating uValue) {
		float value = lValue.getValue();
		if (value == -2.0F)
			return 0;

		if (mode == ReportMode.BELOW_LX) {
			if (value == -1.0F)
				return Math.round(100 * baselineValue.getValue());
			else if (value == -3.0F)
				return Math.round(100 * (baselineValue.getValue()));
			else
				return Math.round(100 * (baselineValue.getValue() - value));
		} else if (mode == ReportMode.BELOW_TARGET) {
			if (value == -1.0F)
				return Math.round(100 * uValue.getValue());
			else if (value == -3.0F)
				return Math.round(100 * (uValue.getValue()));
			else
				return Math.round(100 * (uValue.getValue() - value));
		}

		return 0;
	}

	/**
	 * Writes the report.
	 */
	public void writeReport() {
		begin();
		if (mode == ReportMode.BELOW_LX)
			textWriter.writeText(binder.bindLabel(STRINGS[5]));
		end();

		beginSection(3);
		summaryWriter.writeItems(1);
		crossSectionWriter.writeClasses(1);
		tableWriter.writeNotes();
		if (root.getMainCatalog().count() > 0) {
			textWriter.writeText(
					Messages.styled(STRINGS[8], TextStyle.Sentence) + STRINGS[9] + root.getMainCatalog().getLabel());
		}

		for (Category3 group : store.getGroups()) {
			TableView view = TableView.of(group, registry);
			view.setFilter(store.getSources());
			writeSection(new PolicyEvaluator(view));
		}

		if (EditionInfo.isStandardEdition())
			writeMetrics();
		textWriter.flush();
	}

	/**
	 * Writes the details of the specified group.
	 * 
	 * @param info
	 *            the bound rating map.
	 */
	private void writeSection(PolicyEvaluator info) {
		computeWeights(info);
		columnLayout = new TableModel2(this);

		List<TreeItem4> nodes = new ArrayList<TreeItem4>();
		textWriter.writeEntry(1,
				String.format(STRINGS[11], Messages.styled(STRINGS[12], TextStyle.Sentence), info.getLayer()));
		for (Item2 node : filterNodes(registry.getEntriesFor(root))) {
			writeNode(nodes, node, info);
		}
	}

	/**
	 * Writes the contents of the specified category and its subcategories
	 * through the specified list.
	 * 
	 * @param nodes
	 *            the list of tree nodes.
	 * @param node
	 *            the current node.
	 * @param info
	 *            the bound rating map.
	 */
	private void writeNode(List<TreeItem4> nodes, Item2 node, PolicyEvaluator info) {
		if (node == null)
			return;
		if (weights != null && weights.get(node) <= 0)
			return;
		if (!info.getProvider().allows(node))
			return;

		TreeCollector patcher = new TreeCollector(textWriter);
		textWriter.writeEntry(2, node.toString());

		int level = columnLayout.columnCount();
		textWriter.setIndent(level);
		textWriter.endRegion();

		for (int i = 0; i < columnLayout.columnCount(); i++) {
			textWriter.writeStyled(columnLayout.header(i), columnLayout.column(i));
		}
		textWriter.finishPage();

		patcher.addKeyedText(nodes, nodeFactory.resolve(info.getLayer(), dataset.getColumns(), node));
		writeChildren(nodes, 0, node, info, patcher);
		textWriter.beginRegion();
		patcher.flush();
	}

	/**
	 * Writes the details of children nodes.
	 * 
	 * @param nodes
	 *            the node list.
	 * @param index
	 *            the list index.
	 * @param node
	 *            the node to process.
	 * @param info
	 *            the bound rating map.
	 * @param patcher
	 *            the tree collector.
	 */
	private void writeChildren(List<TreeItem4> nodes, int index, Item2 node, PolicyEvaluator info,
			TreeCollector patcher) {
		if (node == null)
			return;
		if (nodeFilter == null && node.getLevel() > levelLimit)
			return;
		if (index > maxDepth)
			return;
		if (weights != null && weights.get(node) <= 0)
			return;
		if (!info.getProvider().allows(node))
			return;

		truncateTo(nodes, index, node);
		Row row = columnLayout.createRow(index, node, info);
		textWriter.endRegion();
		for (int i = 0; i < columnLayout.columnCount(); i++) {
			textWriter.writeStyled(columnLayout.footer(i), row.getCell(i));
		}

		patcher.addKeyedText(nodes, nodeFactory.resolve(info.getLayer(), dataset.getColumns(), node));
		textWriter.finishPage();

		if (nodeFilter != null && !nodeFilter.containsTag(node))
			return;

		for (Item2 child : filterNodes(node.getChildren())) {
			writeChildren(nodes, index + 1, child, info, patcher);
		}
	}

	/**
	 * Sorts the specified nodes by their weights.
	 * 
	 * @param nodes
	 *            the initial children list.
	 * @return the sorted list.
	 */
	private List<Item2> filterNodes(List<Item2> nodes) {
		if (mode == ReportMode.ALL)
			return nodes;

		List<Item2> copy = new ArrayList<Item2>(nodes);
		int[] weights = new int[copy.size()];
		for (int i = 0; i < copy.size(); i++) {
			weights[i] = this.weights.get(copy.get(i));
		}

		ArraySorter.sortDescending(weights.length, weights, copy);
		return copy;
	}

	/**
	 * Writes the current metrics values.
	 */
	private void writeMetrics() {
		int rows;
		List<Page> list = new ArrayList<Page>();
		for (Page metric : store.getMetrics()) {
			if (metric.hasTags())
				continue;
			list.add(metric);
		}

		textWriter.writeEntry(1, Messages.styled(STRINGS[10], TextStyle.Sentence));

		rows = list.size() + 1;
		textWriter.setIndent(rows);
		textWriter.endRegion();
		textWriter.writeStyled(STRINGS[1], Messages.plain(STRINGS[6]));
		for (Page metric : list) {
			textWriter.writeStyled(STRINGS[7], metric.getPrefix());
		}

		textWriter.finishPage();
		List<ModelNode> nodes = store.getNodes();
		for (ModelNode node : nodes) {
			writeMetricValues(list, node);
		}

		textWriter.beginRegion();
		textWriter.writeEntry(2, Messages.styled(STRINGS[0], TextStyle.Sentence));

		for (ModelNode node : nodes) {
			writeMetricDetails(list, node);
		}
	}

	/**
	 * Writes the metric values of all classes.
	 * 
	 * @param metrics
	 *            the metric dimensions.
	 * @param node
	 *            the current class.
	 */
	private void writeMetricValues(List<Page> metrics, ModelNode node) {
		if (!hasAnyValue(metrics, node))
			return;

		textWriter.endRegion();
		textWriter.writeStyled("", node.toString());
		for (Page metric : metrics) {
			String text = "";
			String element = "";
			Cell cell = node.getFilter(metric);
			if (cell != null) {
				Context ctx = cell.getContext();
				if (ctx != null)
					text = ctx.getText();
				Rating rating = cell.getRating();
				if (rating != null)
					element = rating.format();
			}

			textWriter.writeStyled("", String.format(STRINGS[4], text, element));
		}

		textWriter.finishPage();
	}

	/**
	 * Writes the cell details of all classes.
	 * 
	 * @param metrics
	 *            the metric dimensions.
	 * @param node
	 *            the current class.
	 */
	private void writeMetricDetails(List<Page> metrics, ModelNode node) {
		if (!hasAnyValue(metrics, node))
			return;

		textWriter.writeEntry(3, node.toString());
		for (Page metric : metrics) {
			Cell cell = node.getFilter(metric);
			if (cell == null)
				continue;
			textWriter.writeIndented(4, metric.getLabel());

			String notes = cell.getNote();
			if (notes != null && notes.length() > 0) {
				WriterUtils.writeLines(textWriter, 1.0, notes);
			}

			Set<Item> items = cell.getItems();
			if (items != null && items.size() != 0) {
				textWriter.endParagraph();
				textWriter.beginGroup(1);
				for (Item item : items) {
					textWriter.writeText(item.getName());
				}

				textWriter.endGroup();
				textWriter.beginParagraph();
			}
		}
	}

	/**
	 * Determines whether the specified node has any cell on any of the metrics.
	 * 
	 * @param metrics
	 *            the metric dimensions.
	 * @param node
	 *            the class node.
	 */
	private boolean hasAnyValue(List<Page> metrics, ModelNode node) {
		for (Page metric : metrics) {
			if (node.getFilter(metric) != null)
				return true;
		}

		return false;
	}

	/**
	 * Truncates the list to the specified size.
	 * 
	 * @param nodes
	 *            the node list.
	 * @param index
	 *            the size to truncate to.
	 * @param node
	 *            the node to append to the end of list.
	 */
	private void truncateTo(List<TreeItem4> nodes, int index, Item2 node) {
		while (nodes.size() > index) {
			nodes.remove(nodes.size() - 1);
		}

		nodes.add(node);
	}

	/**
	 * Returns the report mode.
	 * 
	 * @param builder
	 *            the report builder.
	 * @return the mode.
	 */
	static ReportMode getMode(ReportBuilder builder) {
		return builder.mode;
	}

	/**
	 * Returns the weights.
	 * 
	 * @param builder
	 *            the report builder.
	 * @return the weights.
	 */
	static WeightTable getWeights(ReportBuilder builder) {
		return builder.weights;
	}

}
