package app.ui;

import javax.swing.JTextField;

/** Form asking for the scale of one binding, filled with the scale it has. */
class ScalePanel extends FormPanel {
    private final JTextField valueField = new JTextField(12);

    ScalePanel(Project context, RowBinding binding) {
        Scale scale = binding.getMode();
        // A binding without a mode leaves the field empty.
        if (scale != null) {
            valueField.setText(String.valueOf(scale.getValue()));
        }
        addSecondaryRow("", valueField);
    }

    Scale getValue() {
        // The text is trimmed, so spaces around the typed number do not reach the parser.
        return Scale.parse(valueField.getText().trim());
    }
}
