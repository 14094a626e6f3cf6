package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** One level in the popup of a dropdown chooser; picking it selects it. */
class ChoiceMenuItem extends JMenuItem {

    ChoiceMenuItem(DropdownChooser chooser, LevelEntry choice) {
        super(new AbstractAction(choice.toString()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser records the entry before its value becomes that entry's level.
                DropdownChooser.selectChoice(chooser, choice);
                chooser.setValue(choice.getLevel());
            }
        });
    }
}
