package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands all rows of the current tab (level 0) or the rows below the selection to a level. */
class TabExpandLevelAction extends AbstractAction {
    final TabbedFrame owner;
    private final int level;

    TabExpandLevelAction(TabbedFrame owner, int level, boolean enabled) {
        // Level 0 gets an empty name; any other level shows level + 1, so level 1 reads "2".
        super(level == 0 ? "" : String.valueOf(level + 1));
        this.owner = owner;
        this.level = level;
        setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Level 0 clears the entries; other levels expand to depth level + 1.
        if (level == 0) {
            TabbedFrame.currentPanelOf(owner).clearEntries();
        } else {
            TabbedFrame.currentPanelOf(owner).applyExpansion(level + 1);
        }
    }
}
