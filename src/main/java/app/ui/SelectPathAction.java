/*
 * Enabled only if the editor was not read-only when the action was built. Running it shows every
 * link of the editor's task already selected. On OK it keeps only the links left selected in the
 * list getLinks returned, then calls the editor's onExit.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Lets the user pick which of a task's links it keeps, then shows the new link list in the editor. */
class SelectPathAction extends AbstractAction {
    private final RecordEditor owner;

    SelectPathAction(RecordEditor owner) {
        this.owner = owner;
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(!RecordEditor.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<TreeItem4> links = RecordEditor.taskOf(owner).getLinks();
        JList<TreeItem4> list = new JList<TreeItem4>(links.toArray(new TreeItem4[0]));
        // Selecting everything first means the user deselects the links to drop.
        list.setSelectionInterval(0, links.size() - 1);
        if (JOptionPane.showConfirmDialog(RecordEditor.frameOf(owner), new JScrollPane(list), RecordEditor.titleOf(owner),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            // Cancelling or closing the dialog leaves the links untouched.
            return;
        }
        List<TreeItem4> kept = new ArrayList<TreeItem4>(list.getSelectedValuesList());
        // retainAll works on the list from getLinks, so links the user deselected are removed from
        // it.
        links.retainAll(kept);
        owner.onExit(0);
    }
}
