/*
 * Adds string values to a named Index inside an Archive, tracking a block position and an entry
 * position within that block. findOrAddSection must be called first, to pick or create the section
 * and reset both positions; appendValue then fills consecutive entries and nextBlock moves on to
 * the next block.
 */
package app.ui;

import java.util.List;

public class ObjectBuilder {

    private final Archive cfbf;
    private Index folder;
    private int folderIndex = 0;
    private int fileIndex = 0;
    private int rootIndex = 0;

    public ObjectBuilder(Archive cfbf) {
        this.cfbf = cfbf;
    }

    /**
     * The first section whose name equals name is reused; otherwise a new Index is appended to the
     * archive's list.
     */
    public void findOrAddSection(String name) {
        folderIndex = 0;
        fileIndex = 0;
        List trees = cfbf.getTrees();

        // reuse an existing section with the same name
        for (Object e : trees) {
            folder = (Index) e;
            if (folder.getName().equals(name)) {
                return;
            }
        }
        folder = new Index(name, cfbf.getStringTable());
        trees.add(folder);
    }

    public ObjectBuilder appendValue(String value) {
        // Writes at the current block and entry, then advances the entry, so chained calls fill
        // entries 0, 1, 2 in order.
        folder.addValue(folderIndex, fileIndex++, value);
        return this;
    }

    public void nextBlock() {
        folderIndex++;
        // rootIndex is never changed from 0 here, so each new block restarts at entry 0.
        fileIndex = rootIndex;
    }
}
