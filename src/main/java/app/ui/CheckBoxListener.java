package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** While the rule editor's check box is set, its level choice is off. */
class CheckBoxListener implements ActionListener {

    final RuleEditorPanel editor;

    CheckBoxListener(RuleEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean checked = RuleEditorPanel.getCheckBox(editor).isSelected();
        // In read-only mode the combo stays off even when the box is cleared.
        RuleEditorPanel.getComboBox(editor).setEnabled(!checked && !RuleEditorPanel.isReadOnly(editor));
    }
}
