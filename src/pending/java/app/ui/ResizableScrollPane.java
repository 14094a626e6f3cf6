package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class ResizableScrollPane extends JScrollPane {
    final ResizablePanel content;
    final ResizableView owner;
    ResizableScrollPane(ResizableView owner, Component visibleComponent, ResizablePanel content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
