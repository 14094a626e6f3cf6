package app.ui;

import javax.swing.JToggleButton;

/** Page shown in a page tree with the check box or radio button that picks it. */
final class PageNode {
    final PageTree tree;
    final int kind;
    final Page page;
    final JToggleButton checkBox;

    PageNode(PageTree tree, int kind, Page page, JToggleButton checkBox) {
        this.tree = tree;
        this.kind = kind;
        this.page = page;
        this.checkBox = checkBox;
    }

    @Override
    public String toString() {
        // The tree label is the button's own text, so the two never differ.
        return checkBox.getText();
    }
}
