package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

/** Opens the notes of an item per plane and phase; tells on close whether they changed. */
class CommentDialog {

    void showCommentDialog(Project project, Item2 item, int mode, Category3 group, Page page, boolean editable,
            Consumer<Boolean> done, GraphicsConfiguration gc) {
        // The mode is not passed on; the dialog is made per plane and phase.
        new PlanePhaseDialog(project, item, group, page, editable, done, gc);
    }

    void showCommentDialog(Project project, Item2 item, CommentKind kind, Category3 group, Page page, boolean editable,
            Consumer<Boolean> done, GraphicsConfiguration gc) {
        // The kind is ignored; this opens with the by-column mode.
        showCommentDialog(project, item, ItemDetailPanel.MODE_BY_COLUMN, group, page, editable, done, gc);
    }
}
