package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class TreeScrollPane extends JScrollPane {
    final TreePanel2 content;
    final TextBuilder owner;
    TreeScrollPane(TextBuilder owner, Component visibleComponent, TreePanel2 content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
