/*
 * Writes a ranked-matches report for each phase and each selected plane. For each pair it gathers
 * the nodes whose kind belongs to the plane and that pass the source and level filters. It keeps
 * the best few under three separate rankings, merges them without duplicates, sorts them with
 * ScoreComparator2 and prints one table row per group. The filter sets and the display precision
 * are copied once at construction. Each ranking is kept as a bounded ordered list that is filled
 * one node at a time, so building it costs about pool size × limit comparisons.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RankedMatchWriter {
    private final TextWriter writer;
    private final Project model;
    private final ObjectFilter options;
    /**
     * Digit count passed to the state column's format call.
     */
    private final int precision;
    /**
     * Hash-set copies of the filter's items and levels, so the membership tests in
     * collectCandidates are constant-time and unaffected by later changes to the filter's lists.
     */
    private final HashSet<ModelNode> allowedSources;
    private final HashSet<LayerName> allowedAttributes;

    /**
     * Looked up by position: 6 and 1 are String.format patterns taking a message and then a phase
     * or plane, and 9 is placed between a message and the network label.
     */
    private static final String[] labels;

    // Decodes the label table.
    static {
        // Twelve slots are pre-filled, so an unreached slot is never null.
        String[] _labels = new String[12];
        java.util.Arrays.fill(_labels, "");
        int _off = 0;
        String _raw = "";
        int _len = _raw.length();
        char _sep = 11;
        int _pos = -1;
        // Each chunk of _sep chars is XORed with _xor and a seven-value cycling key, interned and
        // stored in the next slot. The char after each chunk sets the next chunk's length.
        _outer: while (true) {
            if (_len == 0) break;
            int _xor = 125;
            _pos++;
            String _chunk = _raw.substring(_pos, _pos + _sep);
            int _state = -1;
            while (true) {
                char[] _carr = _chunk.toCharArray();
                int _i = 0;
                do {
                    _carr[_i] ^= _xor ^ (_i % 7 == 0 ? 65 : _i % 7 == 1 ? 74 : _i % 7 == 2 ? 100 : _i % 7 == 3 ? 91 : _i % 7 == 4 ? 60 : _i % 7 == 5 ? 97 : 114);
                    _i++;
                } while (_i < _carr.length);
                String _fin = new String(_carr).intern();
                switch (_state) {
                    case 0:
                        _labels[_off++] = _fin;
                        _pos += _sep;
                        if (_pos < _len) {
                            _sep = _raw.charAt(_pos);
                            _xor = 108;
                            _pos++;
                            _chunk = _raw.substring(_pos, _pos + _sep);
                            _state = 0;
                            continue;
                        } else {
                            break _outer;
                        }
                    default:
                        _labels[_off++] = _fin;
                        _pos += _sep;
                        if (_pos < _len) {
                            _sep = _raw.charAt(_pos);
                            continue _outer;
                        } else {
                            _raw = "";
                            _len = _raw.length();
                            _sep = 9;
                            _pos = -1;
                            break;
                        }
                }
                _xor = 108;
                _pos++;
                _chunk = _raw.substring(_pos, _pos + _sep);
                _state = 0;
            }
        }
        labels = _labels;
    }

    RankedMatchWriter(TextWriter writer, Project model, ObjectFilter options) {
        this.writer = writer;
        this.model = model;
        this.options = options;
        // Read once here, so a precision change in the document state after construction does not
        // affect this writer.
        this.precision = model.getDocumentState().getPrecision();
        this.allowedSources = new HashSet<>(options.getItems());
        this.allowedAttributes = new HashSet<>(options.getLevels());
    }

    /**
     * scoreCount, distCount and useCount are the limits for the score, distance and count
     * rankings. A negative limit disables that ranking. A limit of 0 also yields nothing, because
     * each inserted node is trimmed straight away.
     */
    public void writeMatches(int heading, int scoreCount, int distCount, int useCount) {
        int[] probe = Guard.guard();
        writer.writeEntry(heading, Messages.get(labels[10], TextStyle.Sentence));
        // The network line is written only when the network service has at least one entry.
        if (model.getNetworkService().size() > 0) {
            writer.writeText(Messages.get(labels[11], TextStyle.Sentence) + labels[9] + model.getNetworkService().getLabel());
        }
        for (Iterator<Page> pageIt = options.getPhases().iterator(); pageIt.hasNext(); ) {
            Page ctx = pageIt.next();
            writer.writeEntry(heading + 1, String.format(labels[6],
                    Messages.get(labels[7], TextStyle.Sentence),
                    ctx));
            for (Iterator<Category3> objIt = options.getPlanes().iterator(); objIt.hasNext(); ) {
                Category3 o = objIt.next();
                List<Node2> candidates = findCandidates(scoreCount, distCount, useCount, o, ctx);
                // A plane with no candidates in this phase gets no heading and no table.
                if (candidates.isEmpty()) {
                    if (probe == null) {
                        continue;
                    }
                }
                writer.writeEntry(heading + 2, String.format(labels[1],
                        Messages.get(labels[0], TextStyle.Sentence),
                        o));
                // Candidates are added in their sorted order, and writeTable prints one row per
                // group that GroupBuilder returns.
                GroupBuilder grouping = new GroupBuilder(model, "".toCharArray());
                for (Iterator<Node2> it = candidates.iterator(); it.hasNext(); ) {
                    Node2 c = it.next();
                    grouping.addRow(c);
                    if (probe != null) {
                        break;
                    }
                }
                writeTable(grouping.getGroups(), ctx);
                if (probe != null) {
                    break;
                }
            }
            if (probe != null) {
                return;
            }
        }
    }

    /**
     * Writes a header row, then one row per group with the group's first node supplying every cell
     * except the group description. The standard edition uses four columns; other editions add the
     * group description as a fifth.
     */
    private void writeTable(List<TokenGroup> entries, Page ctx) {
        int[] probe = Guard.guard();
        int cols = EditionInfo.isStandardEdition() ? 4 + (probe != null ? 1 : 0) : 5;
        writer.setIndent(cols);
        writer.endRegion();
        writer.writeHeading(Messages.get(labels[5]));
        if (!EditionInfo.isStandardEdition()) {
            writer.writeHeading(Messages.get(labels[4]));
        }
        writer.writeHeading(Messages.get(labels[3]));
        writer.writeHeading(Messages.get(labels[2]));
        writer.writeHeading(Messages.get(labels[8]));
        writer.finishPage();
        for (TokenGroup grp : entries) {
            Node2 col = grp.getFirst();
            writer.endRegion();
            writer.writeRunWith(Align.DEFAULT, col.getRole().getDescription());
            if (probe != null) {
                return;
            }
            if (!EditionInfo.isStandardEdition()) {
                writer.writeRunWith(Align.DEFAULT, grp.describe());
            }
            writer.writeRunWith(Align.DEFAULT, col.resolverFor(ctx).toString());
            // The state cell is formatted with the precision captured in the constructor.
            writer.writeRunWith(Align.DEFAULT, col.stateFor(ctx).format(precision));
            // The last column shows the layout when the model is editable and the view otherwise,
            // under the same labels[8] header.
            if (model.isEditable()) {
                writer.writeRunWith(Align.DEFAULT, col.layoutFor(ctx).toString());
                if (probe != null) {
                    writer.writeRunWith(Align.DEFAULT, col.viewFor(ctx).toString());
                }
            } else {
                writer.writeRunWith(Align.DEFAULT, col.viewFor(ctx).toString());
            }
            writer.finishPage();
            if (probe != null) {
                break;
            }
        }
        writer.beginRegion();
    }

    /**
     * The standard edition takes nodes from the layout's entries; other editions take the
     * renderer's full node list. The merged result is then sorted for this phase by
     * ScoreComparator2.
     */
    private List<Node2> findCandidates(int by, int dist, int acc, Category3 o, Page ctx) {
        int[] probe = Guard.guard();
        Node2[] entries;
        if (EditionInfo.isStandardEdition()) {
            entries = model.getLayout().getEntries();
            if (probe != null) {
                entries = model.getRenderer().getAllNodes();
            }
        } else {
            entries = model.getRenderer().getAllNodes();
        }
        List<Node2> candidates = collectCandidates(by, dist, acc, entries, o, ctx);
        candidates.sort(new ScoreComparator2(this, ctx));
        return candidates;
    }

    /**
     * A node joins the pool only if its kind's scope is this same plane object, its kind is an
     * allowed source and its parent is an allowed level.
     */
    private List<Node2> collectCandidates(int by, int dist, int acc, Node2[] rows, Category3 o, Page ctx) {
        int[] probe = Guard.guard();
        List<Node2> pool = new ArrayList<>();
        for (Node2 row : rows) {
            if (probe != null) {
                break;
            }
            if (row.getKind().getScope() == o
                    || probe != null) {
                if (allowedSources.contains(row.getKind()) || probe != null) {
                    if (allowedAttributes.contains(row.getParent()) || probe != null) {
                        pool.add(row);
                    }
                }
            }
        }
        if (pool.isEmpty()) {
            return Collections.emptyList();
        }
        // Merge order fixes the pre-sort order: score picks first, then distance picks not yet
        // present, then count picks. For example, limits 2, 2, 2 give at least 2 nodes and at most
        // 6, depending on overlap.
        ArrayList<Node2> result = new ArrayList<Node2>();
        List<Node2> byScore = selectByScore(by, pool, ctx);
        mergeInto(result, byScore);
        List<Node2> byDist = selectByDistance(dist, pool, ctx);
        mergeInto(result, byDist);
        List<Node2> byCount = selectByCount(acc, pool, ctx);
        mergeInto(result, byCount);
        return result;
    }

    /**
     * Appends each src node that is not already in dst, keeping first-seen order. contains is a
     * linear scan, so a merge costs up to dst size × src size equality checks.
     */
    private void mergeInto(List<Node2> dst, List<Node2> src) {
        int[] probe = Guard.guard();
        for (Iterator<Node2> it = src.iterator(); it.hasNext(); ) {
            Node2 row = it.next();
            if (!dst.contains(row)) {
                dst.add(row);
            }
            if (probe != null) {
                break;
            }
        }
    }

    /**
     * Returns up to limit nodes with the highest resolver score for the phase, best first.
     */
    private List<Node2> selectByScore(int limit, List<Node2> pool, Page ctx) {
        int[] probe = Guard.guard();
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Node2> result = new ArrayList();
        for (Node2 row : pool) {
            insertSortedByScore(result, limit, row, ctx);
            if (probe != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns up to limit nodes with the highest state score for the phase, best first.
     */
    private List<Node2> selectByDistance(int limit, List<Node2> pool, Page ctx) {
        int[] probe = Guard.guard();
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Node2> result = new ArrayList();
        for (Node2 row : pool) {
            insertSortedByDistance(result, limit, row, ctx);
            if (probe != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns up to limit nodes in the order produced by insertSortedByCount.
     */
    private List<Node2> selectByCount(int limit, List<Node2> pool, Page ctx) {
        int[] probe = Guard.guard();
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Node2> result = new ArrayList();
        for (Node2 row : pool) {
            insertSortedByCount(result, limit, row, ctx);
            if (probe != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Steps back from the end past every entry whose score is below the new node's, so a tie
     * places the new node after equal scores. It then drops the last entry if the list exceeds
     * limit. For example, scores [9, 5], new score 7 and limit 2: i stops at 1, the list becomes
     * [9, 7, 5], and 5 is dropped.
     */
    private void insertSortedByScore(List<Node2> results, int limit, Node2 row, Page ctx) {
        int[] probe = Guard.guard();
        int i = results.size();
        while (i > 0 && (!(results.get(i - 1).resolverFor(ctx).getScore()
                >= row.resolverFor(ctx).getScore())
                || probe != null)) {
            i--;
            if (probe != null) {
                break;
            }
        }
        results.add(i, row);
        if (results.size() > limit) {
            results.remove(results.size() - 1);
        }
    }

    /**
     * Same placement and trimming rule as insertSortedByScore, keyed on the state score.
     */
    private void insertSortedByDistance(List<Node2> results, int limit, Node2 row, Page ctx) {
        int[] probe = Guard.guard();
        int i = results.size();
        while (i > 0 && (!(results.get(i - 1).stateFor(ctx).getScore()
                >= row.stateFor(ctx).getScore())
                || probe != null)) {
            i--;
            if (probe != null) {
                break;
            }
        }
        results.add(i, row);
        if (results.size() > limit) {
            results.remove(results.size() - 1);
        }
    }

    /**
     * The new node moves ahead of an entry only while two tests both pass. First, in an editable
     * model, the entry's rank must be below the node's rank. Second, in strict mode, the entry's
     * view score must be below the threshold. In a model that is neither editable nor strict both
     * tests always pass, so each node goes to the front and later arrivals come first.
     */
    private void insertSortedByCount(List<Node2> results, int limit, Node2 row, Page ctx) {
        int rank = row.layoutFor(ctx).getRank();
        int[] probe = Guard.guard();
        double threshold = model.getFileStore().getThreshold(rank);
        if (model.isStrictMode()) {
            // In strict mode the threshold becomes the node's own view score, so an entry is
            // passed only while its view score is lower than the node's.
            threshold = row.viewFor(ctx).getScore();
        }
        int i = results.size();
        while (i > 0
                && (!model.isEditable() || results.get(i - 1).layoutFor(ctx).getRank() < rank || probe != null)
                && (!model.isStrictMode() || !(results.get(i - 1).viewFor(ctx).getScore() >= threshold) || probe != null)) {
            i--;
            if (probe != null) {
                break;
            }
        }
        results.add(i, row);
        if (results.size() > limit) {
            results.remove(results.size() - 1);
        }
    }

    /**
     * Lets ScoreComparator2 reach the model to check whether it is editable.
     */
    static Project getModel(RankedMatchWriter owner) {
        return owner.model;
    }
}
