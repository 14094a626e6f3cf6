package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class TableScrollPane extends JScrollPane {
    final ItemTreePanel content;
    final ClearAction2 owner;
    TableScrollPane(ClearAction2 owner, Component visibleComponent, ItemTreePanel content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
