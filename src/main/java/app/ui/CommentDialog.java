package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the comment of an item and, where it may be edited, keeps the text entered; tells whether it changed. */
class CommentDialog {

    void showCommentDialog(Project project, Item2 item, int mode, Category3 group, Page page, boolean editable,
            Consumer<Boolean> done, GraphicsConfiguration gc) {
        String before = item.getDescription();
        JTextArea text = new JTextArea(before, 10, 40);
        text.setEditable(editable);
        int result = JOptionPane.showConfirmDialog(Messages.createFrame(gc), new JScrollPane(text),
                item.getName(), editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, EditionInfo.getLogoIcon());
        boolean changed = editable && result == JOptionPane.OK_OPTION && !Objects.equals(before, text.getText());
        if (changed) {
            item.setNote(text.getText());
            project.markDirty();
        }
        done.accept(changed);
    }

    void showCommentDialog(Project project, Item2 item, CommentKind kind, Category3 group, Page page, boolean editable,
            Consumer<Boolean> done, GraphicsConfiguration gc) {
        showCommentDialog(project, item, ItemDetailPanel.MODE_BY_COLUMN, group, page, editable, done, gc);
    }
}
