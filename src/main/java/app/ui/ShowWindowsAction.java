/*
 * Collects every visible top-level frame with its title, offers the titles in a choice dialog
 * named after the action, and brings the matching frame to the front.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Lists the open windows by title and brings the one chosen to the front. */
class ShowWindowsAction extends AbstractAction {
    final MainWindow11 owner;

    ShowWindowsAction(MainWindow11 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        List<Frame> frames = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                frames.add(frame);
                titles.add(frame.getTitle());
            }
        }
        Object choice = JOptionPane.showInputDialog(MainWindow11.getFrame(owner), null, (String) getValue(NAME),
                JOptionPane.QUESTION_MESSAGE, null, titles.toArray(), null);
        // The two lists are filled in step, so the index of the chosen title is also the index of
        // its frame. A cancelled dialog returns null, indexOf gives -1 and no frame moves. Where
        // two frames share a title, the first one is raised.
        int index = titles.indexOf(choice);
        if (index >= 0) {
            frames.get(index).toFront();
        }
    }
}
