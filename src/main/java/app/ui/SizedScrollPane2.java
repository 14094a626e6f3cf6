package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class SizedScrollPane2 extends JScrollPane {
    final Component content;
    final Component owner;
    SizedScrollPane2(Component owner, Component visibleComponent, Component content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
