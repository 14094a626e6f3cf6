package app.ui;

import javax.swing.JToggleButton;

/** Group shown in a choice tree with the check box or radio button that picks it. */
final class ChoiceNode {
    final int kind;
    final Category3 value;
    final JToggleButton checkBox;

    ChoiceNode(int kind, Category3 value, JToggleButton checkBox) {
        this.kind = kind;
        this.value = value;
        this.checkBox = checkBox;
    }

    @Override
    public String toString() {
        // The tree shows the button's text, so renaming the button renames the node.
        return checkBox.getText();
    }
}
