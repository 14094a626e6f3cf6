package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class SizedScrollPane2 extends JScrollPane {
    final ItemModel content;
    final ItemView owner;
    SizedScrollPane2(ItemView owner, Component visibleComponent, ItemModel content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
