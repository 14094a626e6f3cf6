/*
 * Builds a text report of how far each item falls short of a chosen rating bound, shown as a tree.
 * The constructor asks the user for options through a dialog, opens the output, binds the model,
 * and then writes the whole body at once. For each root category, writeSection first computes a
 * per-node gap table, then walks items, nested nodes and alias groups depth-first. Siblings are
 * sorted by gap, and any branch whose gap is not positive is skipped. The shared path list and the
 * shared `columns` and `depths` fields are rebuilt for each section.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class GapReport extends Guard {

	private DocumentModel analysis;
	private final Catalog labeler;
	private ItemListWriter lineDrawer;
	private ClassSectionWriter barDrawer;
	private NotesWriter footer;
	private boolean showIncluded;
	private boolean showExcluded;
	private boolean onlySelected;
	private Filter mode;
	private Set<Object> selection;
	private ColumnLayout columns;
	/**
	 * Only read in the BELOW_LX scope, where the dialog's period replaces this default.
	 */
	private Rating bestValue = Rating.NA;
	private Page lowerBound;
	private Page upperBound;
	private WeightTable depths;
	private final ReportMode scope;

	/**
	 * Seven-entry lookup table filled once by the static block; each index is used as a title,
	 * heading or format text.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int pos = -1;
		int key = 113;
		boolean secondPass = false;
		// Each pass XORs one chunk at a time with key ^ mask, where the mask repeats every seven
		// character positions. A second source is then processed with its own key and a starting
		// chunk length of 5.
		while (true) {
			if (packedLength == 0) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 54;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				// each further chunk is preceded by its length
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			pos = -1;
			key = 46;
			secondPass = true;
		}
		strings = decoded;
	}

	public GapReport(Project context, DocumentModel analysis, Filter mode, Set<Object> selection, ReportMode scope, GraphicsConfiguration configuration) {
		// The title passed to Guard depends only on whether the report is limited to a bound.
		super(context, scope != ReportMode.ALL ? strings[3] : strings[0]);
		this.mode = mode;
		this.analysis = analysis;
		this.selection = selection;
		this.scope = scope;
		this.labeler = context.getMonitor();
		if (isDisposed()) {
			return;
		}

		PrintWriter writer = null;
		// These questions are always asked; the checks below add others only when the caller left
		// a value open, or when the scope needs bounds.
		EnumSet<AskOption> flags = EnumSet
				.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_CAS,
						AskOption.ASK_PHASES, AskOption.ASK_EXTRA, AskOption.ASK_APP, AskOption.ASK_M, AskOption.ASK_SHAPE);

		try {
			if (analysis == null)
				flags.add(AskOption.ASK_EVL);
			if (selection != null)
				flags.add(AskOption.ASK_SELECTION);
			if (scope == ReportMode.BELOW_LX) {
				flags.add(AskOption.ASK_UP_TO);
				flags.add(AskOption.ASK_PHASE);
			}
			if (scope == ReportMode.BELOW_TARGET) {
				flags.add(AskOption.ASK_PHASE_TARGET);
				flags.add(AskOption.ASK_PHASE);
			}
			if (mode == null)
				flags.add(AskOption.ASK_METRIC);
			OptionsPanel2 dialog = showOptions(flags, analysis, configuration);
			if (dialog == null)
				return;
			writer = createWriter(dialog, configuration);
			if (writer == null)
				return;
			// Every early return before writeBody leaves the report unwritten. The finally block
			// still closes any writer that was opened.
			out = createTextWriter(dialog, writer);
			if (out == null)
				return;
			if (analysis == null)
				this.analysis = dialog.getScope();
			if (mode == null)
				this.mode = dialog.getMaturityMode();
			// The three section writers are created after binding, because they take the inherited
			// `tree` along with `out`.
			binder = new ModelBinder(context, dialog, this.context);
			binder.bind(this.analysis);
			lineDrawer = new ItemListWriter(out, context, tree);
			barDrawer = new ClassSectionWriter(out, context, tree);
			footer = new NotesWriter(out, context, tree);
			showIncluded = dialog.isShowIncluded();
			showExcluded = dialog.isShowExcluded();
			onlySelected = dialog.isOnlySelected();
			Set<Object> chosen = dialog.collectSelection();
			if (chosen != null)
				this.selection = chosen;
			// A dialog that supplies no scope ends the report here, after the writers exist but
			// before anything is written.
			if (this.analysis == null)
				return;
			if (scope == ReportMode.BELOW_LX) {
				bestValue = dialog.getPeriod();
				lowerBound = dialog.getPrimaryItem();
			}
			if (scope == ReportMode.BELOW_TARGET) {
				lowerBound = dialog.getPrimaryItem();
				upperBound = dialog.getSecondaryItem();
			}
			writeBody();
			initialize();
		} catch (Exception ex) {
			DialogReporter.showError(owner, (Throwable) ex);
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * With scope ALL, `depths` stays null, and the depth checks in writeLeaf, writeNode and
	 * writeGroup are then skipped entirely.
	 */
	private void computeDepths(PlotSeries series) {
		if (scope == ReportMode.ALL)
			return;
		depths = new WeightTable();
		for (TreeNode3 node : series.getRoot().getChildren()) {
			computeDepth(series, node);
		}
	}

	/**
	 * An inner node's depth is the largest depth among its visible children, with a floor of 0. A
	 * node whose children are all hidden therefore gets 0 and is later pruned. Only leaves are
	 * weighed against the bounds.
	 */
	private int computeDepth(PlotSeries series, TreeNode3 node) {
		if (node.hasChildren()) {
			int best = 0;
			for (TreeNode3 child : node.getVisibleChildren()) {
				best = Math.max(best, computeDepth(series, child));
			}
			depths.put(node, best);
			return best;
		}
		int depth = valueScore(node.weigh(series, lowerBound),
				upperBound == null ? null : node.weigh(series, upperBound));
		depths.put(node, depth);
		return depth;
	}

	/**
	 * Returns the gap in hundredths of a rating. For example, in BELOW_LX with a best value of 0.8
	 * and a weighed value of 0.5, it returns round(100 * 0.3) = 30. Markers -1 and -3 count as the
	 * full bound. Any scope other than the two bounded ones scores 0.
	 */
	private int valueScore(double first, Double second) {
		float value = (float) first;
		// negative values are markers, not ratings
		if (value == -2.0F)
			return 0;
		if (scope == ReportMode.BELOW_LX) {
			if (value == -1.0F)
				return Math.round(100 * bestValue.getValue());
			if (value == -3.0F)
				return Math.round(100 * bestValue.getValue());
			return Math.round(100 * (bestValue.getValue() - value));
		}
		if (scope == ReportMode.BELOW_TARGET) {
			if (value == -1.0F)
				return Math.round(100 * second.floatValue());
			if (value == -3.0F)
				return Math.round(100 * second.floatValue());
			return Math.round(100 * (second.floatValue() - value));
		}
		return 0;
	}

	@Override
	public void writeBody() {
		// Fixed order: intro, scope note, headers and spacing, then items, classes and notes, and
		// finally one section per root category.
		writeIntro();
		if (scope == ReportMode.BELOW_LX)
			out.writeText(binder.resolve(strings[1]));
		writeHeaders();
		if (mode == Filter.MATURITY)
			writeSpacing(3);
		if (mode == Filter.MATURITY_A)
			writeSpacing(3);
		lineDrawer.writeItems(1);
		barDrawer.writeClasses(1);
		footer.writeNotes();
		if (report.getMainCatalog().count() > 0)
			out.writeText(Messages.format(strings[2], TextStyle.Sentence)
					+ strings[4] + report.getMainCatalog().getLabel());

		for (Category3 m : tree.getRoots())
			writeSection(m);
		out.flush();
	}

	private void writeSection(Category3 m) {
		// Depths and columns are recomputed for each root, so the writers below always use this
		// section's table.
		Canvas canvas = Canvas.create(m, analysis);
		canvas.setRoot(tree.getRoot());
		MethodAnalysis ma = new MethodAnalysis(canvas);
		computeDepths(ma);
		columns = new ColumnLayout(this);
		List<TreeItem4> list = new ArrayList<>();
		out.writeEntry(1, String.format(strings[6], Messages.format(strings[5], TextStyle.Sentence), ma.getTitle()));
		// Top-level items are visited largest gap first when a bound is set. A non-null selection
		// keeps only the items it contains.
		for (TreeNode3 node : filterVisible(analysis.getItems())) {
			if (selection == null || selection.contains(node))
				writeLeaf(list, node.asItem(), ma);
		}
	}

	private void writeLeaf(List<TreeItem4> list, TreeItem5 item, MethodAnalysis ma) {
		if (item == null)
			return;
		// Filters run in this order: gap, method filter, selectability, then the access state
		// against the include and exclude switches.
		if (depths != null && depths.get(item) <= 0)
			return;
		if (!ma.getFilter().accepts(item))
			return;
		if (onlySelected && !ma.isSelectable(item))
			return;
		Answer answer = ma.getTitle().getAccessPolicy().getState(item);
		if (answer == Answer.NO && !showExcluded)
			return;
		if (answer == Answer.YES && !showIncluded)
			return;
		// Resets the path so it holds only this item; writeNode then replaces it with the same
		// item at level 0.
		truncateList(list, 0, item);
		TreeCollector collector = new TreeCollector(out);
		out.writeEntry(2, item.toString());
		int n = columns.count();
		// The row is written between endRegion and finishPage. The collector's gathered text is
		// flushed only after beginRegion, once the whole subtree has been visited.
		out.setIndent(n);
		out.endRegion();
		for (int i = 0; i < n; i++)
			if (columns.isVisible(i))
				out.writeStyled(columns.getLabel(i), columns.getValue(i));
		out.finishPage();
		collector.addKeyedText(list, labeler.createEntry(ma.getTitle(), item));
		writeNode(list, 0, item, ma, collector);
		out.beginRegion();
		collector.flush();
	}

	/**
	 * Level i is both the column style depth and the path length kept before this node is
	 * appended. Each visible child is written as a node and then as its alias group, both one
	 * level deeper.
	 */
	private void writeNode(List<TreeItem4> list, int i, TreeNode3 node, MethodAnalysis ma, TreeCollector collector) {
		if (node == null)
			return;
		if (depths != null && depths.get(node) <= 0)
			return;
		if (!ma.getFilter().accepts(node))
			return;
		if (onlySelected && !ma.isSelectable(node))
			return;
		Answer answer = ma.getTitle().getAccessPolicy().getState(node);
		if (answer == Answer.NO && !showExcluded)
			return;
		if (answer == Answer.YES && !showIncluded)
			return;
		truncateList(list, i, node);
		Style2 style = columns.styleFor(i, node, ma);
		out.endRegion();
		for (int j = 0; j < columns.count(); j++)
			if (columns.isVisible(j))
				out.writeStyled(columns.getCellFormat(j), Style2.valueAt(style, j));
		out.finishPage();
		collector.addKeyedText(list, labeler.createEntry(ma.getTitle(), node));
		for (TreeNode3 child : filterVisible(node.getVisibleChildren())) {
			if (selection == null || selection.contains(child)) {
				writeNode(list, i + 1, child.asItem(), ma, collector);
				writeGroup(list, i + 1, child.getAlias(), ma, collector);
			}
		}
	}

	/**
	 * Groups skip the selectability and access-state checks that nodes apply. Only the gap, the
	 * filter and the selection govern them.
	 */
	private void writeGroup(List<TreeItem4> list, int i, Item2 group, MethodAnalysis ma, TreeCollector collector) {
		if (group == null)
			return;
		if (depths != null && depths.get(group) <= 0)
			return;
		if (!ma.getFilter().accepts(group))
			return;
		truncateList(list, i, group);
		Style2 style = columns.styleFor(i, group, ma);
		out.endRegion();
		for (int j = 0; j < columns.count(); j++)
			if (columns.isVisible(j))
				out.writeStyled(columns.getCellFormat(j), Style2.valueAt(style, j));
		out.finishPage();
		collector.addKeyedText(list, labeler.createEntry(ma.getTitle(), group));
		for (Item2 child : group.getChildren()) {
			if (selection == null || selection.contains(child))
				writeGroup(list, i + 1, child, ma, collector);
		}
	}

	/**
	 * For ALL, the caller's list is returned as is. Otherwise a copy is passed to sortDescending
	 * together with a parallel array of depth keys.
	 */
	private List<TreeNode3> filterVisible(List<TreeNode3> list) {
		if (scope == ReportMode.ALL)
			return list;
		List<TreeNode3> ordered = new ArrayList<>(list);
		int[] keys = new int[ordered.size()];
		for (int i = 0; i < ordered.size(); i++) {
			try {
				keys[i] = depths.get(ordered.get(i));
			} catch (Exception ex) {
				// a failed lookup leaves the key at 0
			}
		}
		ArraySorter.sortDescending(keys.length, keys, ordered);
		return ordered;
	}

	/**
	 * Keeps `list` as the path from the top down to the current level. For example, [A, B, C] with
	 * i = 1 and item D becomes [A, D].
	 */
	private void truncateList(List<TreeItem4> list, int i, TreeItem4 item) {
		while (list.size() > i) {
			list.remove(list.size() - 1);
		}
		list.add(item);
	}

	static ReportMode scopeOf(GapReport source) {
		return source.scope;
	}

	/**
	 * Null when the scope is ALL or before the first section has been written.
	 */
	static WeightTable depthsOf(GapReport source) {
		return source.depths;
	}

	static Filter modeOf(GapReport source) {
		return source.mode;
	}
}
