/*
 * Tool bar button showing the edition logo; each click runs a new about action for the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/** A tool bar button that shows what the program is. */
class InfoButton extends JButton implements ActionListener {

    private final JFrame frame;

    /**
     * Not focusable, so clicking it leaves keyboard focus where it was.
     */
    InfoButton(JFrame frame) {
        this.frame = frame;
        setIcon(EditionInfo.getLogoIcon());
        setFocusable(false);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        new AboutAction(frame).actionPerformed(event);
    }
}
