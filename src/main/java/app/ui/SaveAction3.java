/*
 * Shows a confirm dialog holding a tree of the options panel's settings, seeded with the current
 * plane set. On OK the plane set is replaced by the tree's matches and the panel's save button
 * shows the new summary; cancel leaves both unchanged. summaryText shows the plane itself when
 * there is one, otherwise the count, e.g. "3" for three planes and "0" for none.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Lets the user choose the groups (planes) an options panel's output covers; the button shows the choice. */
class SaveAction3 implements ActionListener {
    final OptionsPanel2 owner;

    SaveAction3(OptionsPanel2 owner) {
        this.owner = owner;
    }

    public String summaryText() {
        ObjectFilter features = OptionsPanel2.getFeatures(owner);
        if (features.planeFilter.size() == 1) {
            return String.valueOf(features.planeFilter.iterator().next());
        }
        return String.valueOf(features.planeFilter.size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ObjectFilter features = OptionsPanel2.getFeatures(owner);
        FilteredTree2 inner = new FilteredTree2(OptionsPanel2.getSettings(owner), features.planeFilter);
        SizedScrollPaneForForm sizedPanel = new SizedScrollPaneForForm(this, inner, inner);
        int confirm = JOptionPane.showConfirmDialog(owner, sizedPanel, "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (confirm != JOptionPane.OK_OPTION) {
            return;
        }
        // The set is cleared and refilled in place rather than replaced, so the features object
        // the panel holds sees the new choice.
        features.planeFilter.clear();
        features.planeFilter.addAll(inner.getMatches());
        OptionsPanel2.getSaveButton(owner).setText(summaryText());
    }
}
