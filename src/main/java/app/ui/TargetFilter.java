/*
 * Accepts nodes for the zoom filter that MainWindow11.refreshView passes to applyZoom: a
 * DocumentModel always passes, and a TreeItem5 or WrapperNode passes only if at least one visible
 * child is itself one of those two kinds.
 */
package app.ui;

class TargetFilter implements ObjectFilter2 {

    final MainWindow11 owner;

    TargetFilter(MainWindow11 owner) {
        this.owner = owner;
    }

    public boolean accepts(Object object) {
        if (object instanceof DocumentModel) {
            return true;
        } else {
            TreeItem5 item = null;

            // Exact class checks, so subclasses of either type are rejected here.
            if (object.getClass() == TreeItem5.class) {
                item = (TreeItem5) object;
            }

            if (object.getClass() == WrapperNode.class) {
                item = ((WrapperNode)object).asItem();
            }

            if (item == null) {
                return false;
            } else {
                // A single qualifying child is enough; an empty child list rejects.
                for (TreeNode3 child : item.getVisibleChildren()) {
                    if (child.getClass() == TreeItem5.class) {
                        return true;
                    }

                    if (child.getClass() == WrapperNode.class) {
                        return true;
                    }
                }

                return false;
            }
        }
    }
}
