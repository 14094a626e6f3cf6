/*
 * A single-choice Swing list over the given options, with its component name set to the title;
 * selectedOption reads back the current choice.
 */
package app.ui;

import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** A single-choice list of named options, the first one selected. */
public class ListDialog extends JList<NamedOption> {

    public ListDialog(String title, List<NamedOption> options) {
        super(options.toArray(new NamedOption[0]));
        setName(title);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // An empty option list skips the initial selection, so selectedOption returns null until
        // the user picks something.
        if (!options.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    public NamedOption selectedOption() {
        return getSelectedValue();
    }
}
