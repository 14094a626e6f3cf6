package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Path-finding helper that ranks candidates and writes the resulting tables.
 */
class PathFinder {

    private final ParameterRegistry options;
    private final ColorWriterHelper run;
    private final double threshold;
    private DualReporter output;
    private ColorHolder filters;
    private NodeSet results;


    PathFinder(ColorWriterHelper run, ParameterRegistry options) {
        this.run = run;
        this.options = options;

        BlockNode block = this.run.getBlock();
        this.threshold = block.getDoubleAttr(strings[2], 1.0);

        this.output = new DualReporter(run);
        if (this.output == null)
            return;

        filters = new ColorHolder();
        filters.addForeground(new ColorEntry(CellType.BOLD));
        filters.addBackground(new ColorEntry(CellType.DEFAULT));

        Flags3 flags = run.getSettings().getRenderer();

        results = new NodeSet(flags.getNodes());

        results.excludeModels(run.getExcludedNodes());
        results.excludeKeys(run.getExcludedKeys());
        results.excludeIds(run.getExcludedIds());
        results.excludeCategories(run.getExcludedCategories());

        if (results.isEmpty())
            return;

        List<Node> download = block.getChildElements();

        for (Node node : download) {
            if (node.nodeName().equalsIgnoreCase(strings[5])) {
                ConstraintLoader loader = new ConstraintLoader(this, run, node);
                loader.apply(results);
            }
        }
    }

    /**
     * Runs the path search for every category of the configured root.
     */
    public void search() {
        if (output == null)
            return;

        Page page = run.getPage();
        if (page == null)
            return;

        if (results.isEmpty())
            return;

        Category3 root = run.getRootCategory();
        List<Category3> list = run.categoriesOf(root);

        for (Category3 category : list) {
            output.warn(String.format(strings[10], Messages.translate(strings[1]), category.toString()));

            processEntry(category, page);

            output.finish();
        }
    }

    /**
     * Searches either the configured table or all candidates of the category.
     */
    private void processEntry(Category3 category, Page page) {
        EnumSet<Category2> forbidden = EnumSet.allOf(Category2.class);

        if (run.getBlock().hasAttr(strings[6])) {
            DocumentModel table = run.getDocument(null);
            if (table != null)
                searchPathsWith(table, category, results, page);
            return;
        }

        searchPaths(category, results, page, forbidden);
    }

    /**
     * Ranks the candidates of the category and writes those at or above the
     * threshold, together with their parents.
     */
    private void searchPaths(Category3 category, NodeSet nodes, Page page, EnumSet<Category2> forbidden) {
        TableView solver = TableView.create(category, options);
        PolicyEvaluator evaluator = new PolicyEvaluator(solver, nodes);
        CandidateRanker order = new CandidateRanker(evaluator, page, forbidden);

        List<Item2> candidates = order.getSortedList();

        Set<Item2> paths = new HashSet<Item2>();
        Map<Item2, Double> scores = new HashMap<Item2, Double>();

        for (Item2 candidate : candidates) {
            double score = order.getNormalizedScore(candidate);

            if (score < threshold)
                continue;

            scores.put(candidate, score);

            Item2 current = candidate;
            while (current != null) {
                paths.add(current);
                current = current.getParent();
            }
        }

        if (paths.isEmpty())
            return;

        output.start();
        writeHeader(null);

        for (Item2 entry : options.getFlatEntries()) {
            if (paths.contains(entry)) {
                writeResult(entry, scores.get(entry));
            }
        }

        output.cancel();
    }

    /**
     * Writes one result row: score, label and indented path.
     */
    private void writeResult(Item2 entry, Double score) {
        List<Cell2> row = new ArrayList<Cell2>();
        String value = (score == null || score <= 0.0d) ? "" : String.format(strings[11], score);

        row.add(new Cell2(CellType.DEFAULT, value));
        row.add(new Cell2(CellType.DEFAULT, entry.getLabel()));
        row.add(new Cell2(CellType.DEFAULT, describeChain(entry)));

        output.logAll(row);
    }

    /**
     * Indents the item's text by its depth.
     */
    private String describeChain(Item2 entry) {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < entry.getDepth(); index++)
            builder.append(strings[8]);

        builder.append(entry.toString());

        return builder.toString();
    }

    /**
     * Ranks the table's candidates for the category and writes them until one
     * falls below the threshold.
     */
    private void searchPathsWith(DocumentModel table, Category3 category, NodeSet nodes, Page page) {
        Canvas source = Canvas.create(category, table, options);
        MethodAnalysis cost = new MethodAnalysis(source, nodes);
        CandidateIterator walker = new CandidateIterator(cost, page);

        TreeNode3[] list = walker.getCandidates();

        output.start();
        writeHeader(table);

        for (TreeNode3 item : list) {
            double score = walker.evaluate(item);

            if (score < threshold)
                break;

            writeStep(item, Double.valueOf(score), false);
        }

        output.cancel();
    }

    /**
     * Writes the header row; without a table it has two extra columns.
     */
    private void writeHeader(DocumentModel table) {
        List<String> list = new ArrayList<String>();
        list.add(Messages.translate(strings[3]));

        if (table == null) {
            list.add(Messages.translate(strings[7]));
            list.add(Messages.translate(strings[4]));
        } else {
            list.add(Messages.translate(strings[0]));
        }

        output.reportList(filters, list);
    }

    /**
     * Writes an individual ranked step, optionally with the label of its item.
     */
    private void writeStep(TreeNode3 entry, Double score, boolean forced) {
        List<Cell2> row = new ArrayList<Cell2>();

        row.add(new Cell2(CellType.DEFAULT, String.format(strings[9], score)));

        if (forced) {
            Item2 item = entry.getNode();
            if (item != null)
                row.add(new Cell2(CellType.DEFAULT, item.getLabel()));
            else
                row.add(new Cell2(CellType.DEFAULT, ""));
        }

        row.add(new Cell2(CellType.DEFAULT, entry.toString()));

        output.logAll(row);
    }

    /**
     * Excludes the nodes linked to any of the given labels.
     */
    private void collectLinks(NodeSet nodes, Set<Card> labels) {
        if (labels.isEmpty())
            return;

        List<ModelNode> build = new ArrayList<ModelNode>();

        Project schema = run.getSettings();
        Folder set = schema.getPageManager();

        List<ModelNode> all = set.getAllNodes();

        for (ModelNode node : all) {
            CardSet list = node.getLinkSet();
            Set<Card> attrs = list.getAttributes();

            for (Card label : attrs) {
                if (labels.contains(label)) {
                    build.add(node);
                    break;
                }
            }
        }

        nodes.excludeModels(build);
    }

    static void delegateCollect(PathFinder instance, NodeSet nodes, Set<Card> labels) {
        instance.collectLinks(nodes, labels);
    }

    private static final String[] strings;

    // decodes the packed string table: two packed parts, each a run of length-prefixed chunks
    static {
        String[] table = new String[12];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 113;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            offset = -1;
            key = 101;
        }
        strings = table;
    }
}
