package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Writes a chart image and the summary rows of the current record to the
 * writer's printer, applying the configured filters and row limits.
 */
public class ResultExporter {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u000f';
		int position = -1;
		int key = 47;
		boolean lastBatch = false;
		while (true) {
			position++;
			if (encodedLength == 0) break;
			decoded[count++] = decode(encoded.substring(position, position + partLength), key);
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBatch) {
				break;
			}
			// Second batch of encoded strings, decoded with another key
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0017';
			position = -1;
			key = 34;
			lastBatch = true;
		}
		STRINGS = decoded;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 16;
				break;
			case 4:
				mask = 82;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 92;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

    private final ColorWriterHelper writer;
    private final Project context;
    private final List<Page> columns;
    private final Page sortColumn;

    private final Set<ModelNode> kindFilter;
    private final Set<LayerName> parentFilter;
    private final Set<Category> roleFilter;

    private double minDistance = -1;
    private double minScore = -1;
    private double minWeight = -1;
    private int minWidth
	;
    private int minHeight;
	private final boolean descending;
	private final boolean relative;

    ResultExporter(ColorWriterHelper writer) {
        BlockNode record = writer.getCurrentRecord();
        this.writer = writer;
        this.context = writer.getContext();
        this.columns = writer.getColumnsByKey(writer.getKey());

        // Sort column named by a setting of the current record
        String sortName = AttributeUtils.firstValue(writer.getCurrentRecord(), STRINGS[4]);
        this.sortColumn = writer.findColumn(sortName);

        // Optional filters; an empty set accepts every node.
        this.kindFilter = new HashSet<>();
        List<ModelNode> kinds = writer.getNodeFilters();
        if (kinds != null) kindFilter.addAll(kinds);

        this.parentFilter = new HashSet<>();
        List<LayerName> parents = writer.getLayerFilters();
        if (parents != null) parentFilter.addAll(parents);

        this.roleFilter = new HashSet<>();
        List<Category> roles = writer.getChartFilters();
        if (roles != null) roleFilter.addAll(roles);

        // Row limits only apply when a sort column is set
        if (sortColumn != null) {
            minDistance = record.getNumber(STRINGS[7], -1);
            minScore = record.getNumber(STRINGS[6], -1);
            minWeight = record.getNumber(STRINGS[3], -1);
        }

        // Image width/height from the record's settings
        String minW = record.getString(STRINGS[11], null);
        minWidth = -1;
        if (minW != null) minWidth = ChartRenderer2.parseLength(minW);

        String minH = record.getString(STRINGS[1], null);
        minHeight = -1;
        if (minH != null) minHeight = ChartRenderer2.parseLength(minH);

        // Ordering
        this.descending = context.isDescending();
        this.relative = context.isRelative();
    }

    public void export() {
        ConsoleSink printer = writer.getPrinter();
        if (printer == null) return;

        Node2[] nodes;
        if (EditionInfo.isStandardEdition()) {
            nodes = context.getLayout().getEntries();
        } else {
            nodes = context.getRenderer().getColumns();
        }

        List<Node2> filtered = filterItems(nodes);
        List<Summary> summaries = Summary.summarizeAll(context, filtered);

        SummaryTable at = new SummaryTable(context, columns, summaries);
        at.setLevel(1);
        at.setRange(writer.getCurrentRecord().getNumber(STRINGS[9], -1),
                writer.getCurrentRecord().getString(STRINGS[2], null));

        exportImage(at.buildRows(minWidth, minHeight));

        // Emit summary key
        printer.printBreak();
        printer.startBlock();
        for (int i = 0; i < summaries.size(); i++) {
            try {
                String label = SummaryTable.labelAt(i);
                Summary summary = summaries.get(i);
                String group = summary.describeMembers();
                ModelNode node = summary.getLeadType();
                String lead = summary.getLeadSpec().getLabel();
                printer.printRow(1, String.format(STRINGS[0], label, group, node.getTitle(), lead));
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        printer.endBlock();
        printer.printBreak();
    }

    /**
     * Keeps the nodes passing all filters and, if any row limit is set,
     * merges the top rows of each active limit.
     */
    private ArrayList<Node2> filterItems(Node2[] nodes) {
        ArrayList<Node2> out = new ArrayList<>();
        for (Node2 node : nodes) {
            // Filter chain
            if (kindFilter.size() > 0 && !kindFilter.contains(node.getKind())) continue;
            if (parentFilter.size() > 0 && !parentFilter.contains(node.getParent())) continue;
            if (roleFilter.size() > 0 && !roleFilter.contains(node.getRole())) continue;
            out.add(node);
        }
        if (out.isEmpty()) return new ArrayList<Node2>();

        // No threshold active -> all items included in report
        if (minDistance < 0 && minScore < 0 && minWeight < 0) return out;

        // Merge three sub-lists
        ArrayList<Node2> merged = new ArrayList<>();
        List<Node2> temp = sortByDistance(out);
        addAllUnique(merged, temp);

        temp = sortByScore(out);
        addAllUnique(merged, temp);

        temp = sortByWeight(out);
        addAllUnique(merged, temp);
        return merged;
    }

    private void addAllUnique(List<Node2> target, List<Node2> source) {
        for (Node2 later : source) {
            if (!target.contains(later)) target.add(later);
        }
    }

    private List<Node2> sortByDistance(List<Node2> src) {
        if (minDistance < 0) return Collections.emptyList();

        ArrayList<Node2> list = new ArrayList<>();
        for (Node2 node : src) {
            insertByDistance(list, node);
        }

        return list;
    }

    private List<Node2> sortByScore(List<Node2> nodes) {
        if (minScore < 0) return Collections.emptyList();

        ArrayList<Node2> list = new ArrayList<>();
        for (Node2 node : nodes) {
            insertByScore(list, node);
        }

        return list;
    }

    private List<Node2> sortByWeight(List<Node2> list) {
        if (minWeight < 0) return Collections.emptyList();

        ArrayList<Node2> list2 = new ArrayList<>();
        for (Node2 node : list) {
            insertByWeight(list2, node);
        }

        return list2;
    }

    private void insertByDistance(List<Node2> sorted, Node2 node) {
        int i = sorted.size();
        while (i > 0) {
            double prev = sorted.get(i - 1).resolverFor(sortColumn).getValue();
            double cur = node.resolverFor(sortColumn).getValue();
            if (prev >= cur) break;
            i--;
        }
        sorted.add(i, node);

        // Cap the list length
        if (sorted.size() > minDistance) sorted.remove(sorted.size() - 1);
    }

    private void insertByScore(List<Node2> sorted, Node2 node) {
        int i = sorted.size();
        while (i > 0) {
            double prev = sorted.get(i - 1).stateFor(sortColumn).getValue();
            double score = node.stateFor(sortColumn).getValue();
            if (prev >= score) break;
            i--;
        }
        sorted.add(i, node);

        // Cap the list length
        if (sorted.size() > minScore) sorted.remove(sorted.size() - 1);
    }

    private void insertByWeight(List<Node2> sorted, Node2 item) {
        // Reference weight from the item's rank, or its own value when relative
        int index = item.layoutFor(sortColumn).getLevel();
        double line = context.getFileStore().getWeight(index);
        if (context.isRelative()) line = item.viewFor(sortColumn).getValue();
        int i = sorted.size();
        while (i > 0) {
            Node2 prev = sorted.get(i - 1);
            if (descending && prev.layoutFor(sortColumn).getLevel() >= index) break;
            if (relative && prev.viewFor(sortColumn).getValue() >= line) break;
            i--;
        }
        sorted.add(i, item);

        if (sorted.size() > minWeight) sorted.remove(sorted.size() - 1);
    }

    // =================================================================
    // Image output
    // =================================================================

    /**
     * Writes the image size and the encoded image bytes as hex text.
     */
    public void exportImage(BufferedImage image) {
        ConsoleSink printer = writer.getPrinter();
        if (printer == null) return;

        try {
            if (image == null) return;

            // Encoded image bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(image, STRINGS[8], baos);
            baos.close();
            byte[] data = baos.toByteArray();

            printer.printText(String.format(STRINGS[5], image.getWidth(), image.getHeight()));
            if (minWidth > 0 || minHeight > 0) {
                int w = image.getWidth() * 15;
                int h = image.getHeight() * 15;
                printer.printText(String.format(STRINGS[10], w, h));
            }

            // Hex encode in chunks of 2048 characters
            char[] buf = new char[2048];
            int off = 0;
            for (byte b : data) {
                buf[off++] = HEX_DIGITS[(b >> 4) & 0xF];
                buf[off++] = HEX_DIGITS[b & 0xF];
                if (off >= buf.length) {
                    printer.printText(new String(buf));
                    off = 0;
                }
            }
            if (off > 0) printer.printText(new String(buf, 0, off));
            printer.printText("");
        } catch (Exception e) {
            DialogReporter.reportExceptionFor(context, null, e);
        }
    }

}
