package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given list. */
class ListScrollPane extends JScrollPane {
    final TreePanel2 list;
    final TextBuilder owner;
    ListScrollPane(TextBuilder owner, Component visibleComponent, TreePanel2 list) {
        super(visibleComponent);
        this.owner = owner;
        this.list = list;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(list, 50);
    }
}
