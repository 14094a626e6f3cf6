package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Expands the rows of the current tab to the level shown by the spinner. */
class TabSpinnerListener implements ItemListener {
    final TabbedFrame owner;
    private final IntSpinner slider;

    TabSpinnerListener(TabbedFrame owner, IntSpinner slider) {
        this.owner = owner;
        this.slider = slider;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The spinner value is passed as is, while TabExpandLevelAction adds one to its level.
        TabbedFrame.currentPanelOf(owner).applyExpansion(slider.getValue());
    }
}
