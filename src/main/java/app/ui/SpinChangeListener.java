package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Applies the module window's spinner value to its rows. */
class SpinChangeListener implements ItemListener {
    final DisplayPainter owner;

    SpinChangeListener(DisplayPainter owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Any item state change, selection or deselection, reapplies the scale to the rows.
        DisplayPainter.performApplyScale(owner);
    }
}
