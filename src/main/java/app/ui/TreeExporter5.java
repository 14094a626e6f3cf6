package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The Class TreeExporter5.
 */
class TreeExporter5 {

	/** The decoded string constants. */
	private static final String[] strings;

	// Decodes the string constants: each part is XORed with a key and a rotating mask.
	static {
		String[] values = new String[8];
		java.util.Arrays.fill(values, "");
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0006';
		int pos = -1;
		outer:
		while (true) {
			int key = 79;
			pos++;
			if (encodedLength == 0) { strings = values; break; }
			String part = encoded.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 57;
							break;
						case 1:
							mask = 120;
							break;
						case 2:
							mask = 2;
							break;
						case 3:
							mask = 15;
							break;
						case 4:
							mask = 103;
							break;
						case 5:
							mask = 36;
							break;
						default:
							mask = 83;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						values[index++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						strings = values;
						break outer;
					default:
						values[index++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = encoded.length();
						partLength = '\u0006';
						pos = -1;
						break;
				}
				key = 59;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	/** The writer. */
	private final DualReporter writer;

	/** The filters. */
	private final List<Category3> items;

	/** The workspace. */
	private final Project workspace;

	/** The columns. */
	private final List<LayerName> fields;

	/** The footnotes. */
	private final List<String> footnotes = new ArrayList<>();

	/** The context. */
	private final ColorWriterHelper project;

	private final List<Context> groups;

	private final BlockNode resources;

	/**
	 * Instantiates a new tree exporter.
	 *
	 * @param context the context
	 */
	TreeExporter5(final ColorWriterHelper context) {
		this.resources = context.getBlocks();
		this.project = context;
		this.writer = new DualReporter(context);
		this.workspace = context.getWorkspace();
		this.items = context.loadCategories(context.getCategoryKeys());
		this.fields = this.project.loadFields(context.getFieldKeys());
		this.groups = this.project.loadGroups(context.getGroupKeys());

	}

	/**
	 * Write header.
	 */
	void writeHeader() {
		final String header = this.resources.getValue(strings[7], "");
		this.project.applyHeader(header, this.items);
	}

	/**
	 * Write items.
	 */
	void writeItems() {

		for (final Category3 m : this.items) {
			this.writer.error(m.toString());
			this.writer.pause();
			final Category3 p = m.getParent();
			if (p != null) {
				this.writer.report(1, String.format(strings[4], Messages.getMessage(strings[0]), p));
			}

			for (final ResourceNode v : m.getGrants()) {
				this.writer.report(1, String.format(strings[5], Messages.getMessage(strings[2]), v));
			}

			this.writer.resume();

			final String c = m.getDescription();
			if ((c != null) && (c.length() > 0)) {
				writeText(0.5, c);
			}
			this.writer.finish();
		}
	}

	/**
	 * Write tree.
	 */
	void writeTree() {
		final OptionNode2 root = new OptionNode2(true, Messages.getMessage(strings[6]));
		for (Category3 m : this.workspace.getDocumentIndex().getRootGroups()) {
			String n = m.toString();
			addNodes(root.addChild(!this.items.contains(m), n), m.getChildren(), this.items);
		}
		writeNodeTree(root);
	}

	/**
	 * Adds the nodes.
	 *
	 * @param parent  the parent
	 * @param more    the child groups
	 * @param filters the filters
	 */
	private static void addNodes(final OptionNode2 parent, final List<Category3> more,
			final List<Category3> filters) {
		for (final Category3 m : more) {
			final boolean found = !filters.contains(m);
			if (m.getChildren().size() > 0) {
				addNodes(parent.addChild(found, m.toString()), m.getChildren(), filters);
			} else if (filters.contains(m)) {
				parent.addChild(false, m.toString());
			}
		}
	}

	/**
	 * Write node tree.
	 *
	 * @param parent the parent
	 */
	private void writeNodeTree(final OptionNode2 parent) {
		this.writer.finish();
		if (parent.isSatisfied()) {
			this.writer.warn(parent.getName());
			this.writer.pause();
			for (final OptionNode2 c : parent.getChildren()) {
				writeNode(1, c);
			}
			this.writer.resume();
		}
	}

	/**
	 * Write node.
	 *
	 * @param level the level
	 * @param node  the node
	 */
	private void writeNode(final int level, final OptionNode2 node) {
		if (node.isSatisfied()) {
			this.writer.report(level, node.getName());
			this.writer.pause();
			for (final OptionNode2 c : node.getChildren()) {
				writeNode(level + 1, c);
			}
			this.writer.resume();
		}
	}

	void writeDescriptions() {

		for (final Category3 m : this.items) {
			this.writer.error(m.toString());

			final String c = m.getDescription();
			if ((c != null) && (c.length() > 0)) {
				writeText(1.0, c);
			}
			this.writer.finish();
		}
	}

	void writeMatrix() {

		if (!this.workspace.getDocumentState().isEnabled()) {
			return;
		}
		final WeightedGraph resolver = new WeightedGraph(this.workspace);
		boolean assignments = false;
		for (final Category3 m : this.items) {
			assignments |= m.isActive();
		}
		if (!assignments) {
			return;
		}

		this.footnotes.clear();

		this.writer.start();

		final List<Cell2> header = new ArrayList<>();
		header.add(new Cell2(CellType.BOLD, Messages.getMessage(strings[3])));

		if (EditionInfo.isStandardEdition()) {
			for (final Context col : this.groups) {
				header.add(new Cell2(CellType.BOLD_HIDDEN, col.getLabel()));
			}
		} else {
			for (final LayerName col : this.fields) {
				header.add(new Cell2(CellType.BOLD_HIDDEN, col.getPrefix()));
			}
		}

		this.writer.logAll(header);

		for (final Category3 m : this.items) {
			if (EditionInfo.isStandardEdition()) {
				writeColumnRow(m, resolver);
			} else {
				writeRow(m, resolver);
			}
		}

		this.writer.cancel();

		writeFootnotes();
	}

	private void writeRow(final Category3 m, final WeightedGraph resolver) {

		this.writer.setProgress(1 + this.fields.size());
		this.writer.message(m.toString());

		for (final LayerName col : this.fields) {
			final Weight v = resolver.resolve(m, col);
			this.writer.message(v.toString());
		}

		this.writer.complete();

	}

	private void writeColumnRow(final Category3 m, final WeightedGraph resolver) {

		this.writer.setProgress(1 + this.groups.size());
		this.writer.message(m.toString());

		for (final Context col : this.groups) {
			final Weight v = resolver.resolve(col);
			this.writer.message(v.toString());
		}

		this.writer.complete();
	}

	void writeStates() {
		for (final Category3 m : this.items) {
			writeChecks(m);
		}
	}

	private void writeChecks(final Category3 m) {
		final Set<OptionNode> selected = new HashSet<>();
		for (final OptionNode r : CategoryRegistry.getRoots()) {
			collectMatches(m, r, selected);
		}
		if (selected.isEmpty()) {
			return;
		}

		this.writer.error(m.toString());

		this.writer.pause();
		for (final OptionNode r : CategoryRegistry.getRoots()) {
			writeSelected(r, selected, 0);
		}
		this.writer.resume();

		this.writer.finish();
	}

	private void collectMatches(final Category3 m, final OptionNode node, final Set<OptionNode> selected) {
		final BonusRegistry options = m.project.getTimerService();
		if (options.hasEntityBonus(m, node)) {
			for (OptionNode c = node; c != null; c = c.getParent()) {
				selected.add(c);
			}
		}
		for (final OptionNode child : node.getChildren()) {
			collectMatches(m, child, selected);
		}
	}

	private void writeSelected(final OptionNode node, final Set<OptionNode> selected, final int level) {
		if (!selected.contains(node)) {
			return;
		}
		String s = node.describe();
		this.writer.report(1 + level, s);
		if (node.hasChildren()) {
			for (final OptionNode c : node.getChildren()) {
				writeSelected(c, selected, level + 1);
			}
		}
	}

	private void writeFootnotes() {
		if (this.footnotes.size() == 0) {
			return;
		}

		this.writer.finish();
		for (int i = 0; i < this.footnotes.size(); i++) {
			final String rule = this.footnotes.get(i);
			this.writer.reportRange(2, -1, "" + (i + 1) + "", rule);
		}
		this.writer.finish();
	}

	private void writeText(final double step, final String text) {

		if ((text == null) || (text.length() == 0)) {
			return;
		}
		String[] lines = text.split(strings[1]);
		for (String c : lines) {
			if (c.length() > 0) {
				this.writer.stepTo(step, c);
			}

		}
	}
}
