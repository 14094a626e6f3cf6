/*
 * Connects the toolbar's integer spinner to the main window's table panel. Both change events and
 * item events go through pushValue, which reads the spinner's current value and passes it to the
 * panel's applyRowChange.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener implements ChangeListener, ItemListener {
    private final IntSpinner slider;
    final MainWindow3 owner;

    SliderListener(MainWindow3 parent, IntSpinner spinner) {
        this.owner = parent;
        this.slider = spinner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        pushValue();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        pushValue();
    }

    private void pushValue() {
        // Reads the value on every event, so the panel always gets the spinner's current state
        // rather than a value carried by the event.
        int columns = this.slider.getValue();
        DataTablePanel panel = MainWindow3.getContentPanel(this.owner);
        panel.applyRowChange(columns);
    }
}
