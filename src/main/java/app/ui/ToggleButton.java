package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/** A tool bar switch of a tabbed window that turns one filter on or off. */
class ToggleButton extends JToggleButton implements ActionListener {

    private final TabbedWindow window;
    private final FilterSpec spec;
    private final int flag;

    ToggleButton(TabbedWindow window, FilterSpec spec, int flag, boolean selected) {
        this.window = window;
        this.spec = spec;
        this.flag = flag;
        // The listener is added afterwards, so the flag is set by hand to match the initial state.
        setSelected(selected);
        spec.setFlag(flag, selected);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        spec.setFlag(flag, isSelected());
        // Every panel of the window refreshes on each toggle.
        TabbedWindow.refreshPanelsOf(window);
    }
}
