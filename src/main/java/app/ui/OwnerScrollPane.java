package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane that takes its preferred size from the given tree. */
class OwnerScrollPane extends JScrollPane {
    final FieldSelectionTree tree;
    final FieldView owner;

    OwnerScrollPane(FieldView owner, Component visibleComponent, FieldSelectionTree tree) {
        super(visibleComponent);
        this.owner = owner;
        this.tree = tree;
    }
    @Override
    public Dimension getPreferredSize() {
        return Strings.preferredSize(tree, 50);
    }
}
