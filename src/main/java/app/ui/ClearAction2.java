/*
 * Opens an item tree dialog over the owner's source filter. On OK it replaces the filter with the
 * items ticked there and relabels the owner's clear button with a summary.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JOptionPane;

/** Report option button choosing the sources a report covers. */
class ClearAction2 implements ActionListener {
    final OptionsPanel2 owner;

    ClearAction2(OptionsPanel2 owner) {
        this.owner = owner;
    }

    public String summaryText() {
        Set<Card> sources = OptionsPanel2.getFeatures(owner).sourceFilter;
        // The summary is the single source's name, else the count, e.g. "3" for three sources or
        // "0" for none.
        if (sources.size() == 1) {
            return sources.iterator().next().toString();
        }
        return String.valueOf(sources.size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ObjectFilter features = OptionsPanel2.getFeatures(owner);
        ItemTreePanel inner = new ItemTreePanel(OptionsPanel2.getSettings(owner), features.sourceFilter, false);
        int confirm = JOptionPane.showConfirmDialog(owner, new TableScrollPane(this, inner, inner), "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (confirm != JOptionPane.OK_OPTION) {
            return;
        }
        // The filter is cleared and refilled in place, so every holder of this set sees the new
        // choice.
        features.sourceFilter.clear();
        features.sourceFilter.addAll(inner.getSelected());
        OptionsPanel2.getClearButton(owner).setText(summaryText());
    }
}
