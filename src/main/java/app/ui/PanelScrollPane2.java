package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given panel. */
class PanelScrollPane2 extends JScrollPane {
    final JPanel panel;
    final ParentPanel owner;
    PanelScrollPane2(ParentPanel owner, Component portalPanel, JPanel panel) {
        super(portalPanel);
        this.owner = owner;
        this.panel = panel;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(panel, 50);
    }
}
