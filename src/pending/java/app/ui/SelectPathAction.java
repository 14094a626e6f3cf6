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
        List<Axis2> links = RecordEditor.taskOf(owner).getLinks();
        JList<Axis2> list = new JList<Axis2>(links.toArray(new Axis2[0]));
        list.setSelectionInterval(0, links.size() - 1);
        if (JOptionPane.showConfirmDialog(RecordEditor.frameOf(owner), new JScrollPane(list), RecordEditor.titleOf(owner),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        List<Axis2> kept = new ArrayList<Axis2>(list.getSelectedValuesList());
        links.retainAll(kept);
        owner.onExit(0);
    }
}
