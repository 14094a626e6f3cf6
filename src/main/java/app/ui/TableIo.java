/*
 * Writes and reads, as tab-separated text, the ratings the visible tree items have under each
 * group's PolicyEvaluator for one page. Both directions index the items by key from the tree's
 * currently shown rows, so items under collapsed nodes are left out. On reading, the first two
 * cells are matched back to those keys and group names, and each parsed rating is handed to
 * propagate.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Writes and reads the ratings a tree table shows for one page: one line per item and group,
 * the item key, the group and the rating separated by tabs.
 */
class TableIo {
    private final JTree tree;
    private final Page page;
    private final Map<Category3, PolicyEvaluator> handlers;

    TableIo(JTree tree, Project session, Page page, Map<Category3, PolicyEvaluator> handlers) {
        this.tree = tree;
        this.page = page;
        this.handlers = handlers;
    }

    /**
     * getRowCount counts only shown rows; two items whose keys give the same text keep the later
     * row.
     */
    private Map<String, Item2> itemsByKey() {
        Map<String, Item2> items = new HashMap<>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (value instanceof Item2) {
                items.put(String.valueOf(((Item2) value).getKey()), (Item2) value);
            }
        }
        return items;
    }

    void write(PrintWriter writer) {
        // HashMap iteration order is not fixed, so the line order of the output can differ between
        // runs.
        for (Map.Entry<String, Item2> item : itemsByKey().entrySet()) {
            for (Map.Entry<Category3, PolicyEvaluator> handler : handlers.entrySet()) {
                Rating rating = handler.getValue().getStatus(item.getValue(), page);
                if (rating != null) {
                    // The group is written as String.valueOf of its Category3 key, which is the
                    // same text that read matches against.
                    writer.println(item.getKey() + "\t" + handler.getKey() + "\t" + rating);
                }
            }
        }
        writer.flush();
    }

    /** Sets the ratings read; lines naming no shown item or group are skipped. */
    void read(Reader reader) throws CancelledException {
        Map<String, Item2> items = itemsByKey();
        Map<String, PolicyEvaluator> groups = new HashMap<>();
        for (Map.Entry<Category3, PolicyEvaluator> handler : handlers.entrySet()) {
            groups.put(String.valueOf(handler.getKey()), handler.getValue());
        }
        try {
            BufferedReader lines = new BufferedReader(reader);
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                // Cells after the third are ignored; a line with fewer than three cells, or an
                // unknown key or group, is skipped below.
                String[] cells = line.split("\t");
                if (cells.length < 3 || !items.containsKey(cells[0]) || !groups.containsKey(cells[1])) {
                    continue;
                }
                // A cell that Rating.parse turns into null is skipped rather than clearing the
                // rating.
                Rating rating = Rating.parse(cells[2]);
                if (rating != null) {
                    groups.get(cells[1]).propagate(items.get(cells[0]), page, rating, false);
                }
            }
        } catch (IOException e) {
            // Any read failure becomes a CancelledException without the IOException; ratings set
            // from earlier lines stay set.
            throw new CancelledException();
        }
    }
}
