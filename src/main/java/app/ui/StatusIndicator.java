package app.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;

/** A tool bar label that names the edition the program runs as. */
class StatusIndicator extends JLabel {

    StatusIndicator(JFrame owner, Project context) {
        super(EditionInfo.getEditionName());
        // The tooltip repeats the edition name shown as the label text.
        setToolTipText(getText());
    }
}
