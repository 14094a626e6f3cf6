package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The panel a content view shows. */
class ContentPanel extends JPanel {
    /**
     * BorderLayout, so content is added with BorderLayout constraints.
     */
    ContentPanel() {
        super(new BorderLayout());
    }
}
