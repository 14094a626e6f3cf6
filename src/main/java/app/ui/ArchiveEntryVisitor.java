/*
 * Filter that FileExporter.buildArchive hands to TreeLoader while loading an archive. Each node is
 * read as a CacheEntry, and each pending keyword list whose key matches one of the entry's keys by
 * VersionChecker.sameVersion gets one Binding per ModelNode added to the store.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ArchiveEntryVisitor implements NodeFilter3 {

    final Map pending;
    final VersionedStore writer;
    final FileExporter owner;

    ArchiveEntryVisitor(FileExporter exporter, Map map, VersionedStore store) {
        this.owner = exporter;
        this.pending = map;
        this.writer = store;
    }

    @Override
    public boolean accept(Node node) {
        CacheEntry entry = CacheEntry.read(FileExporter.getContext(owner), node);

        if (entry != null) {
            for (String key : entry.getKeys()) {

                // Scans the whole map instead of calling get, because keys are matched by the
                // version check rather than by equality.
                for (Iterator it = pending.entrySet().iterator(); it.hasNext();) {

                    Map.Entry<String, List<ModelNode>> peer = (Map.Entry<String, List<ModelNode>>) it.next();
                    String thisKey = peer.getKey();

                    if (VersionChecker.sameVersion(thisKey, key)) {
                        List<ModelNode> list = peer.getValue();
                        FileExporter.writeEntriesFor(owner, writer, list, entry);
                    }
                }
            }
        }

        // Returns false for every node, whether or not a CacheEntry was read.
        return false;
    }
}
