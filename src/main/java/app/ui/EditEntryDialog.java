/*
 * Form with one text field per count, each filled from the given value's text, plus a check box
 * for applying to all rows. The getters parse the fields' current text on every call, so they
 * reflect what the user typed.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The form that edits the three counts of an item for one page, and whether they go to all rows. */
class EditEntryDialog extends FormPanel {

    private final JTextField primary;
    private final JTextField secondary;
    private final JTextField tertiary;
    private final JCheckBox extra = new JCheckBox();

    EditEntryDialog(MainWindow4 owner, ChainNode entry, Page page, Load primary, TokenBase secondary, StyleOption tertiary) {
        this.primary = new JTextField(primary.toString(), 8);
        this.secondary = new JTextField(secondary.toString(), 8);
        this.tertiary = new JTextField(tertiary.toString(), 8);
        // The form takes the page's name, so the page being edited can be told apart.
        setName(page.getName());
        addRow("", this.primary);
        addRow("", this.secondary);
        addRow("", this.tertiary);
        addRow("", extra);
    }

    /**
     * Parses afresh on each call; the result depends on Load.parse for text the user may have
     * typed wrongly.
     */
    Load getPrimary() {
        return Load.parse(primary.getText());
    }

    TokenBase getSecondary() {
        return TokenBase.parse(secondary.getText());
    }

    StyleOption getTertiary() {
        return StyleOption.parse(tertiary.getText());
    }

    boolean getExtra() {
        return extra.isSelected();
    }
}
