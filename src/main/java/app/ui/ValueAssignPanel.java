package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Dialog body holding the tree of values to pick from for the selected cells. */
class ValueAssignPanel extends JPanel {
    final TableMouseHandler3 owner;

    ValueAssignPanel(TableMouseHandler3 owner, TreeSelectionPanel content, TreeSelectionPanel focus) {
        super(new BorderLayout());
        this.owner = owner;
        add(new JScrollPane(content), BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 300));
        focus.requestFocusInWindow();
    }
}
