package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given content. */
class ViewScrollPane extends JScrollPane {
    final SingleNodeTreePanel content;
    final ChoiceDialog owner;
    ViewScrollPane(ChoiceDialog owner, Component visibleComponent, SingleNodeTreePanel content) {
        super(visibleComponent);
        this.owner = owner;
        this.content = content;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(content, 50);
    }
}
