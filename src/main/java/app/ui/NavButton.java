package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/** A tool bar switch of the date editor that turns one filter on or off. */
class NavButton extends JToggleButton implements ActionListener {

    private final DateEditorFrame editor;
    private final FilterSpec spec;
    private final int flag;

    NavButton(DateEditorFrame editor, FilterSpec spec, int flag, boolean selected) {
        this.editor = editor;
        this.spec = spec;
        this.flag = flag;
        setSelected(selected);
        // The spec takes the starting state at once, so the filter matches the button before any
        // click.
        spec.setFlag(flag, selected);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        spec.setFlag(flag, isSelected());
        // The editor reloads after each toggle to show the new filter.
        DateEditorFrame.reload(editor);
    }
}
