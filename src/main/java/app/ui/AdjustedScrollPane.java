package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class AdjustedScrollPane extends JScrollPane {
    final ContentPanel content;
    final ContentView owner;
    AdjustedScrollPane(ContentView owner, Component visibleComponent, ContentPanel content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
