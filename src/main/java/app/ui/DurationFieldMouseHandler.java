/*
 * On a click, unless the editor is read-only, lists every card of the task's schedule in a dialog
 * with all of them selected. On OK the schedule keeps only the cards still selected, and the
 * schedule field shows the result.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** A click on the task editor's schedule field lets the user pick which cards of the schedule it keeps. */
class DurationFieldMouseHandler extends MouseAdapter {
    private final RecordEditor owner;

    DurationFieldMouseHandler(RecordEditor owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (RecordEditor.isReadOnly(owner)) {
            return;
        }
        CardSet schedule = RecordEditor.taskOf(owner).getSchedule();
        JList<Card> list = new JList<Card>(schedule.getItems().toArray(new Card[0]));
        // Preselects every card, so pressing OK without changes keeps the schedule as it was.
        list.setSelectionInterval(0, schedule.size() - 1);
        if (JOptionPane.showConfirmDialog(RecordEditor.frameOf(owner), new JScrollPane(list), RecordEditor.titleOf(owner),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // The selection goes through a set, so repeated cards collapse to one and list order is
        // not kept; a cancel or a closed dialog leaves the schedule untouched.
        schedule.replaceAll(new HashSet<Card>(list.getSelectedValuesList()));
        RecordEditor.durationFieldOf(owner).setText(schedule.toString());
    }
}
