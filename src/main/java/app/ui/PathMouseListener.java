/*
 * On a click, lists every group of the context's document index as a check box, ticked where the
 * window's selection contains it, inside a scrolling OK/Cancel dialog. On OK each group receives
 * its box's state and the view is rebuilt. Cancelling or closing leaves the selection as it was.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** A click on the selection field lets the user choose the groups of the window's selection; the view shows them. */
class PathMouseListener extends MouseAdapter {
    final MainWindow11 owner;

    PathMouseListener(MainWindow11 owner, TargetFilter marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        Link selection = MainWindow11.getSelection(owner);
        // The insertion-ordered map keeps the boxes in index order and pairs each box with its
        // group for the write-back.
        Map<Category3, JCheckBox> boxes = new LinkedHashMap<>();
        Box box = Box.createVerticalBox();
        for (Category3 group : MainWindow11.getContext(owner).getDocumentIndex().getAllNodes()) {
            JCheckBox check = new JCheckBox(group.toString(), selection.contains(group));
            boxes.put(group, check);
            box.add(check);
        }
        if (JOptionPane.showConfirmDialog(MainWindow11.getFrame(owner), new JScrollPane(box), MainWindow11.getTitle(owner),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        for (Map.Entry<Category3, JCheckBox> entry : boxes.entrySet()) {
            // Every group is written, including unticked ones, which are passed false.
            selection.include(entry.getKey(), entry.getValue().isSelected());
        }
        owner.getView().rebuild();
    }
}
